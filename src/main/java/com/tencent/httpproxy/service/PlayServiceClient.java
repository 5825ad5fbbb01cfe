/*
 * The play manager of the app's process while PlayService is in use. The constructor reads the
 * key, utils and environment map from TencentDownloadProxy and starts an asynchronous bind.
 * PlayServiceConnection later fills in service; until then remote() throws, and every method falls
 * into its catch. Each method calls through remote(), returns the service's answer, and on a
 * RemoteException logs through fail and returns its error value. Listeners are wrapped in callback
 * objects that hold this client, so events coming back over the binder reach the app's listeners.
 */
package com.tencent.httpproxy.service;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import com.tencent.httpproxy.api.IUtils;
import com.tencent.httpproxy.api.TencentDownloadProxy;
import com.tencent.httpproxy.apiinner.IAdvDownloadListener;
import com.tencent.httpproxy.apiinner.IPlayListener;
import com.tencent.httpproxy.apiinner.IPlayManager;
import com.tencent.httpproxy.apiinner.IPrepareListener;
import com.tencent.httpproxy.apiinner.ITimecostReport;
import com.tencent.httpproxy.remote.IRemotePlayService;
import com.tencent.httpproxy.remote.IRemoteTimecostReport;

import java.util.Map;

/**
 * The play manager of the app's process while PlayService is in use: it binds the service with the
 * context TencentDownloadProxy holds and forwards every call to it. Listeners go over as binder
 * callbacks. Before the service is connected, or when a call fails, it logs and answers an error
 * value (-1, false or null).
 */
public class PlayServiceClient implements IPlayManager {

	/**
	 * The listener of setPlayListener, read by PlayCallbackDirect.
	 */
	IPlayListener playListener;
	/**
	 * What TencentDownloadProxy.init was given, handed to the service once it is connected.
	 */
	final IUtils utils;
	/**
	 * These values are read once, in the constructor; an init after this client exists does not
	 * reach them, and FactoryManager keeps only one client.
	 */
	final String key;
	final Map apiEnv;
	/**
	 * Set by PlayServiceConnection once the service is connected and initialised.
	 */
	volatile IRemotePlayService service = null;

	public PlayServiceClient() {
		utils = TencentDownloadProxy.getUtils();
		key = TencentDownloadProxy.getKey();
		apiEnv = TencentDownloadProxy.getApiEnv();
		Context context = TencentDownloadProxy.getApplicationContext();
		// With no context the client never binds, so service stays null and every call logs and
		// answers its error value.
		if (context == null) {
			Log.e("p2pproxy", "no context, TencentDownloadProxy.init first");
			return;
		}
		// BIND_AUTO_CREATE starts the service if it is not running. The connection object holds
		// this client so that it can set service and hand over utils, key and apiEnv.
		context.bindService(new Intent(context, PlayService.class), new PlayServiceConnection(this),
				Context.BIND_AUTO_CREATE);
	}

	private IRemotePlayService remote() throws RemoteException {
		// Reads the volatile field once into a local, so the null check and the call that follows
		// see the same service.
		IRemotePlayService remote = service;
		if (remote == null) {
			// Throws instead of returning null, so the not-connected case goes through the same
			// catch and error value as a failed binder call.
			throw new RemoteException("PlayService is not connected");
		}
		return remote;
	}

	/**
	 * Logs and prints the stack trace only; the caller gets the error value, not the exception.
	 */
	private void fail(String method, RemoteException e) {
		Log.e("p2pproxy", method + " failed: " + e.toString());
		e.printStackTrace();
	}

	@Override
	public void setPlayCapacity(int port) {
		try {
			remote().setPlayCapacity(port);
		} catch (RemoteException e) {
			fail("setPlayCapacity", e);
		}
	}

	/**
	 * A play with no listener of its own goes over with none, so its events reach the listener of
	 * setPlayListener.
	 */
	@Override
	public int startOnlineOrOfflinePlay(Context context, int format, String cid, String vid, String definition,
			boolean needCharge, boolean isDrm, int useCacheFlag, IPlayListener listener, Map extraMap,
			Map requestParams) {
		try {
			// The Context is not sent. The listener, when present, is wrapped with this client so
			// its events come back to it.
			return remote().startOnlineOrOfflinePlay(format, cid, vid, definition, needCharge, isDrm, useCacheFlag,
					listener == null ? null : new PlayCallbackAdapter(this, listener), extraMap, requestParams);
		} catch (RemoteException e) {
			fail("startOnlineOrOfflinePlay", e);
		}
		// The same -1 whether the service is not yet connected or the call failed; the caller
		// cannot tell the two apart.
		return -1;
	}

	@Override
	public int getDlnaUrl(Context context, IPlayListener listener, int seamlessSwitch, String vid, String url,
			String outurl, boolean recvOk, boolean seek, String sfrom, Map structData) {
		try {
			// The context and the listener are not sent to the service.
			return remote().getDlnaUrl(seamlessSwitch, vid, url, outurl, recvOk, seek, sfrom, structData);
		} catch (RemoteException e) {
			fail("getDlnaUrl", e);
		}
		return -1;
	}

	@Override
	public int setNextVid(Context context, String vid, String userData, boolean isAdd, boolean isAutoplay,
			boolean isUpcOn, long openid, long xf, Map params, Map defnParams) {
		try {
			// The context is not sent; the other nine arguments go over in the same order.
			return remote().setNextVid(vid, userData, isAdd, isAutoplay, isUpcOn, openid, xf, params, defnParams);
		} catch (RemoteException e) {
			fail("setNextVid", e);
		}
		return -1;
	}

	@Override
	public String startAdvPlay(String clientId) {
		try {
			return remote().startAdvPlay(clientId);
		} catch (RemoteException e) {
			fail("startAdvPlay", e);
		}
		// null here means the call did not reach the service, or the service itself answered null.
		return null;
	}

	@Override
	public void stopPlay(int playHandle) {
		try {
			remote().stopPlay(playHandle);
		} catch (RemoteException e) {
			fail("stopPlay", e);
		}
	}

	@Override
	public void prepareMP4(int playHandle) {
		try {
			remote().prepareMP4(playHandle);
		} catch (RemoteException e) {
			fail("prepareMP4", e);
		}
	}

	@Override
	public String buildPlayURLMP4(int playHandle, boolean flag) {
		try {
			return remote().buildPlayURLMP4(playHandle, flag);
		} catch (RemoteException e) {
			fail("buildPlayURLMP4", e);
		}
		return null;
	}

	@Override
	public String[] buildPlayURLMP4Back(int playHandle) {
		try {
			return remote().buildPlayURLMP4Back(playHandle);
		} catch (RemoteException e) {
			fail("buildPlayURLMP4Back", e);
		}
		return null;
	}

	@Override
	public String buildCaptureImageURLMP4(int playHandle, boolean flag) {
		try {
			return remote().buildCaptureImageURLMP4(playHandle, flag);
		} catch (RemoteException e) {
			fail("buildCaptureImageURLMP4", e);
		}
		return null;
	}

	@Override
	public int getErrorCode(int playHandle) {
		try {
			return remote().getErrorCode(playHandle);
		} catch (RemoteException e) {
			fail("getErrorCode", e);
		}
		// -1 on failure, so a service error code of -1 looks the same as an unreachable service.
		return -1;
	}

	@Override
	public int setErrorCode(int playHandle, int maxRetry) {
		try {
			return remote().setErrorCode(playHandle, maxRetry);
		} catch (RemoteException e) {
			fail("setErrorCode", e);
		}
		return -1;
	}

	@Override
	public boolean isLocalVideo(int playHandle) {
		try {
			return remote().isLocalVideo(playHandle);
		} catch (RemoteException e) {
			fail("isLocalVideo", e);
		}
		// false on failure, so an unreachable service reads as a video that is not local.
		return false;
	}

	@Override
	public long getCurrentOffset(int playHandle) {
		try {
			return remote().getCurrentOffset(playHandle);
		} catch (RemoteException e) {
			fail("getCurrentOffset", e);
		}
		// -1 on failure, which no real offset can be, so it stays distinct from an offset of 0.
		return -1;
	}

	@Override
	public long getTotalOffset(int playHandle) {
		try {
			return remote().getTotalOffset(playHandle);
		} catch (RemoteException e) {
			fail("getTotalOffset", e);
		}
		return -1;
	}

	@Override
	public long getCurrentDuration(int playHandle) {
		try {
			return remote().getCurrentDuration(playHandle);
		} catch (RemoteException e) {
			fail("getCurrentDuration", e);
		}
		// -1 on failure, kept apart from a duration of 0.
		return -1;
	}

	@Override
	public boolean isPermitForceOnline(int playHandle) {
		try {
			return remote().isPermitForceOnline(playHandle);
		} catch (RemoteException e) {
			fail("isPermitForceOnline", e);
		}
		return false;
	}

	@Override
	public String getCurrentPlayCDNURL(int playHandle) {
		try {
			return remote().getCurrentPlayCDNURL(playHandle);
		} catch (RemoteException e) {
			fail("getCurrentPlayCDNURL", e);
		}
		return null;
	}

	@Override
	public String getPlayInfo(int playHandle, String params) {
		try {
			return remote().getPlayInfo(playHandle, params);
		} catch (RemoteException e) {
			fail("getPlayInfo", e);
		}
		return null;
	}

	@Override
	public String getPlayErrorCodeStr(int playHandle) {
		try {
			return remote().getPlayErrorCodeStr(playHandle);
		} catch (RemoteException e) {
			fail("getPlayErrorCodeStr", e);
		}
		// The handle is passed through as it is; null comes from a failure or from the service
		// itself.
		return null;
	}

	@Override
	public int getPlayPropertyInfo(int playHandle, int what) {
		try {
			return remote().getPlayPropertyInfo(playHandle, what);
		} catch (RemoteException e) {
			fail("getPlayPropertyInfo", e);
		}
		// The what code is forwarded unchanged, and -1 covers every failure.
		return -1;
	}

	@Override
	public void setPlayingState(int playHandle, int status) {
		try {
			remote().setPlayingState(playHandle, status);
		} catch (RemoteException e) {
			fail("setPlayingState", e);
		}
	}

	@Override
	public void setRemainTime(int playHandle, int remainTime) {
		try {
			remote().setRemainTime(playHandle, remainTime);
		} catch (RemoteException e) {
			fail("setRemainTime", e);
		}
	}

	/**
	 * The report has no member to call over the binder, so only a report of this process, which
	 * comes back as the service's own wrapper, can be handed on; any other answer is null.
	 */
	@Override
	public ITimecostReport getTimecostReport(int playHandle) {
		try {
			IRemoteTimecostReport report = remote().getTimecostReport(playHandle);
			if (report instanceof TimecostReportWrapper) {
				// Unwraps to the report the engine made, so the caller gets the same object it
				// would get in process.
				return ((TimecostReportWrapper) report).report;
			}
		} catch (RemoteException e) {
			fail("getTimecostReport", e);
		}
		return null;
	}

	@Override
	public void setAdvDownloadListener(IAdvDownloadListener listener) {
		try {
			// A new callback on every call, made even for a null listener, which is passed on
			// inside it as it is.
			remote().setAdvDownloadListener(new AdvDownloadCallback(this, listener));
		} catch (RemoteException e) {
			fail("setAdvDownloadListener", e);
		}
	}

	/**
	 * The listener is kept in playListener before PlayCallbackDirect reads it.
	 */
	@Override
	public void setPlayListener(IPlayListener listener) {
		// Stays set even when the remote call fails, but the service then has no callback, and it
		// learns of none until this method is called again once the service is connected.
		playListener = listener;
		try {
			// Each call registers a fresh PlayCallbackDirect; the listener it reaches is whatever
			// playListener holds when an event arrives.
			remote().setPlayListener(new PlayCallbackDirect(this));
		} catch (RemoteException e) {
			fail("setPlayListener", e);
		}
	}

	@Override
	public void setPrepareListener(IPrepareListener listener) {
		try {
			// A new PrepareCallback on every call, holding the listener as given, null included.
			remote().setPrepareListener(new PrepareCallback(this, listener));
		} catch (RemoteException e) {
			fail("setPrepareListener", e);
		}
	}

	@Override
	public void setCookie(String cookie) {
		try {
			remote().setCookie(cookie);
		} catch (RemoteException e) {
			fail("setCookie", e);
		}
	}

	@Override
	public void setOpenApi(String appid, String sfrom, String otherAppid, String otherAppsecret) {
		try {
			// The four values go over as they are; nothing is kept in this process.
			remote().setOpenApi(appid, sfrom, otherAppid, otherAppsecret);
		} catch (RemoteException e) {
			fail("setOpenApi", e);
		}
	}

	@Override
	public int getDWType() {
		try {
			return remote().getDWType();
		} catch (RemoteException e) {
			fail("getDWType", e);
		}
		return -1;
	}

	@Override
	public int startLivePlay(String liveStream, String userinfo, String definition, int liveType, String userData) {
		try {
			return remote().startLivePlay(liveStream, userinfo, definition, liveType, userData);
		} catch (RemoteException e) {
			fail("startLivePlay", e);
		}
		// -1 on failure, the same value a caller sees from every other handle-returning method
		// here.
		return -1;
	}

	@Override
	public void stopLivePlay(int playHandle) {
		try {
			remote().stopLivePlay(playHandle);
		} catch (RemoteException e) {
			fail("stopLivePlay", e);
		}
	}

	@Override
	public int setLiveLibraryPath(String livePath) {
		try {
			return remote().setLiveLibraryPath(livePath);
		} catch (RemoteException e) {
			fail("setLiveLibraryPath", e);
		}
		// -1 on failure, whatever the service would have answered.
		return -1;
	}

	@Override
	public void setMaxUseMemory(int cacheSize) {
		try {
			remote().setMaxUseMemory(cacheSize);
		} catch (RemoteException e) {
			fail("setMaxUseMemory", e);
		}
	}

	@Override
	public String getCurrentPlayURL() {
		try {
			return remote().getCurrentPlayURL();
		} catch (RemoteException e) {
			fail("getCurrentPlayURL", e);
		}
		return null;
	}

	@Override
	public void pauseDownloadOn3G() {
		try {
			remote().pauseDownloadOn3G();
		} catch (RemoteException e) {
			fail("pauseDownloadOn3G", e);
		}
	}

	@Override
	public void resumeDownloadOn3G() {
		try {
			remote().resumeDownloadOn3G();
		} catch (RemoteException e) {
			fail("resumeDownloadOn3G", e);
		}
	}

	@Override
	public int StartPlayByUrl(int playHandle, int videoFormat, int videoType, String vid, String url, int drmType,
			boolean recvOk, String header, int width, int height, String playParam) {
		try {
			// Forwards to the service's lower-case startPlayByUrl with the same arguments in the
			// same order.
			return remote().startPlayByUrl(playHandle, videoFormat, videoType, vid, url, drmType, recvOk, header, width,
					height, playParam);
		} catch (RemoteException e) {
			fail("StartPlayByUrl", e);
		}
		return -1;
	}

	@Override
	public int setNextVidByUrl(int playHandle, int videoFormat, String vid, String url, int drmType, boolean recvOk,
			String header, String playParam) {
		try {
			return remote().setNextVidByUrl(playHandle, videoFormat, vid, url, drmType, recvOk, header, playParam);
		} catch (RemoteException e) {
			fail("setNextVidByUrl", e);
		}
		return -1;
	}

	@Override
	public int GetDownloadSpeed(int interval, int type) {
		try {
			// Forwards to the service's lower-case getDownloadSpeed.
			return remote().getDownloadSpeed(interval, type);
		} catch (RemoteException e) {
			fail("GetDownloadSpeed", e);
		}
		return -1;
	}

	@Override
	public void setUserData(Map userData) {
		try {
			remote().setUserData(userData);
		} catch (RemoteException e) {
			fail("setUserData", e);
		}
	}

	@Override
	public void deinit() {
		try {
			// Only the service's engine is told; this client keeps its binding and its service
			// reference.
			remote().deinit();
		} catch (RemoteException e) {
			fail("deinit", e);
		}
	}

	@Override
	public void setIsVip(boolean isVip) {
		try {
			remote().setIsVip(isVip);
		} catch (RemoteException e) {
			fail("setIsVip", e);
		}
	}

	@Override
	public void setServerConfig(String config) {
		try {
			remote().setServerConfig(config);
		} catch (RemoteException e) {
			fail("setServerConfig", e);
		}
	}

	@Override
	public int getCkeyVer() {
		try {
			// -1 on failure, so an unreachable service reads as an unknown key version.
			return remote().getCkeyVer();
		} catch (RemoteException e) {
			fail("getCkeyVer", e);
		}
		return -1;
	}

	@Override
	public String getCurrentVersion() {
		try {
			return remote().getCurrentVersion();
		} catch (RemoteException e) {
			fail("getCurrentVersion", e);
		}
		// null on failure, so an unreachable service gives no version string.
		return null;
	}

	@Override
	public void pushEvent(int event) {
		try {
			remote().pushEvent(event);
		} catch (RemoteException e) {
			fail("pushEvent", e);
		}
	}

	@Override
	public void appToBack() {
		try {
			remote().appToBack();
		} catch (RemoteException e) {
			fail("appToBack", e);
		}
	}

	@Override
	public void appToFront() {
		try {
			remote().appToFront();
		} catch (RemoteException e) {
			fail("appToFront", e);
		}
	}

	@Override
	public boolean isExistP2P() {
		try {
			return remote().isExistP2P();
		} catch (RemoteException e) {
			fail("isExistP2P", e);
		}
		// false on failure, so an unreachable service reads as having no P2P.
		return false;
	}

	@Override
	public boolean isOfflineRecord(String vid, String definition) {
		try {
			return remote().isOfflineRecord(vid, definition);
		} catch (RemoteException e) {
			fail("isOfflineRecord", e);
		}
		// false on failure, so an unreachable service reads as having no offline record for that
		// vid and definition.
		return false;
	}

	@Override
	public int getRecordDuration(String vid, String definition) {
		try {
			return remote().getRecordDuration(vid, definition);
		} catch (RemoteException e) {
			fail("getRecordDuration", e);
		}
		// -1 on failure, kept apart from a record duration of 0.
		return -1;
	}

	@Override
	public void setUpc(String upc) {
		try {
			remote().setUpc(upc);
		} catch (RemoteException e) {
			fail("setUpc", e);
		}
	}

	@Override
	public void setModuleUpdateP2PVersion(String version) {
		try {
			remote().setModuleUpdateP2PVersion(version);
		} catch (RemoteException e) {
			fail("setModuleUpdateP2PVersion", e);
		}
	}

	@Override
	public void setUpdateModleServerConfig(String url) {
		try {
			remote().setUpdateModleServerConfig(url);
		} catch (RemoteException e) {
			fail("setUpdateModleServerConfig", e);
		}
	}

	@Override
	public int getAppCurrentSpeed() {
		try {
			return remote().getAppCurrentSpeed();
		} catch (RemoteException e) {
			fail("getAppCurrentSpeed", e);
		}
		// -1 on failure, kept apart from a speed of 0.
		return -1;
	}

	@Override
	public void setConfig(String extraInfo) {
		try {
			// The string is forwarded unchanged, and a failure only logs.
			remote().setConfig(extraInfo);
		} catch (RemoteException e) {
			fail("setConfig", e);
		}
	}

	@Override
	public void clearChargeVideoInfo() {
		try {
			// Like every void method here, a failure only logs; the caller is never told.
			remote().clearChargeVideoInfo();
		} catch (RemoteException e) {
			fail("clearChargeVideoInfo", e);
		}
	}
}
