package com.tencent.qqlive.mediaplayer.tvsubtitle;

import com.tencent.qqlive.mediaplayer.tvsubtitlenative.SubtitleNativeListener;

/**
 * Stored by the native wrapper under the handle created for this controller.
 */
class NativeListener implements SubtitleNativeListener {
    final TVSubtitleController controller;

    NativeListener(TVSubtitleController controller) {
        this.controller = controller;
    }
}
