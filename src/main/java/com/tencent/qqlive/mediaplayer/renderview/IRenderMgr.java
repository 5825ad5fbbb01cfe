/*
 * A renderer is prepared, fed frames as three planes with their lengths, and then stopped.
 * Separate calls switch the VR pattern, the gyro sensor, anti-distortion and eye control, and
 * apply rotation.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import java.nio.ByteBuffer;

/**
 * Draws decoded frames on a surface, plain (OpenGL) or in VR.
 */
public interface IRenderMgr {

	enum VRCONFIG {
		VRPATTERN,
		GYPSENSOR,
		ANTIDIS,
		EYECTRL,
	}

	void prepareRender();

	void stopRender();

	Object getRenderObject();

	void onSurfaceSizeChanged(int width, int height);

	void setXYaxis(int xyAxis);

	void setScaleParam(int degree, int step, float scale);

	/**
	 * drawFrame comes in two forms: byte arrays, or ByteBuffers with an added flags argument. Both
	 * take three planes with their lengths, a frame rate, a busy or start flag, and the frame's
	 * width and height.
	 */
	void drawFrame(byte[] data0, byte[] data1, byte[] data2, int len0, int len1, int len2, int deleteFrameNum,
			float frameRate, boolean isForoundPlayStart, int frameWidth, int frameHeight);

	void drawFrame(ByteBuffer data0, ByteBuffer data1, ByteBuffer data2, int len0, int len1, int len2,
			int deleteFrameNum, int flags, float frameRate, boolean isBusy, int frameWidth, int frameHeight);

	void reDrawLastFrame();

	void changeVrViewType(int pattern);

	void enableGypsensor(boolean enable);

	void enableAntiDis(boolean enable);

	void enableEyeControl(boolean enable);

	void doRotate(float xRotate, float yRotate, float zRotate);
}
