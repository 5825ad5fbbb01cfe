/*
 * The ad listener the engine holds inside PlayService's process. It forwards its one event across
 * the binder to the client's remote listener. A null remote drops the event, and a
 * RemoteException, such as one from a client that has died, is logged and swallowed so the calling
 * thread carries on.
 */
package com.tencent.httpproxy.service;

import android.os.RemoteException;
import android.util.Log;

import com.tencent.httpproxy.apiinner.IAdvDownloadListener;
import com.tencent.httpproxy.remote.IRemoteAdvDownloadListener;

/**
 * Passes the all-ads-downloaded event on to the client's remote listener, if there is one.
 */
class AdvDownloadListenerWrapper implements IAdvDownloadListener {

	/**
	 * Kept from the binder that made this wrapper, but nothing here reads it.
	 */
	final PlayService.PlayServiceBinder owner;
	final IRemoteAdvDownloadListener remote;

	AdvDownloadListenerWrapper(final PlayService.PlayServiceBinder binder, final IRemoteAdvDownloadListener remoteListener) {
		owner = binder;
		remote = remoteListener;
	}

	@Override
	public void onAllAdvDownloadFinish() {
		try {
			if (remote != null) {
				remote.onAllAdvDownloadFinish();
			}
		} catch (RemoteException e) {
			Log.e("p2pproxy", "onAllAdvDownloadFinish, remote failed: " + e.toString());
			e.printStackTrace();
		}
	}
}
