/*
 * Binder stub that forwards remote play events straight to the listener held in its
 * PlayServiceClient's playListener field. The listener is read once, in the constructor, so
 * assigning a different listener to the client later does not redirect this stub. No method checks
 * the listener for null, so the client's listener must be set before this object is built. Getter
 * calls return whatever that listener reports.
 */
package com.tencent.httpproxy.service;

import android.os.RemoteException;

import com.tencent.httpproxy.apiinner.IPlayListener;

import java.util.List;

class PlayCallbackDirect extends com.tencent.httpproxy.remote.IRemotePlayListener.Stub {

	final PlayServiceClient owner;
	private IPlayListener listener;

	PlayCallbackDirect(final PlayServiceClient client) {
		owner = client;
		// Snapshot of the client's listener taken at construction; every forwarding method below
		// dereferences it directly.
		listener = owner.playListener;
	}

	@Override
	public void onPlayProgress(final long playPosition, final long totalTime)
			throws RemoteException {
		listener.onPlayProgress(playPosition, totalTime);
	}

	@Override
	public void onPlayInfoData(final int playId, final String info)
			throws RemoteException {
		listener.onPlayInfoData(playId, info);
	}

	@Override
	public void onPlayInfoError(final int playId, final int errorCode, final String errorMsg) throws RemoteException{
		listener.onPlayInfoError(playId, errorCode, errorMsg);
	}

	@Override
    public void onPlayError(final int id, final int errorCode, final String errorMsg) throws RemoteException{
		listener.onPlayError(id,errorCode, errorMsg);
	}

	@Override
	public void onCurrentPlayCDNURLCallBack(int id, String cdnUrl) throws RemoteException {

	}

	@Override
	public long getPlayerBufferLength() throws RemoteException {
		return listener.getPlayerBufferLength();
	}

	@Override
	public long getCurrentPosition() throws RemoteException {
		return listener.getCurrentPosition();
	}

	@Override
	public int getCurrentPlayClipNo() throws RemoteException {
		return listener.getCurrentPlayClipNo();
	}

	@Override
	public long getAdvRemainTime() throws RemoteException {
		return listener.getAdvRemainTime();
	}

	@Override
	public void onCurrentPlayClipDownLoadFinish(int errorCode, int fragment_index)
			throws RemoteException {
		listener.onCurrentPlayClipDownLoadFinish(errorCode, fragment_index);
	}

	@Override
	public void onCurrentPlayClipConnectFailed(int fragment_index) throws RemoteException {
		listener.onCurrentPlayClipConnectFailed(fragment_index);
		
	}

	@Override
	public void onCurrentPlayClipConnectSuccess(int fragment_index) throws RemoteException {
		listener.onCurrentPlayClipConnectSuccess(fragment_index);
		
	}

	@Override
	public void onCurrentVideoAllDownloadFinish(int fragment_index) throws RemoteException {
		listener.onCurrentVideoAllDownloadFinish(fragment_index);
	}

	@Override
	public void onLoopAdvStartPlay(String type) throws RemoteException {
		listener.onLoopAdvStartPlay(type);
	}

	@Override
	public void onLoopAdvPlay(String type) throws RemoteException {
		listener.onLoopAdvStartPlay(type);
	}

	@Override
	public void onPlayByUrlError(String vid, String logParam) throws RemoteException {
		listener.onPlayByUrlError(vid, logParam);
	}

	@Override
	public void onPlayRequestError(String logParam, int again) throws RemoteException {
		listener.onPlayRequestError(logParam, again);
		
	}

	/**
	 * Uses the same list-to-arguments spreading as PlayCallbackAdapter. For example, [a] becomes
	 * (errorCode, a, null, null). Empty lists and lists longer than three are ignored. A null list
	 * throws, because isEmpty is called on it.
	 */
	@Override
	public void onPlayCallback(int errorCode, List params) throws RemoteException {
		if(!params.isEmpty()){
			if(params.size() == 1){
				listener.onPlayCallback(errorCode, params.get(0), null, null);
			}else if(params.size() == 2){
				listener.onPlayCallback(errorCode, params.get(0), params.get(1), null);
			}else if(params.size() == 3){
				listener.onPlayCallback(errorCode, params.get(0), params.get(1), params.get(2));
			}
		}
	}
}
