package com.jalrodex.tpolibrary.listen;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Each call receives the views it should update, so the caller decides which views belong to which
 * audio.
 */
public interface AudioProgressEngine {


    void setupPlayer(String path, TextView time, TextView tvTotalTime, String audioName,
                     SeekBar seek, final ImageView ivStartPlay,
                     final int audioID,
                     final int position,
                     final ProgressBar progressBar
    );

    void updateProgress(int position);

    void loadCoverImage(String coverUrl, String catalogDir, ImageView coverImage, int screen_width, int screen_height);
}
