/*
 * Download callback that, once the file is ready, binds a seek bar, a play button and a single
 * time view to an engine and prepares its shared player without starting it. It reads the file
 * from GlobleParameters.currentAudioUrl plus the last segment of path, sets the seek bar range to
 * the duration and writes "00:00/total" into the one view. The fields are dereferenced here, so
 * they must be set before the callback runs. It leaves engine.mode unchanged, and the engine's
 * combined-text layout applies only while mode is not 101.
 */
package com.jalrodex.tpolibrary.listen;

import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.global.GlobleParameters;
import com.jalrodex.tpolibrary.utils.Logger;
import com.jalrodex.tpolibrary.utils.TimeUtil;
import com.upyun.xxapi.CallBackInterfaceZdy;

import java.io.File;
import java.io.FileInputStream;

class PlayerSetupCallback implements CallBackInterfaceZdy {
    String path;
    ImageView playButton;
    AudioProgressEngineImpl engine;
    SeekBar seekBar;
    TextView timeView;

    @Override
    public Object onResult(Object... params) {
        // params[0] is the download state; any value other than 1 does nothing and null is
        // returned.
        int state = (Integer) params[0];
        switch (state) {
            case 1:
                try {
                    // Only the current-time view is bound, because the combined layout puts both
                    // times into that one view.
                    engine.currentTimeView = timeView;
                    engine.seekBar = seekBar;
                    engine.playButton = playButton;
                    engine.audioPath = path;
                    seekBar
                            .setOnSeekBarChangeListener(engine);
                    if (engine.isPlaying) {
                        engine.isPlaying = false;
                        AudioProgressEngineImpl.mediaPlayer.stop();
                    }
                    AudioProgressEngineImpl.mediaPlayer.reset();
                    // Same naming rule as loadAudio: a path "x/a.mp3" maps to currentAudioUrl +
                    // "/a.mp3", and a path with no slash throws and the catch below prints it.
                    String filePath = GlobleParameters.currentAudioUrl
                            + path
                            .substring(path.lastIndexOf("/"));
                    Logger.info("AudioProgressEngineImpl",
                            "filePath==" + filePath);
                    File file = new File(filePath.trim());
                    if (file.exists()) {
                        FileInputStream fileInput = new FileInputStream(file);
                        AudioProgressEngineImpl.mediaPlayer.setDataSource(fileInput.getFD());
                    }
                    // Replaces the engine's auto-start listener, so preparing here only loads the
                    // file.
                    AudioProgressEngineImpl.mediaPlayer
                            .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    Logger.info("AudioProgressEngineImpl", "onPrepared do nothing");
                                }
                            });
                    AudioProgressEngineImpl.mediaPlayer.prepare();
                    // Duration in milliseconds from the synchronous prepare. It becomes the bar
                    // maximum and is formatted into engine.totalTime; the bar's current progress
                    // is not reset here.
                    int max = AudioProgressEngineImpl.mediaPlayer.getDuration();
                    seekBar.setMax(max);
                    engine.totalTime = TimeUtil
                            .formatDuration(max);
                    Logger.info("AudioProgressEngineImpl", "max=" + max);
                    Logger.info("AudioProgressEngineImpl", "timeCount=" + engine.totalTime);
                    timeView.setText("00:00/" + engine.totalTime);
                    AudioProgressEngineImpl.mediaPlayer
                            .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    try {
                                        // Stopping through the engine marks progress paused, so
                                        // any tick still queued also shows the reset state.
                                        engine.stopProgressUpdates();
                                        engine.isPlaying = false;
                                        // The button gets a fixed idle drawable here rather than a
                                        // configurable icon.
                                        playButton.setImageResource(R.drawable.green_btn_play_night);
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
