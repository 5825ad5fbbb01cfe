/*
 * A render view reports its surface's life cycle through viewCreateCallBack. It takes layout
 * settings: scaling mode, aspect ratio, rotation and scale.
 */
package com.tencent.qqlive.mediaplayer.renderview;

/**
 * A render view made by ViewFactory. It reports its surface to the viewCreateCallBack.
 */
public interface IViewBase {

	void setViewCallBack(viewCreateCallBack callBack);

	void setOpaqueInfo(boolean opaque);

	/**
	 * 0 fits the video inside the view, 1 stretches it over the view, 2 fills the view and crops.
	 */
	void setXYaxis(int xyAxis);

	/**
	 * The video's width and height ratio; 0, 0 fills the view.
	 */
	void setRadio(int widthRatio, int heightRatio);

	void setRenderType(boolean renderType);

	void setDecodeMode(int decodeMode);

	void setDegree(int degree);

	void setScaleParam(int degree, int step, float scale);

	/**
	 * The surface argument is whatever object the view exposes; SurfaceRenderView passes its
	 * SurfaceHolder.
	 */
	interface viewCreateCallBack {
		void onViewCreated(Object surface, int width, int height);

		void onViewChanged(Object surface, int width, int height);

		void onViewDestroyed(Object surface);
	}
}
