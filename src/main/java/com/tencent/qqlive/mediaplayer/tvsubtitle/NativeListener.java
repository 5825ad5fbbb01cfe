/*
 * Turns the native load result for the controller's handle, delivered through
 * TVSubtitleNative.onLoadResult on a native thread, into the controller's state. A result of 0
 * gives SUBTITLE_LOAD_OK; any other value is logged, sets SUBTITLE_LOAD_ERR and reports onError to
 * the callback if one is set.
 */
package com.tencent.qqlive.mediaplayer.tvsubtitle;

import com.tencent.qqlive.mediaplayer.tvsubtitlenative.SubtitleNativeListener;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

class NativeListener implements SubtitleNativeListener {
    final TVSubtitleController controller;

    NativeListener(TVSubtitleController controller) {
        this.controller = controller;
    }

    @Override
    public void onLoadResult(int result) {
        try {
            // Waits for OpenTask, so its SUBTITLE_LOADING cannot overwrite the result set below.
            Thread loader = controller.loadThread;
            // Skipped when the result arrives on the loader thread itself, since a thread joining
            // itself would wait forever.
            if (loader != null && loader != Thread.currentThread()) {
                loader.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (result == 0) {
            controller.state = TVSubtitleController.SubTitleState.SUBTITLE_LOAD_OK;
        } else {
            QLogUtil.printTag("NativeListener.java", 0, 10, "MediaPlayerMgr", "subtitle load failed: " + result);
            controller.state = TVSubtitleController.SubTitleState.SUBTITLE_LOAD_ERR;
            if (controller.callback != null) {
                controller.callback.onError();
            }
        }
    }
}
