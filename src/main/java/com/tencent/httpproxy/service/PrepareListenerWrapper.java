package com.tencent.httpproxy.service;

import android.os.RemoteException;

import com.tencent.httpproxy.apiinner.IPrepareListener;
import com.tencent.httpproxy.remote.IRemotePrepareListener;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

/**
 * Passes prepare results on to the client's remote listener, if there is one.
 */
class PrepareListenerWrapper implements IPrepareListener {

	final PlayService.PlayServiceBinder owner;
	final IRemotePrepareListener remote;

	PrepareListenerWrapper(final PlayService.PlayServiceBinder binder, final IRemotePrepareListener remoteListener) {
		owner = binder;
		remote = remoteListener;
	}

	@Override
	public void onPrepare(int fileFormat) {
		try {
			if (remote != null) {
				remote.onPrepare(fileFormat);
			}
		} catch (RemoteException e) {
			QLogUtil.printTag("PrepareListenerWrapper.java", 0, 10, "MediaPlayerMgr", "onPrepare, remote failed: " + e.toString());
		}
	}

	@Override
	public void onPrepareError(int errorCode) {
		try {
			if (remote != null) {
				remote.onPrepareError(errorCode);
			}
		} catch (RemoteException e) {
			QLogUtil.printTag("PrepareListenerWrapper.java", 0, 10, "MediaPlayerMgr", "onPrepareError, remote failed: " + e.toString());
		}
	}
}
