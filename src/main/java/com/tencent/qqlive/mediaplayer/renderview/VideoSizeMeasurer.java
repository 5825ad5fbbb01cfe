/*
 * Works out a render view's measured size from its specs. The spec sizes are swapped for a quarter
 * turn, then one axis is rescaled to widthRatio:heightRatio. Callers set the fields, call measure,
 * then read measuredWidth and measuredHeight.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import android.view.View;

/**
 * Sizes a render view for the video's aspect ratio and the fit mode of IViewBase.setXYaxis. A view
 * turned 90 or 270 degrees is measured in the swapped space, so that it fits once turned.
 */
class VideoSizeMeasurer {
	int xyAxis = 0;
	int widthRatio = 0;
	int heightRatio = 0;
	int degree = 0;
	int measuredWidth;
	int measuredHeight;

	void measure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		if (degree == 90 || degree == 270) {
			int turned = width;
			width = height;
			height = turned;
		}
		if (widthRatio > 0 && heightRatio > 0 && xyAxis != 1 && width > 0 && height > 0) {
			// Fit keeps the whole video inside, crop covers the view with it.
			boolean wider = (long) width * heightRatio > (long) height * widthRatio;
			// Mode 0 shortens the axis that is too long, and any other mode lengthens the one that
			// is too short. For example, 640x360 at 4:3 counts as wider, so mode 0 gives 480x360
			// and mode 2 gives 640x480.
			if (wider == (xyAxis == 0)) {
				width = (int) ((long) height * widthRatio / heightRatio);
			} else {
				height = (int) ((long) width * heightRatio / widthRatio);
			}
		}
		measuredWidth = width;
		measuredHeight = height;
	}
}
