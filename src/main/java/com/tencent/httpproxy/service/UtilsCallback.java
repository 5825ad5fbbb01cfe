/*
 * Binder stub through which the remote play service calls back into the client's local IUtils for
 * logging, authorization and configuration values. Every call delegates to that object; when it is
 * null, log calls are dropped and queries return fixed defaults instead.
 */
package com.tencent.httpproxy.service;

import android.os.RemoteException;

import com.tencent.httpproxy.api.IUtils;

class UtilsCallback extends com.tencent.httpproxy.remote.IRemoteUtils.Stub {

	final PlayServiceClient owner;
	final IUtils utils;

	UtilsCallback(final PlayServiceClient client, final IUtils localUtils) {
		owner = client;
		utils = localUtils;
	}

	@Override
	public void printLog(final String guid, final int report_type, final int errorCode, final String errorMsg,
			final String fromurl) throws RemoteException {
		if (utils != null)
			utils.printLog(guid, report_type, errorCode, errorMsg, fromurl);
	}

	@Override
	public boolean isAuthorized() throws RemoteException {
		// Without local utilities, the remote side is told it is not authorized.
		return utils != null ? utils.isAuthorized() : false;
	}

	@Override
	public String getStaGuid() throws RemoteException {
		// When there is no IUtils, every String query here and below answers null and every int
		// query answers 0, so remote code has to accept both values.
		return utils != null ? utils.getStaGuid() : null;
	}

	@Override
	public String getPlayerVersion() throws RemoteException {
		return utils != null ? utils.getPlayerVersion() : null;
	}

	@Override
	public String getPlatfrom() throws RemoteException {
		return utils != null ? utils.getPlatfrom() : null;
	}

	@Override
	public String getOnlineSdtfrom() throws RemoteException {
		return utils != null ? utils.getOnlineSdtfrom() : null;
	}

	@Override
	public String getHostConfig() throws RemoteException {
		return utils != null ? utils.getHostConfig() : null;
	}

	@Override
	public int getEncryptVer() throws RemoteException {
		return utils != null ? utils.getEncryptVer() : 0;
	}

	@Override
	public int getDownloadType() throws RemoteException {
		return utils != null ? utils.getDownloadType() : 0;
	}

	@Override
	public int getOTTFlag() throws RemoteException {
		return utils != null ? utils.getOTTFlag() : 0;
	}

	@Override
	public String getAppVer() throws RemoteException {
		return (utils != null ? utils.getAppVer() : null);
	}

}
