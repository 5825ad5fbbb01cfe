package com.tencent.httpproxy.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.httpproxy.remote.IRemotePlayService;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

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
			owner.service = service;
			QLogUtil.printTag("PlayServiceClient.java", 0, 40, "MediaPlayerMgr", "PlayService connected");
		} catch (RemoteException e) {
			QLogUtil.printTag("PlayServiceClient.java", 0, 10, "MediaPlayerMgr", "PlayService init failed: " + e.toString());
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		QLogUtil.printTag("PlayServiceClient.java", 0, 20, "MediaPlayerMgr", "PlayService disconnected");
		owner.service = null;
	}
}
