package com.quasator.player;

import android.media.MediaPlayer;

final class ErrorListener
    implements MediaPlayer.OnErrorListener
{
    final CCPlayer player;

    ErrorListener(CCPlayer player)
    {
      this.player = player;
    }

    /**
     * The user's answer is passed back to MediaPlayer: false lets it call the completion listener
     * too. With no user listener the error counts as handled.
     */
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra)
    {
      this.player.currentState = -1;
      if (this.player.mediaController != null)
        this.player.mediaController.hide();
      if (this.player.errorListener != null)
        return this.player.errorListener.onError(mediaPlayer, what, extra);
      return true;
    }
}
