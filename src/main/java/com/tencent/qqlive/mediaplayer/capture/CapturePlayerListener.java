/*
 * Bridges the player's PlayerListener to the capture's frame-out listeners, passing the capture as
 * the source. The same data array goes to every listener, so a listener that changes it alters
 * what later listeners see.
 */
package com.tencent.qqlive.mediaplayer.capture;

import com.tencent.qqlive.mediaplayer.player.IPlayerBase;

/**
 * Hands each decoded frame to every frame-out listener of the capture, under the list's lock.
 */
class CapturePlayerListener implements IPlayerBase.PlayerListener {
	final VideoFrameCapture capture;

	CapturePlayerListener(VideoFrameCapture capture) {
		this.capture = capture;
	}

	@Override
	public void onVideoFrameOut(byte[] data, int width, int height, long position) {
		// Locking the list protects the loop only from additions made under the same lock. While a
		// listener runs, any other thread that needs this lock has to wait.
		synchronized (capture.frameOutListeners) {
			for (VideoFrameCapture.OnCaptureFrameOutListener listener : capture.frameOutListeners) {
				listener.onCaptureFrameOut(capture, data, width, height, position);
			}
		}
	}
}
