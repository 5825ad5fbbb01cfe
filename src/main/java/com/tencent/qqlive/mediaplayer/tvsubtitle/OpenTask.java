/*
 * Runs on the controller's loadThread and creates the native handle for subtitlePath with the
 * controller's listener. A zero handle reports onError and leaves the state unchanged; a non-zero
 * one sets SUBTITLE_LOADING until NativeListener reports the result.
 */
package com.tencent.qqlive.mediaplayer.tvsubtitle;

class OpenTask implements Runnable {
    final TVSubtitleController controller;

    OpenTask(TVSubtitleController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.nativeSubtitle == null) {
            return;
        }
        controller.handle = controller.nativeSubtitle.createHandle(controller.nativeListener, controller.subtitlePath);
        if (controller.handle == 0) {
            if (controller.callback != null) {
                controller.callback.onError();
            }
        } else {
            controller.state = TVSubtitleController.SubTitleState.SUBTITLE_LOADING;
        }
    }
}
