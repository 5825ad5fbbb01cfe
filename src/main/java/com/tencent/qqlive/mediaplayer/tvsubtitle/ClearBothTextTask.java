/*
 * Clears both subtitle lines on the UI thread, but only while the state is SUBTITLE_LOAD_OK;
 * getText posts it when the native read returns -101 or -102.
 */
package com.tencent.qqlive.mediaplayer.tvsubtitle;

class ClearBothTextTask implements Runnable {
    final TVSubtitleController controller;

    ClearBothTextTask(TVSubtitleController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.state == TVSubtitleController.SubTitleState.SUBTITLE_LOAD_OK && controller.bottomText != null) {
            controller.bottomText.setText("");
        }
        if (controller.state == TVSubtitleController.SubTitleState.SUBTITLE_LOAD_OK && controller.topText != null) {
            controller.topText.setText("");
        }
    }
}
