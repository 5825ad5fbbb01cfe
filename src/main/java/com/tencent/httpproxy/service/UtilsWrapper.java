/*
 * Every method has the same shape: a null check on remote, one binder call, and a catch. The catch
 * hands the RemoteException to fail and then falls through to the default return after the try. A
 * caller therefore cannot tell an absent client from a failed call except through the log. Only
 * RemoteException is caught, so any other exception from the remote call propagates.
 */
package com.tencent.httpproxy.service;

import android.os.RemoteException;
import android.util.Log;

import com.tencent.httpproxy.api.IUtils;
import com.tencent.httpproxy.remote.IRemoteUtils;

/**
 * The IUtils of PlayService's process: each query goes to the client's remote utils. With no
 * remote, or when it fails, a query answers false, null or 0.
 */
class UtilsWrapper implements IUtils {

	final PlayService.PlayServiceBinder owner;
	final IRemoteUtils remote;
	/**
	 * This process's name, as PlayServiceBinder.init works it out, for the log.
	 */
	final String processName;

	UtilsWrapper(final PlayService.PlayServiceBinder binder, final IRemoteUtils remoteUtils, final String name) {
		owner = binder;
		remote = remoteUtils;
		processName = name;
	}

	/**
	 * Every method calls this, so each log line carries the process name and the literal method
	 * name. For example: "process X, getAppVer, remote failed: ..."
	 */
	private void fail(String method, RemoteException e) {
		Log.e("p2pproxy", "process " + processName + ", " + method + ", remote failed: " + e.toString());
		e.printStackTrace();
	}

	@Override
	public void printLog(String guid, int reportType, int errorCode, String errorMsg, String fromUrl) {
		try {
			if (remote != null) {
				remote.printLog(guid, reportType, errorCode, errorMsg, fromUrl);
			}
		} catch (RemoteException e) {
			fail("printLog", e);
		}
	}

	@Override
	public boolean isAuthorized() {
		try {
			// The check short-circuits: with no remote, the binder is never called and the answer
			// is false.
			return remote != null && remote.isAuthorized();
		} catch (RemoteException e) {
			fail("isAuthorized", e);
		}
		// This line is reached only after a RemoteException, because the try returns in every
		// other case.
		return false;
	}

	@Override
	public String getStaGuid() {
		try {
			return remote != null ? remote.getStaGuid() : null;
		} catch (RemoteException e) {
			fail("getStaGuid", e);
		}
		return null;
	}

	@Override
	public String getPlayerVersion() {
		try {
			return remote != null ? remote.getPlayerVersion() : null;
		} catch (RemoteException e) {
			fail("getPlayerVersion", e);
		}
		return null;
	}

	@Override
	public String getPlatfrom() {
		try {
			return remote != null ? remote.getPlatfrom() : null;
		} catch (RemoteException e) {
			fail("getPlatfrom", e);
		}
		return null;
	}

	@Override
	public String getOnlineSdtfrom() {
		try {
			return remote != null ? remote.getOnlineSdtfrom() : null;
		} catch (RemoteException e) {
			fail("getOnlineSdtfrom", e);
		}
		return null;
	}

	@Override
	public String getHostConfig() {
		try {
			return remote != null ? remote.getHostConfig() : null;
		} catch (RemoteException e) {
			fail("getHostConfig", e);
		}
		return null;
	}

	@Override
	public int getEncryptVer() {
		try {
			// Both the null branch and the fall-through after a failure give 0. A caller sees the
			// same value whether the client is absent or the call failed.
			return remote != null ? remote.getEncryptVer() : 0;
		} catch (RemoteException e) {
			fail("getEncryptVer", e);
		}
		return 0;
	}

	@Override
	public int getDownloadType() {
		try {
			return remote != null ? remote.getDownloadType() : 0;
		} catch (RemoteException e) {
			fail("getDownloadType", e);
		}
		return 0;
	}

	@Override
	public int getOTTFlag() {
		try {
			return remote != null ? remote.getOTTFlag() : 0;
		} catch (RemoteException e) {
			fail("getOTTFlag", e);
		}
		return 0;
	}

	@Override
	public String getAppVer() {
		try {
			return remote != null ? remote.getAppVer() : null;
		} catch (RemoteException e) {
			fail("getAppVer", e);
		}
		return null;
	}
}
