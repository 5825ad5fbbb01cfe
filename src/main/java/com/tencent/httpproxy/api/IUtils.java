/*
 * Callback interface the app passes to TencentDownloadProxy.init: the engine reads identity and
 * configuration values from it and sends its log reports through printLog.
 */
package com.tencent.httpproxy.api;

/**
 * What the app tells the download engine about itself, and where the engine reports to.
 */
public interface IUtils {

	void printLog(String guid, int reportType, int errorCode, String errorMsg, String fromUrl);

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
