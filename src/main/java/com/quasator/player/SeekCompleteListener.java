package com.quasator.player;

import android.media.MediaPlayer;

final class SeekCompleteListener
    implements MediaPlayer.OnSeekCompleteListener
{
    final CCPlayer player;

    SeekCompleteListener(CCPlayer player)
    {
      this.player = player;
    }

    public final void onSeekComplete(MediaPlayer mediaPlayer)
    {
      if (this.player.seekCompleteListener != null)
        this.player.seekCompleteListener.onSeekComplete(mediaPlayer);
    }
}
