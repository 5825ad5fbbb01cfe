/*
 * Shows a line that starts with the {\an8} marker in the top view without the marker, and records
 * when it was shown so getText can hide it later.
 */
package com.tencent.qqlive.mediaplayer.tvsubtitle;

class ShowTopTextTask implements Runnable {
    final TVSubtitleController controller;
    final String text;

    ShowTopTextTask(TVSubtitleController controller, String text) {
        this.controller = controller;
        this.text = text;
    }

    @Override
    public void run() {
        if (controller.state == TVSubtitleController.SubTitleState.SUBTITLE_LOAD_OK && controller.topText != null) {
            String subText = text.replace("\\N", "\n");
            char[] chars = subText.toCharArray();
            String flagSub = "{\\an8}";
            // The marker is 6 characters: "{\an8}Hi" (8 characters) shows 2 characters from offset
            // 6, which is "Hi".
            controller.topText.setText(chars, flagSub.length(), subText.length() - flagSub.length());
            controller.topTextVisible = true;
            controller.lastShowTime = System.currentTimeMillis();
        }
    }
}
