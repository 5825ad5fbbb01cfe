/*
 * Only the two play-info callbacks do anything. onPlayInfoData parses the text with
 * VideoInfo.parse and forwards either the result or an error; onPlayInfoError forwards its
 * arguments unchanged. Every other event is ignored, and every query answers 0. A player reading
 * the buffer length or position from this listener therefore always sees 0.
 */
package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.httpproxy.apiinner.IPlayListener;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;

/**
 * The play listener of a play info request: the engine's info text becomes a VideoInfo for the
 * PlayInfoCallback, and its errors are passed on. It has no use for the other events.
 */
public class DownloadCallbackWrapper implements IPlayListener {

	/** The error for info text that cannot be read. */
	public static final int ERROR_BAD_PLAY_INFO = 10006;

	private final PlayInfoCallback callback;

	public DownloadCallbackWrapper(PlayInfoCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onPlayInfoData(int playId, String info) {
		VideoInfo videoInfo;
		// Any exception from parse, not just a checked one, becomes ERROR_BAD_PLAY_INFO with the
		// raw text as the message. Because of String.valueOf, a null info arrives as "null" rather
		// than null.
		try {
			videoInfo = VideoInfo.parse(info);
		} catch (Exception e) {
			QLogUtil.printTag("DownloadCallbackWrapper.java", 0, 10, "MediaPlayerMgr", "play info unreadable: " + e.toString());
			callback.onPlayInfoError(playId, ERROR_BAD_PLAY_INFO, String.valueOf(info));
			// Returning here keeps the success call below from also firing, so each answer reaches
			// the callback once.
			return;
		}
		// This call sits outside the try, so an exception thrown by the callback itself
		// propagates. It is not misreported as unreadable info.
		callback.onPlayInfoData(playId, videoInfo);
	}

	@Override
	public void onPlayInfoError(int playId, int errorCode, String errorMsg) {
		callback.onPlayInfoError(playId, errorCode, errorMsg);
	}

	@Override
	public void onPlayProgress(long playPosition, long totalTime) {
	}

	@Override
	public void onPlayError(int playId, int errorCode, String errorMsg) {
	}

	@Override
	public void onCurrentPlayCDNURLCallBack(int playId, String cdnUrl) {
	}

	@Override
	public long getPlayerBufferLength() {
		return 0;
	}

	@Override
	public long getCurrentPosition() {
		return 0;
	}

	@Override
	public int getCurrentPlayClipNo() {
		return 0;
	}

	@Override
	public long getAdvRemainTime() {
		return 0;
	}

	@Override
	public void onCurrentPlayClipDownLoadFinish(int errorCode, int fragmentIndex) {
	}

	@Override
	public void onCurrentPlayClipConnectFailed(int fragmentIndex) {
	}

	@Override
	public void onCurrentPlayClipConnectSuccess(int fragmentIndex) {
	}

	@Override
	public void onCurrentVideoAllDownloadFinish(int fragmentIndex) {
	}

	@Override
	public void onLoopAdvStartPlay(String type) {
	}

	@Override
	public void onPlayByUrlError(String vid, String logParam) {
	}

	@Override
	public void onPlayRequestError(String logParam, int logParam2) {
	}

	@Override
	public void onPlayCallback(int messageId, Object param1, Object param2, Object param3) {
	}
}
