/*
 * Adapts this process's IPrepareListener to the client's IRemotePrepareListener and passes each
 * prepare result across the binder. A null remote turns both callbacks into no-ops. A
 * RemoteException from a dead client is logged and swallowed rather than thrown back to the
 * caller.
 */
package com.tencent.httpproxy.service;

import android.os.RemoteException;
import android.util.Log;

import com.tencent.httpproxy.apiinner.IPrepareListener;
import com.tencent.httpproxy.remote.IRemotePrepareListener;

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
			Log.e("p2pproxy", "onPrepare, remote failed: " + e.toString());
			e.printStackTrace();
		}
	}

	@Override
	public void onPrepareError(int errorCode) {
		try {
			// This uses the same null check and catch as onPrepare, so an error report is dropped
			// rather than thrown when no client listens.
			if (remote != null) {
				remote.onPrepareError(errorCode);
			}
		} catch (RemoteException e) {
			Log.e("p2pproxy", "onPrepareError, remote failed: " + e.toString());
			e.printStackTrace();
		}
	}
}
