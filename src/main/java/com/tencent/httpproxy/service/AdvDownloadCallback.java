/*
 * Binder stub that relays the remote all-ads-downloaded event to a local IAdvDownloadListener,
 * dropping the event when no listener was supplied.
 */
package com.tencent.httpproxy.service;

import android.os.RemoteException;

import com.tencent.httpproxy.apiinner.IAdvDownloadListener;

class AdvDownloadCallback extends com.tencent.httpproxy.remote.IRemoteAdvDownloadListener.Stub {

	final PlayServiceClient owner;
	final IAdvDownloadListener listener;

	AdvDownloadCallback(final PlayServiceClient client, final IAdvDownloadListener advListener) {
		owner = client;
		listener = advListener;
	}

	@Override
	public void onAllAdvDownloadFinish() throws RemoteException {
		if (listener != null) {
			listener.onAllAdvDownloadFinish();
		}
	}

}
