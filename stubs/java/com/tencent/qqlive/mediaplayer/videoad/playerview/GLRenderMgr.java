package com.tencent.qqlive.mediaplayer.videoad.playerview;

import com.tencent.qqlive.mediaplayer.renderview.IRenderMgr;

import java.nio.ByteBuffer;

/**
 * Stand-in for the product's OpenGL renderer, which is not rebuilt here. It draws nothing: it
 * keeps the surface and its size, the axis, scale and VR settings it is given, and the last frame
 * drawn, in public fields for whoever checks them.
 */
public class GLRenderMgr implements IRenderMgr {

	public Object surface;
	public int width;
	public int height;
	public int xyAxis = 0;
	public int scaleDegree = 0;
	public int scaleStep = 0;
	public float scale = 1.0f;
	public Integer vrPattern;
	public Boolean gypSensor;
	public Boolean antiDis;
	public Boolean eyeControl;
	public float[] rotation = new float[3];
	/** The Y, U and V planes of the last frame, as long as each len said. */
	public byte[][] lastFrame;
	public int frameWidth;
	public int frameHeight;
	/** Frames drawn so far, redraws included. */
	public int drawCount = 0;
	public boolean prepared = false;
	public boolean stopped = false;

	public GLRenderMgr(Object surface, int width, int height) {
		this.surface = surface;
		this.width = width;
		this.height = height;
	}

	@Override
	public void prepareRender() {
		prepared = true;
	}

	@Override
	public void stopRender() {
		stopped = true;
	}

	@Override
	public Object getRenderObject() {
		return surface;
	}

	@Override
	public void onSurfaceSizeChanged(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public void setXYaxis(int xyAxis) {
		this.xyAxis = xyAxis;
	}

	@Override
	public void setScaleParam(int degree, int step, float scale) {
		this.scaleDegree = degree;
		this.scaleStep = step;
		this.scale = scale;
	}

	@Override
	public void drawFrame(byte[] data0, byte[] data1, byte[] data2, int len0, int len1, int len2,
			int deleteFrameNum, float frameRate, boolean isForoundPlayStart, int frameWidth, int frameHeight) {
		draw(copy(data0, len0), copy(data1, len1), copy(data2, len2), frameWidth, frameHeight);
	}

	@Override
	public void drawFrame(ByteBuffer data0, ByteBuffer data1, ByteBuffer data2, int len0, int len1, int len2,
			int deleteFrameNum, int flags, float frameRate, boolean isBusy, int frameWidth, int frameHeight) {
		draw(copy(data0, len0), copy(data1, len1), copy(data2, len2), frameWidth, frameHeight);
	}

	private void draw(byte[] y, byte[] u, byte[] v, int frameWidth, int frameHeight) {
		if (stopped) {
			return;
		}
		lastFrame = new byte[][] {y, u, v};
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		drawCount++;
	}

	private static byte[] copy(byte[] data, int len) {
		byte[] plane = new byte[data == null ? 0 : Math.min(len, data.length)];
		if (data != null) {
			System.arraycopy(data, 0, plane, 0, plane.length);
		}
		return plane;
	}

	private static byte[] copy(ByteBuffer data, int len) {
		byte[] plane = new byte[data == null ? 0 : Math.min(len, data.remaining())];
		if (data != null) {
			data.duplicate().get(plane);
		}
		return plane;
	}

	@Override
	public void reDrawLastFrame() {
		if (lastFrame != null) {
			draw(lastFrame[0], lastFrame[1], lastFrame[2], frameWidth, frameHeight);
		}
	}

	@Override
	public void changeVrViewType(int pattern) {
		vrPattern = pattern;
	}

	@Override
	public void enableGypsensor(boolean enable) {
		gypSensor = enable;
	}

	@Override
	public void enableAntiDis(boolean enable) {
		antiDis = enable;
	}

	@Override
	public void enableEyeControl(boolean enable) {
		eyeControl = enable;
	}

	@Override
	public void doRotate(float xRotate, float yRotate, float zRotate) {
		rotation = new float[] {xRotate, yRotate, zRotate};
	}
}
