/*
 * Plays a local audio file through one reused MediaPlayer and reports state to a
 * CallBackInterfaceZdy as integer codes: 1 once prepared and started, 5 on completion, 4 on stop.
 * Both public methods synchronize on the instance, so they never interleave on the shared player
 * field. On completion the progress bar is zeroed, progressTask is cancelled and the animation is
 * made one-shot. Each of these steps runs only when its field is non-null.
 */
package com.jalrodex.tpolibrary.listen;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.jalrodex.tpolibrary.utils.Logger;
import com.jalrodex.tpolibrary.widget.RoundProgressBar;
import com.upyun.xxapi.CallBackInterfaceZdy;

import java.io.File;
import java.io.FileInputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 这里是负责音频播放的服务
 * 1.设置本地音频路径
 * 2.播放
 */
public class CorrectEngineImpl implements CorrectEngine {

    /**
     * Null means no player is held. It is set to null after a successful stop, after completion,
     * and when startPlayback fails.
     */
    MediaPlayer mediaPlayer;
    Timer timer= new Timer();
    RoundProgressBar progressBar;
    TimerTask progressTask;
    /**
     * Length in milliseconds, read from getDuration once the player is prepared.
     */
    int duration;
    AnimationDrawable animation;

    /**
     * With one-shot set, a looping animation ends after its current pass instead of repeating. A
     * null animation is ignored.
     */
    public void setAnimationOneShot(AnimationDrawable animationOneShot) {
        if (animationOneShot != null)
            animationOneShot.setOneShot(true);
    }

    @Override
    public void stopPlayback(CallBackInterfaceZdy callbackInterface) {
        // If no player exists, nothing happens and the callback is never called.
        synchronized (this) {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    try {
                        // The player is stopped, reset and released in that order, then nulled so
                        // the next startPlayback creates a new one. If this throws
                        // IllegalStateException, the field stays set and 4 is still reported.
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    } catch (IllegalStateException e) {
                        Logger.warn("CorrectEngineImpl", "" + e.getMessage());
                    }
                    // 4: 停止
                    callbackInterface.onResult(4);
                } else {
                    // A player that is not playing is kept, not released; the next startPlayback
                    // resets and reuses it.
                    callbackInterface.onResult(4);
                }
            }
        }
    }

    @Override
    public void startPlayback(String audioPath,CallBackInterfaceZdy callbackInterface) {

        synchronized (this) {
            try {
                Logger.info("CorrectEngineImpl",audioPath);

                // An existing player is reset (stopping a clip still playing) and reused. The
                // listeners below are set again on every call, so they report to the current
                // callbackInterface.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                } else {
                    mediaPlayer.reset();
                }
                // Returning false marks the error as unhandled, and under MediaPlayer's contract
                // that leads to the completion listener being called.
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Logger.info("CorrectEngineImpl","what=="+what);
                        Logger.info("CorrectEngineImpl","extra=="+extra);
                        try {
                            setAnimationOneShot(animation);
                            mediaPlayer.reset();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        return false;
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Logger.info("CorrectEngineImpl","播放完成");
                        // The bar is first filled to the full duration, then cleared to 0 for the
                        // next play.
                        if (progressBar != null) {
                        progressBar.setProgress(duration);
                        progressBar.setProgress(0);
                        }
                        if (progressTask != null) {
                            progressTask.cancel();
                        }
                        setAnimationOneShot(animation);
                        // 5: 播放完成
                        callbackInterface.onResult(5);
                        // The player is reset but not released before being dropped, so the next
                        // start builds a fresh MediaPlayer.
                        if (mediaPlayer != null) {
                            mediaPlayer.reset();
                        }
                        mediaPlayer=null;
                    }
                });
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                File file = new File(audioPath);
                // If the file is missing, no data source is set. prepare() then throws
                // IllegalStateException, and the catch below releases the player without reporting
                // any code.
                if (file.exists()) {
                    FileInputStream fis = new FileInputStream(file);
                    mediaPlayer.setDataSource(
                            fis.getFD());
                    // MediaPlayer allows the descriptor to be closed as soon as setDataSource
                    // returns.
                    fis.close();
                }
                // Playback starts only from this listener, and duration is read here, after
                // preparation.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                        duration = mediaPlayer.getDuration();
                        // 1: 开始播放
                        callbackInterface.onResult(1);
                    }
                });
                // Synchronous prepare blocks the calling thread while the file is opened.
                mediaPlayer.prepare();
            } catch (Exception e) {
                // On any failure no result code is sent. The player is released and nulled so the
                // next call starts clean.
                Logger.warn("CorrectEngineImpl", "" + e.getMessage());
                setAnimationOneShot(animation);
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        }
    }
}
