/*
 * Adapts a TextureView to IViewBase. The constructor registers the view as its own
 * SurfaceTextureListener, so the availability, size change and destruction of its SurfaceTexture
 * are passed on to the viewCreateCallBack given to setViewCallBack. The ratio, fit-mode and degree
 * setters only fill in fields of the view's own VideoSizeMeasurer, and onMeasure runs that
 * measurer on the parent's specs.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * Render view over a TextureView. Its SurfaceTexture is the surface object it reports.
 */
public class TextureRenderView extends TextureView implements IViewBase, TextureView.SurfaceTextureListener {

	/**
	 * May stay null. Each listener method checks it, so surface events that come before
	 * setViewCallBack are dropped and never replayed.
	 */
	private viewCreateCallBack callBack;
	private final VideoSizeMeasurer measurer = new VideoSizeMeasurer();
	boolean renderType = false;
	int decodeMode = 0;

	public TextureRenderView(Context context) {
		super(context);
		setSurfaceTextureListener(this);
	}

	@Override
	public void setViewCallBack(viewCreateCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void setOpaqueInfo(boolean opaque) {
		setOpaque(opaque);
	}

	@Override
	public void setXYaxis(int xyAxis) {
		measurer.xyAxis = xyAxis;
	}

	@Override
	public void setRadio(int widthRatio, int heightRatio) {
		measurer.widthRatio = widthRatio;
		measurer.heightRatio = heightRatio;
		// Asks for a new measure pass so the new ratio takes effect. setXYaxis and setDegree do
		// not ask for one themselves.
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
		// The degree is stored as well as applied because the measurer swaps width and height for
		// 90 and 270.
		setRotation(degree);
	}

	@Override
	public void setScaleParam(int degree, int step, float scale) {
		// A scale of zero or below leaves the current scale in place.
		if (scale > 0) {
			setScaleX(scale);
			setScaleY(scale);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measurer.measure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(measurer.measuredWidth, measurer.measuredHeight);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		if (callBack != null) {
			callBack.onViewCreated(surface, width, height);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		if (callBack != null) {
			callBack.onViewChanged(surface, width, height);
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		if (callBack != null) {
			callBack.onViewDestroyed(surface);
		}
		// Returning true lets the TextureView release the SurfaceTexture itself once this returns,
		// so nothing may render into it after onViewDestroyed.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}
}
