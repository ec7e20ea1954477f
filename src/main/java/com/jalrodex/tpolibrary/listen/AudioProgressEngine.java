/*
 * Contract for audio playback bound to views. setupPlayer takes the audio path, a destination
 * folder, time labels, a seek bar, a progress bar and a play button with its two icons; pause and
 * togglePlayback also take icon values.
 */
package com.jalrodex.tpolibrary.listen;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

public interface AudioProgressEngine {


    void setupPlayer(String audioPath, TextView currentTimeView, TextView totalTimeView, String destFolder,
                     SeekBar seekBar, final ImageView playButton,
                     final int playIcon,
                     final int pauseIcon,
                     final ProgressBar progressBar
    );

    void pause(int idleIcon);

    void togglePlayback(String audioPath, String destFolder, ImageView playButton, int idleIcon, int playingIcon);
}
