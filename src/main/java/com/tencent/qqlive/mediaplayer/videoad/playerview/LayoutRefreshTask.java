package com.tencent.qqlive.mediaplayer.videoad.playerview;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

/**
 * Posted by the byte-array drawFrame when the view measured 0, and likewise by the ByteBuffer
 * drawFrame. It forces match_parent and relayout so a later frame can build the renderer.
 * playerView.view is read when the task runs, so it acts on whichever view is current then.
 */
class LayoutRefreshTask implements Runnable
{
    final PlayerVideoView playerView;

    LayoutRefreshTask(PlayerVideoView playerview)
    {
        playerView = playerview;
    }

    public void run()
    {
        QLogUtil.printTag("TVK_PlayerVideoView.java", 0, 10,
                "MediaPlayerMgr", "-------------drawFrame, request layout ");

        ViewGroup.LayoutParams lp = ((View) playerView.view).getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        ((View) playerView.view).setLayoutParams(lp);
        ((View) playerView.view).requestLayout();
        ((View) playerView.view).requestFocus();
        playerView.requestLayout();

    }
}
