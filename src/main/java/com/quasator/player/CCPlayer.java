/*
 * A SurfaceView that plays one video through an Android MediaPlayer and exposes it to a
 * MediaController through MediaPlayerControl. A video is opened only when both a URI (from
 * setVideoURI, setVideoPath or setCCVideoPath) and a surface (from SurfaceCallback) exist, so
 * whichever of the two arrives last triggers openVideo. Preparation is asynchronous:
 * PreparedListener later marks the player prepared, applies any pending seek and starts playback,
 * while start, pause and seekTo act on the player only once prepared is true. The package-private
 * fields are state shared with the listener classes built in the field initializers.
 */
package com.quasator.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;

import java.io.IOException;

public class CCPlayer
    extends SurfaceView
    implements MediaController.MediaPlayerControl
{
    /**
     * Values for the definition argument of setCCVideoPath; DEFINITION_PAD makes it append a query
     * parameter to the built URL.
     */
    public static final int DEFINITION_PAD = 1;
    public static final int DEFINITION_PHONE = 0;
    MediaPlayer.OnCompletionListener completionListener;
    /**
     * Set true only at the end of PreparedListener.onPrepared and back to false in openVideo;
     * start, pause, seekTo, getDuration and getBufferPercentage all check it.
     */
    boolean prepared;
    int bufferPercentage;
    private Context mContext;
    MediaController mediaController;
    MediaPlayer mediaPlayer = null;
    MediaPlayer.OnErrorListener errorListener;
    boolean looping = false;
    private String videoPath;
    // -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused
    int currentState;
    /**
     * Written by PreparedListener and by getDuration, which stores -1 while nothing is prepared.
     */
    int duration;
    MediaPlayer.OnPreparedListener preparedListener;
    /**
     * Seek target saved by seekTo before preparation; PreparedListener applies it only when it is
     * positive.
     */
    int position = 0;
    private SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);
    /**
     * Set and cleared by SurfaceCallback; openVideo does nothing while it is null.
     */
    SurfaceHolder surfaceHolder = null;
    private MediaPlayer.OnCompletionListener internalCompletionListener = new CompletionListener(this);
    private Uri videoUri;
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new BufferingUpdateListener(this);
    private MediaPlayer.OnErrorListener internalErrorListener = new ErrorListener(this);
    private MediaPlayer.OnSeekCompleteListener internalSeekCompleteListener = new SeekCompleteListener(this);
    private MediaPlayer.OnPreparedListener internalPreparedListener = new PreparedListener(this);
    MediaPlayer.OnSeekCompleteListener seekCompleteListener;

    public CCPlayer(Context context)
    {
      super(context);
      this.mContext = context;
      init();
    }

    public CCPlayer(Context context, AttributeSet attrs)
    {
      this(context, attrs, 0);
      this.mContext = context;
      init();
    }

    public CCPlayer(Context context, AttributeSet attrs, int defStyle)
    {
      super(context, attrs, defStyle);
      this.mContext = context;
      init();
    }

    private void init()
    {
      getHolder().addCallback(this.surfaceCallback);
      // Push buffers, which MediaPlayer output needs on older Android versions.
      getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
      setFocusable(true);
      setFocusableInTouchMode(true);
      this.currentState = 0;
      requestFocus();
    }

    final void openVideo()
    {
      if ((this.videoUri == null) || (this.surfaceHolder == null))
        return;
      // The earlier player is released first, so at most one MediaPlayer is held and each call
      // prepares a fresh one.
      if (this.mediaPlayer != null)
      {
        this.mediaPlayer.reset();
        this.mediaPlayer.release();
        this.mediaPlayer = null;
      }
      try
      {
        this.mediaPlayer = new MediaPlayer();
        // Listeners go in before setDataSource and prepareAsync, so the preparation and error
        // events of this player reach the internal handlers.
        this.mediaPlayer.setOnPreparedListener(this.internalPreparedListener);
        this.mediaPlayer.setOnCompletionListener(this.internalCompletionListener);
        this.mediaPlayer.setOnErrorListener(this.internalErrorListener);
        this.mediaPlayer.setOnBufferingUpdateListener(this.bufferingUpdateListener);
        this.mediaPlayer.setOnSeekCompleteListener(this.internalSeekCompleteListener);
        this.bufferPercentage = 0;
        this.mediaPlayer.setDataSource(this.mContext, this.videoUri);
        this.prepared = false;
        this.mediaPlayer.setDisplay(this.surfaceHolder);
        // The music stream, so the volume keys control playback volume.
        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.mediaPlayer.setScreenOnWhilePlaying(true);
        // State 1 is set before prepareAsync, which returns at once; onPrepared later moves it to
        // 2.
        this.currentState = 1;
        this.mediaPlayer.prepareAsync();
        attachMediaController();
      }
      catch (IOException ioException)
      {
        // A source that cannot be opened leaves state -1; other exceptions are not caught here and
        // reach the caller.
        this.currentState = -1;
      }
      catch (IllegalArgumentException illegalArgumentException)
      {
        this.currentState = -1;
      }
    }

    /**
     * Called both when a controller is set and when a player is opened, so either order works; a
     * controller set before any player exists is bound later by openVideo.
     */
    private void attachMediaController()
    {
      if ((this.mediaPlayer != null) && (this.mediaController != null))
      {
        this.mediaController.setMediaPlayer(this);
        this.mediaController.setAnchorView(this);
        this.mediaController.setEnabled(true);
      }
    }

    /**
     * The controller may always offer pause and both seek directions.
     */
    public boolean canPause()
    {
      return true;
    }

    public boolean canSeekBackward()
    {
      return true;
    }

    public boolean canSeekForward()
    {
      return true;
    }

    public int getAudioSessionId()
    {
      return (this.mediaPlayer != null) ? this.mediaPlayer.getAudioSessionId() : 0;
    }

    public int getBufferPercentage()
    {
      int percentage;
      // Reports 0 until prepared; openVideo resets bufferPercentage to 0 for each new player.
      if ((this.mediaPlayer != null) && (this.prepared))
        percentage = this.bufferPercentage;
      else
        percentage = 0;
      return percentage;
    }

    public int getCurrentPosition()
    {
      int currentPosition;
      if (this.mediaPlayer != null)
        currentPosition = this.mediaPlayer.getCurrentPosition();
      else
        currentPosition = 0;
      return currentPosition;
    }

    public int getDuration()
    {
      int result;
      // The first positive duration is cached. With no player, or one still preparing, -1 is
      // stored, so the next call asks the player again.
      if ((this.mediaPlayer != null) && (this.prepared))
        if (this.duration > 0)
          result = this.duration;
        else
          result = this.mediaPlayer.getDuration();
      else
        result = -1;
      this.duration = result;
      return this.duration;
    }

    public boolean isPlaying()
    {
      boolean playing;
      if (this.mediaPlayer != null)
        playing = this.mediaPlayer.isPlaying();
      else
        playing = false;
      return playing;
    }

    public boolean onTouchEvent(MotionEvent event)
    {
      // Toggles the controller only in states 2, 3 and 4; returning false leaves the touch
      // unconsumed by this view.
      if ((this.mediaPlayer != null) && (this.currentState != -1) && (this.currentState != 0) && (this.currentState != 1)
          && (this.mediaController != null))
      {
        if (this.mediaController.isShowing())
          this.mediaController.hide();
        else
          this.mediaController.show();
      }
      return false;
    }

    public void pause()
    {
      if ((this.mediaPlayer != null) && (this.prepared))
      {
        this.mediaPlayer.pause();
        this.currentState = 4;
      }
    }

    public void seekTo(int msec)
    {
      // Before preparation the target is stored and applied by PreparedListener, e.g. seekTo(5000)
      // while preparing makes playback begin at 5 seconds.
      if ((this.mediaPlayer != null) && (this.prepared))
        this.mediaPlayer.seekTo(msec);
      else
        this.position = msec;
    }

    public void setCCVideoPath(String videoId, String userId)
    {
      setCCVideoPath(videoId, userId, DEFINITION_PHONE);
    }

    public void setCCVideoPath(String videoId, String userId, int definition)
    {
      // Builds the URL from videoId and userId; any definition other than the two constants leaves
      // videoPath unchanged and reopens it.
      if (definition == DEFINITION_PHONE)
        this.videoPath = ("http://union.bokecc.com/file/" + videoId + "/" + userId + ".mp4");
      else if (definition == DEFINITION_PAD)
        this.videoPath = ("http://union.bokecc.com/file/" + videoId + "/" + userId + ".mp4?shdtype=pad");
      setVideoURI(Uri.parse(this.videoPath));
    }

    public void setLooping(boolean looping)
    {
      this.looping = looping;
    }

    public void setMediaController(MediaController mediaController)
    {
      // The replaced controller is hidden so it does not stay on screen after the new one is
      // attached.
      if (this.mediaController != null)
        this.mediaController.hide();
      this.mediaController = mediaController;
      attachMediaController();
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener)
    {
      this.completionListener = onCompletionListener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener)
    {
      this.errorListener = onErrorListener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener)
    {
      this.preparedListener = onPreparedListener;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener onSeekCompleteListener)
    {
      this.seekCompleteListener = onSeekCompleteListener;
    }

    public void setVideoPath(String path)
    {
      this.videoPath = path;
      setVideoURI(Uri.parse(this.videoPath));
    }

    public void setVideoURI(Uri uri)
    {
      this.videoUri = uri;
      openVideo();
    }

    public void start()
    {
      // Ignored until prepared; PreparedListener starts playback by itself once preparation ends.
      if ((this.mediaPlayer != null) && (this.prepared))
      {
        this.mediaPlayer.start();
        this.currentState = 3;
      }
    }

    public void stopPlayback()
    {
      // Returns to state 0; a later setVideoURI, or a new surface while a URI is set, opens a new
      // player.
      if (this.mediaPlayer != null)
      {
        this.mediaPlayer.stop();
        this.mediaPlayer.release();
        this.currentState = 0;
        this.mediaPlayer = null;
      }
    }
}
