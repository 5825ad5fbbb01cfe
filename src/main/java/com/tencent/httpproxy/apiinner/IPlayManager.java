/*
 * The contract that both DownloadProxy and PlayServiceClient fulfil, so FactoryManager can hand
 * out either one. Most calls take the int handle returned by startOnlineOrOfflinePlay or
 * startLivePlay. Results of a play come later on the listeners passed in or set here, not as
 * return values. Through PlayServiceClient, the Context parameters are not sent, and a failed or
 * unconnected call answers -1, false or null.
 */
package com.tencent.httpproxy.apiinner;

import android.content.Context;

import java.util.Map;

/**
 * The play manager: asks for a video's play info, hands out play handles and the URLs to play.
 */
public interface IPlayManager {

	void setPlayCapacity(int port);

	/**
	 * Returns the play handle; the play info comes later, to the listener.
	 */
	int startOnlineOrOfflinePlay(Context context, int format, String cid, String vid, String definition,
			boolean needCharge, boolean isDrm, int useCacheFlag, IPlayListener listener, Map extraMap,
			Map requestParams);

	/**
	 * Through PlayServiceClient, only the eight arguments after the listener reach the service.
	 */
	int getDlnaUrl(Context context, IPlayListener listener, int seamlessSwitch, String vid, String url,
			String outurl, boolean recvOk, boolean seek, String sfrom, Map structData);

	int setNextVid(Context context, String vid, String userData, boolean isAdd, boolean isAutoplay,
			boolean isUpcOn, long openid, long xf, Map params, Map defnParams);

	/**
	 * Through PlayServiceClient this answers null when the service cannot be reached.
	 */
	String startAdvPlay(String clientId);

	/**
	 * Takes a handle from startOnlineOrOfflinePlay; stopping one play leaves any others running.
	 */
	void stopPlay(int playHandle);

	void prepareMP4(int playHandle);

	String buildPlayURLMP4(int playHandle, boolean flag);

	String[] buildPlayURLMP4Back(int playHandle);

	String buildCaptureImageURLMP4(int playHandle, boolean flag);

	int getErrorCode(int playHandle);

	int setErrorCode(int playHandle, int maxRetry);

	boolean isLocalVideo(int playHandle);

	long getCurrentOffset(int playHandle);

	long getTotalOffset(int playHandle);

	long getCurrentDuration(int playHandle);

	boolean isPermitForceOnline(int playHandle);

	String getCurrentPlayCDNURL(int playHandle);

	String getPlayInfo(int playHandle, String params);

	String getPlayErrorCodeStr(int playHandle);

	int getPlayPropertyInfo(int playHandle, int what);

	void setPlayingState(int playHandle, int status);

	void setRemainTime(int playHandle, int remainTime);

	/**
	 * Across the service, a report comes back only when the service is in the same process;
	 * otherwise the answer is null.
	 */
	ITimecostReport getTimecostReport(int playHandle);

	void setAdvDownloadListener(IAdvDownloadListener listener);

	/**
	 * This listener gets the events of plays started with no listener of their own.
	 */
	void setPlayListener(IPlayListener listener);

	void setPrepareListener(IPrepareListener listener);

	void setCookie(String cookie);

	void setOpenApi(String appid, String sfrom, String otherAppid, String otherAppsecret);

	int getDWType();

	/**
	 * Returns a handle that stopLivePlay takes, not stopPlay.
	 */
	int startLivePlay(String liveStream, String userinfo, String definition, int liveType, String userData);

	void stopLivePlay(int playHandle);

	int setLiveLibraryPath(String livePath);

	void setMaxUseMemory(int cacheSize);

	String getCurrentPlayURL();

	void pauseDownloadOn3G();

	void resumeDownloadOn3G();

	/**
	 * PlayServiceClient maps this and GetDownloadSpeed to lower-case service methods of the same
	 * name.
	 */
	int StartPlayByUrl(int playHandle, int videoFormat, int videoType, String vid, String url, int drmType,
			boolean recvOk, String header, int width, int height, String playParam);

	int setNextVidByUrl(int playHandle, int videoFormat, String vid, String url, int drmType, boolean recvOk,
			String header, String playParam);

	int GetDownloadSpeed(int interval, int type);

	void setUserData(Map userData);

	/**
	 * Through PlayServiceClient this is only forwarded; nothing there unbinds the service or
	 * clears its connection.
	 */
	void deinit();

	void setIsVip(boolean isVip);

	void setServerConfig(String config);

	int getCkeyVer();

	String getCurrentVersion();

	void pushEvent(int event);

	void appToBack();

	void appToFront();

	boolean isExistP2P();

	boolean isOfflineRecord(String vid, String definition);

	int getRecordDuration(String vid, String definition);

	void setUpc(String upc);

	void setModuleUpdateP2PVersion(String version);

	void setUpdateModleServerConfig(String url);

	int getAppCurrentSpeed();

	void setConfig(String extraInfo);

	void clearChargeVideoInfo();
}
