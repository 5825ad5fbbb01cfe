package com.tencent.httpproxy.remote;

/**
 * What PlayService asks of the client's IUtils.
 */
interface IRemoteUtils {
    void printLog(String guid, int report_type, int errorCode, String errorMsg, String fromurl);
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
