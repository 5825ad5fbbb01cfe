package com.tencent.httpproxy.service;

import android.os.RemoteException;
import android.util.Log;

import com.tencent.httpproxy.apiinner.IPlayListener;
import com.tencent.httpproxy.remote.IRemotePlayListener;

import java.util.Arrays;

/**
 * The play listener the play manager gets in PlayService's process: each event and query goes
 * over to the client's remote listener. A null remote drops events and answers 0.
 */
class PlayListenerWrapper implements IPlayListener {

	/**
	 * Kept from the binder that made this wrapper, but nothing in this class reads it.
	 */
	final PlayService.PlayServiceBinder owner;
	/**
	 * May be null, and is checked on every call; it never changes after construction.
	 */
	final IRemotePlayListener remote;

	PlayListenerWrapper(final PlayService.PlayServiceBinder binder, final IRemotePlayListener remoteListener) {
		owner = binder;
		remote = remoteListener;
	}

	/**
	 * Logs under the tag p2pproxy and prints the stack trace, but never rethrows, so the event is
	 * lost and the engine goes on.
	 */
	private void fail(String method, RemoteException e) {
		Log.e("p2pproxy", method + ", remote failed: " + e.toString());
		e.printStackTrace();
	}

	@Override
	public void onPlayProgress(long playPosition, long totalTime) {
		try {
			if (remote != null) {
				// A null remote or a failed call drops the progress report; the next report is not
				// held back by it.
				remote.onPlayProgress(playPosition, totalTime);
			}
		} catch (RemoteException e) {
			fail("onPlayProgress", e);
		}
	}

	@Override
	public void onPlayInfoData(int playId, String info) {
		try {
			if (remote != null) {
				remote.onPlayInfoData(playId, info);
			}
		} catch (RemoteException e) {
			fail("onPlayInfoData", e);
		}
	}

	@Override
	public void onPlayInfoError(int playId, int errorCode, String errorMsg) {
		try {
			if (remote != null) {
				remote.onPlayInfoError(playId, errorCode, errorMsg);
			}
		} catch (RemoteException e) {
			fail("onPlayInfoError", e);
		}
	}

	@Override
	public void onPlayError(int playId, int errorCode, String errorMsg) {
		try {
			if (remote != null) {
				remote.onPlayError(playId, errorCode, errorMsg);
			}
		} catch (RemoteException e) {
			fail("onPlayError", e);
		}
	}

	@Override
	public void onCurrentPlayCDNURLCallBack(int playId, String cdnUrl) {
		try {
			if (remote != null) {
				remote.onCurrentPlayCDNURLCallBack(playId, cdnUrl);
			}
		} catch (RemoteException e) {
			fail("onCurrentPlayCDNURLCallBack", e);
		}
	}

	@Override
	public long getPlayerBufferLength() {
		try {
			if (remote != null) {
				// The answer is the client's own value, passed back unchanged.
				return remote.getPlayerBufferLength();
			}
		} catch (RemoteException e) {
			fail("getPlayerBufferLength", e);
		}
		// Also reached when the binder call fails, so the engine cannot tell a failure from an
		// empty buffer.
		return 0;
	}

	@Override
	public long getCurrentPosition() {
		try {
			if (remote != null) {
				return remote.getCurrentPosition();
			}
		} catch (RemoteException e) {
			fail("getCurrentPosition", e);
		}
		// Reached when there is no remote or the call fails, so the engine sees position 0 in
		// either case.
		return 0;
	}

	@Override
	public int getCurrentPlayClipNo() {
		try {
			if (remote != null) {
				return remote.getCurrentPlayClipNo();
			}
		} catch (RemoteException e) {
			fail("getCurrentPlayClipNo", e);
		}
		// Reached when there is no remote or the call fails, so the engine sees clip 0.
		return 0;
	}

	@Override
	public long getAdvRemainTime() {
		try {
			if (remote != null) {
				return remote.getAdvRemainTime();
			}
		} catch (RemoteException e) {
			fail("getAdvRemainTime", e);
		}
		// Reached when there is no remote or the call fails, so the engine sees no ad time left.
		return 0;
	}

	@Override
	public void onCurrentPlayClipDownLoadFinish(int errorCode, int fragmentIndex) {
		try {
			if (remote != null) {
				// The error code and fragment index go over unchanged; nothing here interprets
				// them.
				remote.onCurrentPlayClipDownLoadFinish(errorCode, fragmentIndex);
			}
		} catch (RemoteException e) {
			fail("onCurrentPlayClipDownLoadFinish", e);
		}
	}

	@Override
	public void onCurrentPlayClipConnectFailed(int fragmentIndex) {
		try {
			if (remote != null) {
				remote.onCurrentPlayClipConnectFailed(fragmentIndex);
			}
		} catch (RemoteException e) {
			fail("onCurrentPlayClipConnectFailed", e);
		}
	}

	@Override
	public void onCurrentPlayClipConnectSuccess(int fragmentIndex) {
		try {
			if (remote != null) {
				remote.onCurrentPlayClipConnectSuccess(fragmentIndex);
			}
		} catch (RemoteException e) {
			fail("onCurrentPlayClipConnectSuccess", e);
		}
	}

	@Override
	public void onCurrentVideoAllDownloadFinish(int fragmentIndex) {
		try {
			if (remote != null) {
				remote.onCurrentVideoAllDownloadFinish(fragmentIndex);
			}
		} catch (RemoteException e) {
			fail("onCurrentVideoAllDownloadFinish", e);
		}
	}

	@Override
	public void onLoopAdvStartPlay(String type) {
		try {
			if (remote != null) {
				// The type string is passed through as it is.
				remote.onLoopAdvStartPlay(type);
			}
		} catch (RemoteException e) {
			fail("onLoopAdvStartPlay", e);
		}
	}

	@Override
	public void onPlayByUrlError(String vid, String logParam) {
		try {
			if (remote != null) {
				remote.onPlayByUrlError(vid, logParam);
			}
		} catch (RemoteException e) {
			fail("onPlayByUrlError", e);
		}
	}

	@Override
	public void onPlayRequestError(String logParam, int logParam2) {
		try {
			if (remote != null) {
				// Both log parameters go over unchanged.
				remote.onPlayRequestError(logParam, logParam2);
			}
		} catch (RemoteException e) {
			fail("onPlayRequestError", e);
		}
	}

	/**
	 * The three slots go over as they are, in a list of three that the client's callbacks map back
	 * to the same slots.
	 */
	@Override
	public void onPlayCallback(int messageId, Object param1, Object param2, Object param3) {
		try {
			if (remote != null) {
				// Arrays.asList keeps nulls as elements, so the slots keep their places. For
				// example, (null, "x", null) arrives as [null, "x", null], not as a shorter list.
				remote.onPlayCallback(messageId, Arrays.asList(param1, param2, param3));
			}
		} catch (RemoteException e) {
			fail("onPlayCallback", e);
		}
	}
}
