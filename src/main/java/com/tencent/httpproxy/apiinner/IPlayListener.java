/*
 * Contract between the play manager and the player, in both directions. The on-methods report a
 * play's events, and the getters let the manager ask the player for position, buffer, clip and ad
 * state while a play runs.
 */
package com.tencent.httpproxy.apiinner;

/**
 * Play events from the play manager, and the player state it asks for.
 */
public interface IPlayListener {

	void onPlayProgress(long playPosition, long totalTime);

	void onPlayInfoData(int playId, String info);

	void onPlayInfoError(int playId, int errorCode, String errorMsg);

	void onPlayError(int playId, int errorCode, String errorMsg);

	void onCurrentPlayCDNURLCallBack(int playId, String cdnUrl);

	long getPlayerBufferLength();

	long getCurrentPosition();

	int getCurrentPlayClipNo();

	long getAdvRemainTime();

	void onCurrentPlayClipDownLoadFinish(int errorCode, int fragmentIndex);

	void onCurrentPlayClipConnectFailed(int fragmentIndex);

	void onCurrentPlayClipConnectSuccess(int fragmentIndex);

	void onCurrentVideoAllDownloadFinish(int fragmentIndex);

	void onLoopAdvStartPlay(String type);

	void onPlayByUrlError(String vid, String logParam);

	void onPlayRequestError(String logParam, int logParam2);

	/**
	 * The meaning of the three params depends on messageId; across the service they travel as a
	 * list of three in the same order.
	 */
	void onPlayCallback(int messageId, Object param1, Object param2, Object param3);
}
