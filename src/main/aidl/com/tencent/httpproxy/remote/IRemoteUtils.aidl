package com.tencent.httpproxy.remote;

/**
 * What PlayService asks of the client's IUtils.
 */
interface IRemoteUtils {
    void printLog(String guid, int report_type, int m_vid_ckey_error_code, String errorMsg, String fromurl);
    boolean isAuthorized();
    String getStaGuid();
    String getPlayerVersion();
    String getPlatfrom();
    String getOnlineSdtfrom();
    String getHostConfig();
    int getEncryptVer();
    int getDownloadType();
    int getOTTFlag();
    String getAppVer();
}
