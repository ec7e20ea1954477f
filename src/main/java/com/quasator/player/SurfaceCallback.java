/*
 * Ties the player's lifetime to the surface. Creation stores the holder and calls openVideo, which
 * proceeds only if a URI is set. Destruction clears the holder and releases the player, so a
 * recreated surface makes openVideo prepare a fresh player from the start.
 */
package com.quasator.player;

import android.view.SurfaceHolder;

final class SurfaceCallback
    implements SurfaceHolder.Callback
{
    final CCPlayer player;

    SurfaceCallback(CCPlayer player)
    {
      this.player = player;
    }

    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    public final void surfaceCreated(SurfaceHolder holder)
    {
      this.player.surfaceHolder = holder;
      this.player.openVideo();
    }

    public final void surfaceDestroyed(SurfaceHolder holder)
    {
      this.player.surfaceHolder = null;
      if (this.player.mediaPlayer != null)
      {
        this.player.mediaPlayer.reset();
        this.player.mediaPlayer.release();
        this.player.mediaPlayer = null;
      }
    }
}
