/*
 * Empties only the top line; getText posts it once 1500 ms have passed since a top line was last
 * shown.
 */
package com.tencent.qqlive.mediaplayer.tvsubtitle;

class ClearTopTextTask implements Runnable {
    final TVSubtitleController controller;

    ClearTopTextTask(TVSubtitleController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.topText != null) {
            controller.topText.setText("");
        }
    }
}
