/*
 * Shows a subtitle line in the bottom view on the UI thread, with the state checked when the task
 * runs rather than when getText posted it.
 */
package com.tencent.qqlive.mediaplayer.tvsubtitle;

class ShowBottomTextTask implements Runnable {
    final TVSubtitleController controller;
    final String text;

    ShowBottomTextTask(TVSubtitleController controller, String text) {
        this.controller = controller;
        this.text = text;
    }

    @Override
    public void run() {
        if (controller.state == TVSubtitleController.SubTitleState.SUBTITLE_LOAD_OK && controller.bottomText != null) {
            // Each two-character \N sequence becomes a newline, so "A\NB" shows as two lines.
            String subText = text.replace("\\N", "\n");
            controller.bottomText.setText(subText);
        }
    }
}
