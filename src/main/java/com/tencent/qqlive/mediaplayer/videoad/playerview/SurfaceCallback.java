/*
 * Receives the render view's surface events and writes them into the owning PlayerVideoView's
 * fields, which drawFrame, getRenderObject and the reset methods read. Creation marks the surface
 * ready and, in VR mode, builds the VR manager at once. A size change resizes the manager, and
 * destruction stops and drops it. Each event is then passed to the registered callbacks, skipping
 * null entries.
 */
package com.tencent.qqlive.mediaplayer.videoad.playerview;

import android.view.View;

import com.tencent.qqlive.mediaplayer.renderview.IViewBase;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.vr.VRRenderMgr;

class SurfaceCallback implements IViewBase.viewCreateCallBack
{
    final PlayerVideoView playerView;

    SurfaceCallback(PlayerVideoView playerview)
    {
        playerView = playerview;
    }

    public void onViewCreated(Object surface, int width, int height)
    {
        // surfaceReady and surface are set before the listeners run, so a listener calling
        // getRenderObject with VR off already gets this surface.
        playerView.surfaceReady = true;
        QLogUtil.printTag("TVK_PlayerVideoView.java", 0, 40,
                "MediaPlayerMgr", "onViewCreated, NO: " + playerView.serialNo + ", w: " + width + ", h: "
                        + height + ", pw: " + playerView.getWidth() + ", ph: " + playerView.getHeight());

        playerView.surface = surface;
        // A manager is built only when none exists, so an existing one is not replaced.
        if (playerView.vrEnable && playerView.renderMgr == null)
        {

            // The VR manager is sized from the view's current width and height, not from the width
            // and height passed in.
            playerView.renderMgr = new VRRenderMgr(playerView.appContext, playerView.surface,
                    ((View) playerView.view).getWidth(), ((View) playerView.view).getHeight());
            playerView.applyVrConfig();
        }
        if (playerView.callbacks != null)
        {
            for (PlayerVideoView.IVideoViewCallBack callback : playerView.callbacks)
            {

                if (callback != null)
                {
                    callback.onSurfaceCreated(surface);
                }
            }
        }
    }

    public void onViewChanged(Object surface, int width, int height)
    {
        // A report with the same size as the last one is ignored entirely, including the surface
        // object and the listeners. Example: 1280x720 reported twice does nothing on the second
        // call.
        if (playerView.surfaceWidth != width || playerView.surfaceHeight != height)
        {
            QLogUtil.printTag("TVK_PlayerVideoView.java", 0, 40, "MediaPlayerMgr", "onViewChanged, NO: " + playerView.serialNo
                    + ", w: " + width + ", h: " + height
                    + ", pw: " + playerView.getWidth() + ", ph: " + playerView.getHeight());
            playerView.surfaceWidth = width;
            playerView.surfaceHeight = height;
            playerView.surface = surface;
            if (playerView.renderMgr != null)
                playerView.renderMgr.onSurfaceSizeChanged(width, height);

            try
            {
                // For display type 3, the last frame is redrawn at the new size. A failure there
                // is logged, so the listeners are still notified.
                if (playerView.displayViewType == 3 && playerView.renderMgr != null)
                {
                    playerView.renderMgr.reDrawLastFrame();
                }
            } catch (Exception e)
            {
                QLogUtil.e("MediaPlayerMgr", e);
            }

            if (playerView.callbacks != null)
            {
                for (PlayerVideoView.IVideoViewCallBack callback : playerView.callbacks)
                {
                    if (callback != null)
                    {
                        callback.onSurfaceChanged(surface);
                    }
                }
            }
        }
    }

    public void onViewDestroyed(Object surface)
    {
        QLogUtil.printTag("TVK_PlayerVideoView.java", 0, 40,
                "MediaPlayerMgr", "surfaceDestoryed, NO: " + playerView.serialNo);
        // Clearing the flag first means drawFrame will not build a manager for this surface; the
        // surface field itself is left as it is.
        playerView.surfaceReady = false;
        try
        {

            if (playerView.renderMgr != null)
            {
                QLogUtil.printTag("TVK_PlayerVideoView.java", 0, 40,
                        "MediaPlayerMgr", "onViewDestroyed, stop glrender, NO: " + playerView.serialNo);
                playerView.renderMgr.stopRender();
            }

        } catch (Exception e)
        {
            QLogUtil.e("MediaPlayerMgr", e);
        }

        // Cleared even when stopRender threw, so the next ready surface gets a fresh manager.
        playerView.renderMgr = null;
        if (playerView.callbacks != null)
        {
            for (PlayerVideoView.IVideoViewCallBack callback : playerView.callbacks)
            {
                if (callback != null)
                {
                    callback.onSurfaceDestory(surface);
                }
            }
        }
    }
}
