/*
 * Empties both subtitle lines whatever the load state, so close can wipe the screen even after a
 * failed load; close posts it to the UI thread alongside ReleaseTask.
 */
package com.tencent.qqlive.mediaplayer.tvsubtitle;

class ClearTextTask implements Runnable {
    final TVSubtitleController controller;

    ClearTextTask(TVSubtitleController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.bottomText != null) {
            controller.bottomText.setText("");
        }
        if (controller.topText != null) {
            controller.topText.setText("");
        }
    }
}
