/*
 * Builds any subtitle TextView that open was not given, on the UI thread, and adds it to the
 * controller's container. Each missing view gets three lines, centred white 32 sp text and its own
 * FrameLayout wrapper, and the wrapper, not the TextView, carries the layout params. A view passed
 * in to open is left as it is and is not added to the container here. controller.container must be
 * non-null when this runs, and each view is built at most once because of the null checks.
 */
package com.tencent.qqlive.mediaplayer.tvsubtitle;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

class CreateViewsTask implements Runnable {
    final TVSubtitleController controller;

    CreateViewsTask(TVSubtitleController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.bottomText == null) {
            controller.bottomText = new TextView(controller.context);
            controller.bottomText.setLines(3);
            controller.bottomText.setGravity(Gravity.CENTER);
            controller.bottomText.setTextColor(Color.WHITE);
            controller.bottomText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            FrameLayout layout = new FrameLayout(controller.context);
            layout.addView(controller.bottomText);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels: 50 on each side and 15 below, with the wrapper pinned to the
            // bottom centre.
            params.setMargins(50, 0, 50, 15);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER;
            controller.container.addView(layout, params);
        }
        if (controller.topText == null) {
            controller.topText = new TextView(controller.context);
            controller.topText.setLines(3);
            controller.topText.setGravity(Gravity.CENTER);
            controller.topText.setTextColor(Color.WHITE);
            controller.topText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            FrameLayout layout = new FrameLayout(controller.context);
            layout.addView(controller.topText);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Mirror of the bottom view: 15 pixels above instead of below, pinned to the top.
            params.setMargins(50, 15, 50, 0);
            params.gravity = Gravity.TOP | Gravity.CENTER;
            controller.container.addView(layout, params);
        }
    }
}
