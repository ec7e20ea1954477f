/*
 * Runs when CCPlayer's MediaPlayer finishes preparing: it sets state 2 and forwards to the user's
 * listener, then applies a pending seek, starts playback, sets looping and shows the controller.
 * prepared becomes true last, so a seekTo call from the user's callback is stored in position and
 * applied at the next step.
 */
package com.quasator.player;

import android.media.MediaPlayer;

final class PreparedListener
    implements MediaPlayer.OnPreparedListener
{
    final CCPlayer player;

    PreparedListener(CCPlayer player)
    {
      this.player = player;
    }

    public final void onPrepared(MediaPlayer mediaPlayer)
    {
      this.player.currentState = 2;
      if (this.player.preparedListener != null)
        this.player.preparedListener.onPrepared(mediaPlayer);
      if (this.player.position > 0)
        mediaPlayer.seekTo(this.player.position);
      mediaPlayer.start();
      mediaPlayer.setLooping(this.player.looping);
      if (this.player.mediaController != null)
        this.player.mediaController.show();
      this.player.prepared = true;
      this.player.duration = mediaPlayer.getDuration();
    }
}
