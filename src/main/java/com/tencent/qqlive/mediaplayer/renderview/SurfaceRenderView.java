/*
 * Sizing is delegated to a VideoSizeMeasurer: the setters write its fields and onMeasure runs it.
 * Surface events from the holder go straight to the callback, with no buffering in between.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Render view over a SurfaceView. Its SurfaceHolder is the surface object it reports.
 */
public class SurfaceRenderView extends SurfaceView implements IViewBase, SurfaceHolder.Callback {

	private viewCreateCallBack callBack;
	private final VideoSizeMeasurer measurer = new VideoSizeMeasurer();
	boolean renderType = false;
	int decodeMode = 0;

	public SurfaceRenderView(Context context) {
		super(context);
		// The view registers itself in the constructor, so holder events arrive from the first
		// attach. A callback set later misses any events that came before it.
		getHolder().addCallback(this);
	}

	@Override
	public void setViewCallBack(viewCreateCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void setOpaqueInfo(boolean opaque) {
		// OPAQUE lets the system skip blending the surface. TRANSLUCENT keeps an alpha channel, so
		// content behind the view can show through.
		getHolder().setFormat(opaque ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT);
	}

	@Override
	public void setXYaxis(int xyAxis) {
		measurer.xyAxis = xyAxis;
	}

	@Override
	public void setRadio(int widthRatio, int heightRatio) {
		measurer.widthRatio = widthRatio;
		measurer.heightRatio = heightRatio;
		// A ratio change alters the measured size, so a new layout pass is requested. setXYaxis
		// and setDegree request none and take effect at the next layout.
		requestLayout();
	}

	@Override
	public void setRenderType(boolean renderType) {
		this.renderType = renderType;
	}

	@Override
	public void setDecodeMode(int decodeMode) {
		this.decodeMode = decodeMode;
	}

	@Override
	public void setDegree(int degree) {
		measurer.degree = degree;
		// Rotates the view itself and also tells the measurer the angle, so measuring can allow
		// for it.
		setRotation(degree);
	}

	@Override
	public void setScaleParam(int degree, int step, float scale) {
		// A scale of 0 or below is ignored, so the previous scale stays in place.
		if (scale > 0) {
			setScaleX(scale);
			setScaleY(scale);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measurer.measure(widthMeasureSpec, heightMeasureSpec);
		// onMeasure must call setMeasuredDimension; the measurer's result is used as it stands.
		setMeasuredDimension(measurer.measuredWidth, measurer.measuredHeight);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (callBack != null) {
			// getWidth and getHeight may still be 0 if layout has not run yet. surfaceChanged
			// follows with the surface's real size.
			callBack.onViewCreated(holder, getWidth(), getHeight());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (callBack != null) {
			callBack.onViewChanged(holder, width, height);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (callBack != null) {
			callBack.onViewDestroyed(holder);
		}
	}
}
