package com.quasator.player;

import android.media.MediaPlayer;

final class BufferingUpdateListener
    implements MediaPlayer.OnBufferingUpdateListener
{
    final CCPlayer player;

    BufferingUpdateListener(CCPlayer player)
    {
      this.player = player;
    }

    public final void onBufferingUpdate(MediaPlayer mediaPlayer, int percent)
    {
      this.player.bufferPercentage = percent;
    }
}
