/*
 * Binder stub that forwards remote prepare success, with its file format, and prepare errors, with
 * their code, to a local IPrepareListener, ignoring both when that listener is null.
 */
package com.tencent.httpproxy.service;

import android.os.RemoteException;

import com.tencent.httpproxy.apiinner.IPrepareListener;

class PrepareCallback extends com.tencent.httpproxy.remote.IRemotePrepareListener.Stub{
	
	final PlayServiceClient owner;
	final IPrepareListener listener;
	
	PrepareCallback(final PlayServiceClient owner , final IPrepareListener listener){
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onPrepare(int fileformat) throws RemoteException {
		
		if(listener != null){
			listener.onPrepare(fileformat);
		}
	}

	@Override
	public void onPrepareError(int errorCode) throws RemoteException {
		if(listener != null){
			listener.onPrepareError(errorCode);
		}
	}

}
