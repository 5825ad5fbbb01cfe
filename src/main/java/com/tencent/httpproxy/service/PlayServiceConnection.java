/*
 * Binds the client to PlayService. On connect it wraps the binder and calls init with the owner's
 * utils, key and apiEnv, and it sets owner.service only after init returns. On disconnect it sets
 * owner.service back to null.
 */
package com.tencent.httpproxy.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.tencent.httpproxy.remote.IRemotePlayService;

/**
 * Once PlayService is bound, initialises it with the client's utils, key and apiEnv; only then does
 * the client forward calls to it.
 */
class PlayServiceConnection implements ServiceConnection {

	final PlayServiceClient owner;

	PlayServiceConnection(final PlayServiceClient client) {
		owner = client;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		IRemotePlayService service = IRemotePlayService.Stub.asInterface(binder);
		try {
			service.init(new UtilsCallback(owner, owner.utils), owner.key, owner.apiEnv);
			// This is set after init, so the client never forwards calls to a service that has not
			// been initialised. If init throws, owner.service keeps whatever value it had.
			owner.service = service;
			Log.i("p2pproxy", "PlayService connected");
		} catch (RemoteException e) {
			Log.e("p2pproxy", "PlayService init failed: " + e.toString());
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.w("p2pproxy", "PlayService disconnected");
		owner.service = null;
	}
}
