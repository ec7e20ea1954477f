/*
 * Does the same preparation as PlayerSetupCallback and adds three things: a progress bar that is
 * hidden whenever the download reports, a seek bar reset to 0, and a configurable idle icon on
 * completion. On state 1 it binds the views to the engine, resets the shared player, loads the
 * file named from GlobleParameters.currentAudioUrl plus the last segment of path, and prepares it
 * synchronously without starting playback.
 */
package com.jalrodex.tpolibrary.listen;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrodex.tpolibrary.global.GlobleParameters;
import com.jalrodex.tpolibrary.utils.Logger;
import com.jalrodex.tpolibrary.utils.TimeUtil;
import com.upyun.xxapi.CallBackInterfaceZdy;

import java.io.File;
import java.io.FileInputStream;

class PlayerSetupWithProgressCallback implements CallBackInterfaceZdy {
    /**
     * May be null, in which case no indicator is hidden.
     */
    ProgressBar progressBar;
    String path;
    ImageView playButton;
    AudioProgressEngineImpl engine;
    SeekBar seekBar;
    TextView timeView;
    /**
     * Drawable resource put on the button when playback completes.
     */
    int playIcon;

    @Override
    public Object onResult(Object... params) {
        int state = (Integer) params[0];
        // Hidden before the state check, so a failed download also clears the indicator.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        switch (state) {
            case 1:
                try {
                    engine.currentTimeView = timeView;
                    engine.seekBar = seekBar;
                    engine.playButton = playButton;
                    engine.audioPath = path;
                    seekBar
                            .setOnSeekBarChangeListener(engine);
                    // Stop is called only while playing; reset then clears the player for the new
                    // source in either case.
                    if (engine.isPlaying) {
                        engine.isPlaying = false;
                        AudioProgressEngineImpl.mediaPlayer.stop();
                    }
                    AudioProgressEngineImpl.mediaPlayer.reset();
                    String filePath = GlobleParameters.currentAudioUrl
                            + path
                            .substring(path.lastIndexOf("/"));
                    Logger.info("AudioProgressEngineImpl", "filePath=="
                            + filePath);
                    File file = new File(filePath.trim());
                    // A missing file leaves no data source, so prepare throws and the catch prints
                    // the trace without updating the views.
                    if (file.exists()) {
                        FileInputStream fileInput = new FileInputStream(file);
                        AudioProgressEngineImpl.mediaPlayer.setDataSource(fileInput.getFD());
                    }
                    AudioProgressEngineImpl.mediaPlayer
                            .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    Logger.info("AudioProgressEngineImpl", "onPrepared do nothing");
                                }
                            });
                    AudioProgressEngineImpl.mediaPlayer.prepare();
                    // Duration in milliseconds from the synchronous prepare; for example 180000
                    // makes the bar range 0 to 180000, the same unit the engine's ticks and seekTo
                    // use.
                    int max = AudioProgressEngineImpl.mediaPlayer.getDuration();
                    seekBar.setMax(max);
                    // Resetting the progress keeps the bar from showing a position left over from
                    // the previous file.
                    seekBar.setProgress(0);
                    engine.totalTime = TimeUtil
                            .formatDuration(max);
                    Logger.info("AudioProgressEngineImpl", "max=" + max);
                    Logger.info("AudioProgressEngineImpl", "timeCount="
                            + engine.totalTime);
                    timeView.setText("00:00/" + engine.totalTime);
                    AudioProgressEngineImpl.mediaPlayer
                            .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    try {
                                        // Stopping through the engine marks progress paused, so a
                                        // tick still queued also shows the reset state.
                                        engine.stopProgressUpdates();
                                        engine.isPlaying = false;
                                        playButton.setImageResource(playIcon);
                                        timeView.setText("00:00/" + engine.totalTime);
                                        seekBar.setProgress(0);
                                    } catch (Exception e) {
                                        Logger.warn("AudioProgressEngineImpl", e + "");
                                    }
                                }

                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
        return null;
    }
}
