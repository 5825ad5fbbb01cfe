/*
 * Both callbacks only enqueue and return, so the thread that delivers the answer does no capture
 * work itself. 900004 and 900005 are the codes that CodeNameFormatter names PLAY_INFO_DATA and
 * PLAY_INFO_ERROR.
 */
package com.tencent.qqlive.mediaplayer.capture;

import com.tencent.qqlive.mediaplayer.logic.PlayInfoCallback;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;

/**
 * Posts the play info answer to the capture's work thread: 900004 with the VideoInfo, 900005 with
 * the error code and message, arg1 the request id.
 */
class CapturePlayerCallback implements PlayInfoCallback {
	final VideoFrameCapture capture;

	CapturePlayerCallback(VideoFrameCapture capture) {
		this.capture = capture;
	}

	@Override
	public void onPlayInfoData(int id, VideoInfo videoInfo) {
		capture.workHandler.obtainMessage(900004, id, 0, videoInfo).sendToTarget();
	}

	@Override
	public void onPlayInfoError(int id, int code, String msg) {
		// The error code travels in arg2 and the message string as obj.
		capture.workHandler.obtainMessage(900005, id, code, msg).sendToTarget();
	}
}
