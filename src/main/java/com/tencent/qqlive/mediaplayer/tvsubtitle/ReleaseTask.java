/*
 * Tears down an opened subtitle on the executor thread: it waits for the load thread so the handle
 * is final, then destroys the native handle, which also drops its listener. It then resets the
 * state to SUBTITLE_INIT and drops the context, container and view references.
 */
package com.tencent.qqlive.mediaplayer.tvsubtitle;

class ReleaseTask implements Runnable {
    final TVSubtitleController controller;

    ReleaseTask(TVSubtitleController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            controller.loadThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (controller.nativeSubtitle != null) {
            if (controller.handle != 0) {
                controller.nativeSubtitle.destroyHandle(controller.handle);
            }
            controller.state = TVSubtitleController.SubTitleState.SUBTITLE_INIT;
        }
        controller.loadThread = null;
        controller.context = null;
        controller.container = null;
        // The one-second pause runs on the executor thread, not the UI thread.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        controller.bottomText = null;
        controller.topText = null;
        // Cleared last, so open stays refused until the fields above are dropped.
        controller.handle = 0;
    }
}
