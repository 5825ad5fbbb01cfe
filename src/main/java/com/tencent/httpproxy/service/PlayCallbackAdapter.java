/*
 * Receives play events from the remote play service over Binder and hands each one, with its
 * arguments unchanged, to a local IPlayListener. The four getters let the remote side query buffer
 * length, position, clip number and remaining ad time from that same listener. onPlayCallback is
 * the one method that reshapes its input, spreading a list into up to three positional values.
 */
package com.tencent.httpproxy.service;

import android.os.RemoteException;

import com.tencent.httpproxy.apiinner.IPlayListener;

import java.util.List;

/**
 * Binder stub that forwards remote play events to the local IPlayListener given at construction.
 * When that listener is null, every event is dropped and the getters report 0.
 */
class PlayCallbackAdapter extends com.tencent.httpproxy.remote.IRemotePlayListener.Stub {

	final PlayServiceClient owner;
	final IPlayListener listener;

	PlayCallbackAdapter(final PlayServiceClient client, final IPlayListener playListener) {
		owner = client;
		listener = playListener;
	}

	@Override
	public void onPlayProgress(final long playPosition, final long totalTime)
			throws RemoteException {
		if (listener != null) {
			listener.onPlayProgress(playPosition, totalTime);
		}
	}

	@Override
	public void onPlayInfoData(final int playId, final String info)
			throws RemoteException {
		if (listener != null) {
			listener.onPlayInfoData(playId, info);
		}
	}

	@Override
	public void onPlayInfoError(final int playId, final int errorCode, final String errorMsg) throws RemoteException{
		if (listener != null) {
			listener.onPlayInfoError(playId, errorCode, errorMsg);
		}
	}

	@Override
    public void onPlayError(final int id, final int errorCode, final String errorMsg) throws RemoteException{
		if (listener != null) {
			listener.onPlayError(id,errorCode, errorMsg);
		}
	}

	@Override
	public void onCurrentPlayCDNURLCallBack(int id, String cdnUrl) throws RemoteException {
		if (listener != null) {
			listener.onCurrentPlayCDNURLCallBack(id,cdnUrl);
		}
	}

	/**
	 * With no listener the remote caller still gets an answer, 0, which it cannot tell apart from
	 * a real zero-length buffer; the three getters below behave the same way.
	 */
	@Override
	public long getPlayerBufferLength() throws RemoteException {
		if (listener != null) {
			return listener.getPlayerBufferLength();
		}
		return 0;
	}

	@Override
	public long getCurrentPosition() throws RemoteException {
		if (listener != null) {
			return listener.getCurrentPosition();
		}
		return 0;
	}

	@Override
	public int getCurrentPlayClipNo() throws RemoteException {
		if (listener != null) {
			return listener.getCurrentPlayClipNo();
		}
		return 0;
	}

	@Override
	public long getAdvRemainTime() throws RemoteException {
		if (listener != null) {
			return listener.getAdvRemainTime();
		}
		return 0;
	}

	@Override
	public void onCurrentPlayClipDownLoadFinish(int errorCode, int fragment_index)
			throws RemoteException {
		if (listener != null) {
			listener.onCurrentPlayClipDownLoadFinish(errorCode, fragment_index);
		}
	}

	@Override
	public void onCurrentPlayClipConnectFailed(int fragment_index) throws RemoteException {
		if (listener != null) {
			listener.onCurrentPlayClipConnectFailed(fragment_index);
		}
	}

	@Override
	public void onCurrentPlayClipConnectSuccess(int fragment_index) throws RemoteException {
		if (listener != null) {
			listener.onCurrentPlayClipConnectSuccess(fragment_index);
		}
	}

	@Override
	public void onCurrentVideoAllDownloadFinish(int fragment_index) throws RemoteException {
		if (listener != null) {
			listener.onCurrentVideoAllDownloadFinish(fragment_index);
		}
	}

	@Override
	public void onLoopAdvStartPlay(String type) throws RemoteException {
		if (listener != null) {
			listener.onLoopAdvStartPlay(type);
		}
	}

	@Override
	public void onLoopAdvPlay(String type) throws RemoteException {
		if (listener != null) {
			listener.onLoopAdvStartPlay(type);
		}
	}

	@Override
	public void onPlayByUrlError(String vid, String logParam) throws RemoteException {
		if (listener != null) {
			listener.onPlayByUrlError(vid, logParam);
		}
	}

	@Override
	public void onPlayRequestError(String logParam, int logParam2) throws RemoteException {
		if (listener != null) {
			listener.onPlayRequestError(logParam , logParam2);
		}
	}

	/**
	 * The list is spread into three positional arguments and padded with null. For example, params
	 * = [a, b] reaches the listener as (errorCode, a, b, null). An empty list, or one with four or
	 * more entries, produces no call at all. params must not be null, because isEmpty is called on
	 * it.
	 */
	@Override
	public void onPlayCallback(int errorCode, List params) throws RemoteException {
		if (listener != null) {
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

}
