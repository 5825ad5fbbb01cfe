/*
 * Contract of the player's display view. Callers push decoded frames as three planes, in byte
 * arrays or ByteBuffers with a length for each plane, together with the frame size and rate. They
 * also set subtitle text, VR input options and the video ratio. Surface lifecycle events reach
 * IVideoViewCallBack with the surface typed as Object, because either a SurfaceHolder or a
 * SurfaceTexture may be passed.
 */
package com.tencent.qqlive.mediaplayer.view;

import java.nio.ByteBuffer;

/**
 * A view that shows decoded frames and reports its surface to IVideoViewCallBack listeners.
 */
public interface IVideoViewBase {

	void drawFrame(byte[] data0, byte[] data1, byte[] data2, int len0, int len1, int len2, int deleteFrameNum,
			float frameRate, boolean isForoundPlayStart, int frameWidth, int frameHeight) throws Exception;

	void drawFrame(ByteBuffer data0, ByteBuffer data1, ByteBuffer data2, int len0, int len1, int len2,
			int deleteFrameNum, int flags, float frameRate, boolean isBusy, int frameWidth, int frameHeight)
			throws Exception;

	void resetView();

	void setSubtitleString(String subString);

	void setGypSensor(boolean enableGyp);

	void setEnableAntDis(boolean enableAntiD);

	void setEnableVREyeControl(boolean enableEyeCt);

	void setRadio(int widthRatio, int heightRatio);

	interface IVideoViewCallBack {
		void onSurfaceCreated(Object surface);

		void onSurfaceChanged(Object surface);

		void onSurfaceDestory(Object surface);
	}
}
