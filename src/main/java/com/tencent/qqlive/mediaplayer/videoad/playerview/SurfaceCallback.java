package com.tencent.qqlive.mediaplayer.videoad.playerview;

import android.view.View;

import com.tencent.qqlive.mediaplayer.renderview.IViewBase;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.vr.VRRenderMgr;

/**
 * Passes render view lifecycle events into PlayerVideoView's package-private fields and on to
 * registered callbacks.
 */
class SurfaceCallback implements IViewBase.viewCreateCallBack
{
    final PlayerVideoView playerView;

    SurfaceCallback(PlayerVideoView playerview)
    {
        playerView = playerview;
    }

    public void onViewCreated(Object arg1, int arg2, int arg3)
    {
        // surfaceReady is set before the surface is stored.
        playerView.surfaceReady = true;
        QLogUtil.printTag("TVK_PlayerVideoView.java", 0, 40,
                "MediaPlayerMgr", "onViewCreated, NO: " + playerView.serialNo + ", w: " + arg2 + ", h: "
                        + arg3 + ", pw: " + playerView.getWidth() + ", ph: " + playerView.getHeight());

        playerView.surface = arg1;
        if (playerView.vrEnable && playerView.renderMgr == null)
        {

            // The VR manager is sized from the view's current width and height, not from the size
            // passed in arg2 and arg3.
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
                    callback.onSurfaceCreated(arg1);
                }
            }
        }
    }

    public void onViewChanged(Object arg1, int arg2, int arg3)
    {
        // Only a real size change updates the stored surface, resizes the renderer and notifies
        // listeners. The same size reported twice is dropped.
        if (playerView.surfaceWidth != arg2 || playerView.surfaceHeight != arg3)
        {
            QLogUtil.printTag("TVK_PlayerVideoView.java", 0, 40, "MediaPlayerMgr", "onViewChanged, NO: " + playerView.serialNo
                    + ", w: " + arg2 + ", h: " + arg3
                    + ", pw: " + playerView.getWidth() + ", ph: " + playerView.getHeight());
            playerView.surfaceWidth = arg2;
            playerView.surfaceHeight = arg3;
            playerView.surface = arg1;
            if (playerView.renderMgr != null)
                playerView.renderMgr.onSurfaceSizeChanged(arg2, arg3);

            try
            {
                // Only display type 3 redraws the last frame after a resize.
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
                        callback.onSurfaceChanged(arg1);
                    }
                }
            }
        }
    }

    public void onViewDestroyed(Object arg1)
    {
        QLogUtil.printTag("TVK_PlayerVideoView.java", 0, 40,
                "MediaPlayerMgr", "surfaceDestoryed, NO: " + playerView.serialNo);
        // Cleared first so drawFrame stops creating a manager for the surface being destroyed.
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

        // Dropped even if stopRender threw, so the next ready surface gets a new manager.
        playerView.renderMgr = null;
        if (playerView.callbacks != null)
        {
            for (PlayerVideoView.IVideoViewCallBack callback : playerView.callbacks)
            {
                if (callback != null)
                {
                    callback.onSurfaceDestory(arg1);
                }
            }
        }
    }
}
