package com.tencent.httpproxy.remote;

import com.tencent.httpproxy.remote.IRemoteAdvDownloadListener;
import com.tencent.httpproxy.remote.IRemotePlayListener;
import com.tencent.httpproxy.remote.IRemotePrepareListener;
import com.tencent.httpproxy.remote.IRemoteTimecostReport;
import com.tencent.httpproxy.remote.IRemoteUtils;

/**
 * The play manager of PlayService, as its clients see it.
 */
interface IRemotePlayService {
    void init(IRemoteUtils call, String key, in Map apiEnv);
    void setPlayCapacity(int port);
    int startOnlineOrOfflinePlay(int format, String cid, String vid, String definition, boolean needCharge,
            boolean isDrm, int useCacheFlag, IRemotePlayListener callback, in Map extraMap, in Map requestParams);
    int getDlnaUrl(int seamlessSwitch, String vid, String url, String outurl, boolean recvOk, boolean seek,
            String sfrom, in Map structData);
    String startAdvPlay(String clientId);
    void stopPlay(int playHandle);
    void prepareMP4(int playHandle);
    String buildPlayURLMP4(int playHandle, boolean flag);
    String[] buildPlayURLMP4Back(int playHandle);
    String buildCaptureImageURLMP4(int playHandle, boolean flag);
    int getErrorCode(int playHandle);
    boolean isLocalVideo(int playHandle);
    long getCurrentOffset(int playHandle);
    long getTotalOffset(int playHandle);
    void setAdvDownloadListener(IRemoteAdvDownloadListener callback);
    void setPlayListener(IRemotePlayListener callback);
    void setPrepareListener(IRemotePrepareListener callback);
    IRemoteTimecostReport getTimecostReport(int playHandle);
    void setCookie(String cookie);
    void setOpenApi(String appid, String sfrom, String other_appid, String other_appsecret);
    int getDWType();
    int setErrorCode(int playHandle, int maxRetry);
    int startLivePlay(String liveStream, String userinfo, String definition, int liveType, String user_data);
    void stopLivePlay(int playHandle);
    int setLiveLibraryPath(String livePath);
    void setMaxUseMemory(int cacheSize);
    String getCurrentPlayURL();
    String getCurrentPlayCDNURL(int playHandle);
    void pauseDownloadOn3G();
    void resumeDownloadOn3G();
    int startPlayByUrl(int playHandle, int videoFormat, int videoType, String vid, String url, int drm_type,
            boolean recvOk, String header, int width, int height, String playParam);
    int setNextVidByUrl(int playhandle, int videoFormat, String vid, String url, int drm_type, boolean recvOk,
            String header, String playParam);
    int getDownloadSpeed(int interval, int type);
    void setUserData(in Map map);
    void deinit();
    void setIsVip(boolean isvip);
    void setServerConfig(String config);
    int getCkeyVer();
    String getCurrentVersion();
    void pushEvent(int event);
    void appToBack();
    void appToFront();
    boolean isExistP2P();
    boolean isOfflineRecord(String vid, String definition);
    int getRecordDuration(String vid, String definition);
    long getCurrentDuration(int playHandle);
    boolean isPermitForceOnline(int playHandle);
    void setUpc(String upc);
    void setModuleUpdateP2PVersion(String version);
    void setPlayingState(int handle, int status);
    void setUpdateModleServerConfig(String url);
    String getPlayInfo(int handle, String params);
    String getPlayErrorCodeStr(int handle);
    int getAppCurrentSpeed();
    void setConfig(String extraInfo);
    void clearChargeVideoInfo();
    void setRemainTime(int handle, int remainTime);
    void exitProcess();
    int setNextVid(String vid, String user_data, boolean is_add, boolean is_autoplay, boolean is_upc_on,
            long openid, long x_f, in Map params, in Map defn_params);
    int getPlayPropertyInfo(int playHandle, int what);
}
