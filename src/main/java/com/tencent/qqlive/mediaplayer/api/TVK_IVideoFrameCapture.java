/*
 * Defines a headless capture. A source is set either by URL, or by vid with user info, video info
 * and a definition. Playback is then driven with start, pause, seek and stop, and results arrive
 * through six listener kinds registered by the add methods. Every callback receives the capture
 * itself as its first argument, so one listener object can serve several captures.
 */
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

/**
 * Decodes a video without showing it and hands every frame to its frame-out listeners.
 */
public interface TVK_IVideoFrameCapture {

	void captureVideoByUrl(Context context, String url, long startPosition);

	void captureVideoByVid(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition,
			long startPosition);

	void start();

	void pause();

	void stop();

	void seekTo(int position);

	void seekToAccuratePos(int position);

	void release();

	boolean addOnCaptureFrameOutListener(OnCaptureFrameOutListener listener);

	boolean addOnCapturePreparedListener(OnCapturePreparedListener listener);

	boolean addOnCaptureErrorListener(OnCaptureErrorListener listener);

	boolean addOnCaptureBufferedListener(OnCaptureBufferedListener listener);

	boolean addOnCaptureSeekCompleteListener(OnCaptureSeekCompleteListener listener);

	boolean addOnCaptureCompletionListener(OnCaptureCompletionListener listener);

	/**
	 * The data array holds width*height bytes of Y followed by two quarter-size chroma planes. For
	 * example, a 640x360 frame is 230400 + 57600 + 57600 = 345600 bytes.
	 */
	interface OnCaptureFrameOutListener {
		/**
		 * @param data the frame as YUV420 planar bytes: the Y plane, then U, then V
		 * @param position the frame's position in ms
		 */
		void onCaptureFrameOut(TVK_IVideoFrameCapture capture, byte[] data, int width, int height, long position);
	}

	interface OnCapturePreparedListener {
		void onCapturePrepared(TVK_IVideoFrameCapture capture);
	}

	interface OnCaptureErrorListener {
		void onError(TVK_IVideoFrameCapture capture, int error, String name);
	}

	interface OnCaptureBufferedListener {
		void onStartBuffering(TVK_IVideoFrameCapture capture);

		void onEndOfBuffering(TVK_IVideoFrameCapture capture);
	}

	interface OnCaptureSeekCompleteListener {
		void onCaptureSeekComplete(TVK_IVideoFrameCapture capture);
	}

	interface OnCaptureCompletionListener {
		void onCaptureCompletion(TVK_IVideoFrameCapture capture);
	}
}
