package com.quasator.player;

import android.media.MediaPlayer;

final class CompletionListener
    implements MediaPlayer.OnCompletionListener
{
    final CCPlayer player;

    CompletionListener(CCPlayer player)
    {
      this.player = player;
    }

    /**
     * At the end the player is back in the prepared state, so start plays again from the
     * beginning.
     */
    public final void onCompletion(MediaPlayer mediaPlayer)
    {
      this.player.currentState = 2;
      if (this.player.mediaController != null)
        this.player.mediaController.hide();
      if (this.player.completionListener != null)
        this.player.completionListener.onCompletion(mediaPlayer);
    }
}
