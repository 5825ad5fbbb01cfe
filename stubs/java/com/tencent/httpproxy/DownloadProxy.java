package com.tencent.httpproxy;

import android.content.Context;

import com.tencent.httpproxy.api.IUtils;
import com.tencent.httpproxy.apiinner.IAdvDownloadListener;
import com.tencent.httpproxy.apiinner.IPlayListener;
import com.tencent.httpproxy.apiinner.IPlayManager;
import com.tencent.httpproxy.apiinner.IPrepareListener;
import com.tencent.httpproxy.apiinner.ITimecostReport;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the download engine: the P2P download proxy with its CDN and video-info servers,
 * native code and servers that cannot be had here. It downloads nothing. A vid is a file
 * <vid>.mp4 in the media folder named by the system property httpproxy.media.dir (the working
 * directory when unset). Each start call gets a play handle; the play info, or its error, is
 * reported from the engine's own thread, a server's round trip after the call has returned.
 * Settings and events are kept in public fields for whoever checks them.
 */
public class DownloadProxy implements IPlayManager {

	public static final String MEDIA_DIR_PROPERTY = "httpproxy.media.dir";
	/** onPlayInfoError's code for a vid with no media file. */
	public static final int ERROR_NO_MEDIA = 1404;
	/** onPrepareError's code for a handle that is not playing. */
	public static final int ERROR_UNKNOWN_HANDLE = 1400;

	/** The video-info server's round trip, which a play info answer takes. */
	private static final long ANSWER_DELAY_MS = 20;

	private static volatile boolean isInit = false;
	private static IUtils utils = null;

	/**
	 * One play: its request, its file and its answers.
	 */
	static class Play implements ITimecostReport {
		String vid;
		String definition;
		int format;
		File file;
		String url;
		IPlayListener listener;
		int errorCode = 0;
		int maxRetry = 0;
		int playingState = 0;
		int remainTime = 0;
	}

	private final ExecutorService reporter = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable task) {
			Thread thread = new Thread(task, "DownloadProxy");
			thread.setDaemon(true);
			return thread;
		}
	});
	private final AtomicInteger lastHandle = new AtomicInteger(0);
	private final Map<Integer, Play> plays = new ConcurrentHashMap<Integer, Play>();
	private volatile IPlayListener playListener;
	private volatile IPrepareListener prepareListener;
	private volatile IAdvDownloadListener advDownloadListener;
	private volatile String currentPlayURL;

	public final Map<String, Object> settings = new ConcurrentHashMap<String, Object>();
	public final List<Integer> events = new CopyOnWriteArrayList<Integer>();

	public static synchronized void init(Context context, String key, IUtils utils, Map apiEnv) {
		DownloadProxy.utils = utils;
		isInit = true;
	}

	public static boolean isInit() {
		return isInit;
	}

	private void report(Runnable event) {
		reporter.execute(new Runnable() {
			@Override
			public void run() {
				try {
					event.run();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	private Play newPlay(String vid, String definition, int format, IPlayListener listener) {
		Play play = new Play();
		play.vid = vid;
		play.definition = definition;
		play.format = format;
		play.listener = listener;
		return play;
	}

	private int add(Play play) {
		int handle = lastHandle.incrementAndGet();
		plays.put(handle, play);
		if (play.url != null) {
			currentPlayURL = play.url;
		}
		return handle;
	}

	private static String playInfo(Play play) throws JSONException {
		return new JSONObject().put("vid", play.vid).put("definition", play.definition).put("format", "mp4")
				.put("hevc", false).toString();
	}

	private static File mediaFile(String vid) {
		return new File(System.getProperty(MEDIA_DIR_PROPERTY, "."), vid + ".mp4");
	}

	/**
	 * Looks the vid's file up and reports its play info, or ERROR_NO_MEDIA, to the play's own
	 * listener or else to the one of setPlayListener.
	 */
	private int startByVid(String vid, String definition, int format, IPlayListener listener) {
		final Play play = newPlay(vid, definition, format, listener);
		File file = mediaFile(vid);
		if (vid != null && file.isFile()) {
			play.file = file;
			play.url = file.toURI().toString();
		} else {
			play.errorCode = ERROR_NO_MEDIA;
		}
		final int handle = add(play);
		report(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(ANSWER_DELAY_MS);
				} catch (InterruptedException e) {
					return;
				}
				IPlayListener target = play.listener != null ? play.listener : playListener;
				if (target == null || !plays.containsKey(handle)) {
					return;
				}
				if (play.file != null) {
					try {
						target.onPlayInfoData(handle, playInfo(play));
					} catch (JSONException e) {
						target.onPlayInfoError(handle, ERROR_NO_MEDIA, e.toString());
					}
				} else {
					target.onPlayInfoError(handle, ERROR_NO_MEDIA, "no media for vid " + play.vid);
				}
			}
		});
		return handle;
	}

	private int startByUrl(String vid, String url, int format) {
		Play play = newPlay(vid, null, format, null);
		play.url = url;
		return add(play);
	}

	@Override
	public int startOnlineOrOfflinePlay(Context context, int format, String cid, String vid, String definition,
			boolean needCharge, boolean isDrm, int useCacheFlag, IPlayListener listener, Map extraMap,
			Map requestParams) {
		return startByVid(vid, definition, format, listener);
	}

	@Override
	public int getDlnaUrl(Context context, IPlayListener listener, int seamlessSwitch, String vid, String url,
			String outurl, boolean recvOk, boolean seek, String sfrom, Map structData) {
		return startByVid(vid, null, 0, listener);
	}

	@Override
	public int setNextVid(Context context, String vid, String userData, boolean isAdd, boolean isAutoplay,
			boolean isUpcOn, long openid, long xf, Map params, Map defnParams) {
		return startByVid(vid, null, 0, null);
	}

	@Override
	public int StartPlayByUrl(int playHandle, int videoFormat, int videoType, String vid, String url, int drmType,
			boolean recvOk, String header, int width, int height, String playParam) {
		return startByUrl(vid, url, videoFormat);
	}

	@Override
	public int setNextVidByUrl(int playHandle, int videoFormat, String vid, String url, int drmType, boolean recvOk,
			String header, String playParam) {
		return startByUrl(vid, url, videoFormat);
	}

	@Override
	public int startLivePlay(String liveStream, String userinfo, String definition, int liveType, String userData) {
		return startByUrl(null, liveStream, 0);
	}

	@Override
	public void stopLivePlay(int playHandle) {
		stopPlay(playHandle);
	}

	@Override
	public void stopPlay(int playHandle) {
		plays.remove(playHandle);
	}

	/**
	 * With no ad to fetch, the ads are all downloaded at once; there is no ad URL to give.
	 */
	@Override
	public String startAdvPlay(String clientId) {
		report(new Runnable() {
			@Override
			public void run() {
				if (advDownloadListener != null) {
					advDownloadListener.onAllAdvDownloadFinish();
				}
			}
		});
		return "";
	}

	@Override
	public void prepareMP4(final int playHandle) {
		report(new Runnable() {
			@Override
			public void run() {
				Play play = plays.get(playHandle);
				if (prepareListener == null) {
					return;
				}
				if (play != null) {
					prepareListener.onPrepare(play.format);
				} else {
					prepareListener.onPrepareError(ERROR_UNKNOWN_HANDLE);
				}
			}
		});
	}

	@Override
	public String buildPlayURLMP4(int playHandle, boolean flag) {
		Play play = plays.get(playHandle);
		return play == null ? null : play.url;
	}

	@Override
	public String[] buildPlayURLMP4Back(int playHandle) {
		return plays.containsKey(playHandle) ? new String[0] : null;
	}

	@Override
	public String buildCaptureImageURLMP4(int playHandle, boolean flag) {
		return buildPlayURLMP4(playHandle, flag);
	}

	@Override
	public String getCurrentPlayCDNURL(int playHandle) {
		return buildPlayURLMP4(playHandle, false);
	}

	@Override
	public int getErrorCode(int playHandle) {
		Play play = plays.get(playHandle);
		return play == null ? -1 : play.errorCode;
	}

	@Override
	public String getPlayErrorCodeStr(int playHandle) {
		Play play = plays.get(playHandle);
		return play == null ? null : String.valueOf(play.errorCode);
	}

	@Override
	public int setErrorCode(int playHandle, int maxRetry) {
		Play play = plays.get(playHandle);
		if (play == null) {
			return -1;
		}
		play.maxRetry = maxRetry;
		return 0;
	}

	@Override
	public boolean isLocalVideo(int playHandle) {
		Play play = plays.get(playHandle);
		return play != null && play.file != null;
	}

	/**
	 * A local file is all there from the start, so the current offset is the total.
	 */
	@Override
	public long getCurrentOffset(int playHandle) {
		return getTotalOffset(playHandle);
	}

	@Override
	public long getTotalOffset(int playHandle) {
		Play play = plays.get(playHandle);
		if (play == null) {
			return -1;
		}
		return play.file == null ? 0 : play.file.length();
	}

	@Override
	public long getCurrentDuration(int playHandle) {
		return plays.containsKey(playHandle) ? 0 : -1;
	}

	@Override
	public boolean isPermitForceOnline(int playHandle) {
		return false;
	}

	@Override
	public String getPlayInfo(int playHandle, String params) {
		Play play = plays.get(playHandle);
		try {
			return play == null || play.file == null ? null : playInfo(play);
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public int getPlayPropertyInfo(int playHandle, int what) {
		return plays.containsKey(playHandle) ? 0 : -1;
	}

	@Override
	public void setPlayingState(int playHandle, int status) {
		Play play = plays.get(playHandle);
		if (play != null) {
			play.playingState = status;
		}
	}

	@Override
	public void setRemainTime(int playHandle, int remainTime) {
		Play play = plays.get(playHandle);
		if (play != null) {
			play.remainTime = remainTime;
		}
	}

	@Override
	public ITimecostReport getTimecostReport(int playHandle) {
		return plays.get(playHandle);
	}

	@Override
	public void setAdvDownloadListener(IAdvDownloadListener listener) {
		advDownloadListener = listener;
	}

	@Override
	public void setPlayListener(IPlayListener listener) {
		playListener = listener;
	}

	@Override
	public void setPrepareListener(IPrepareListener listener) {
		prepareListener = listener;
	}

	@Override
	public String getCurrentPlayURL() {
		return currentPlayURL;
	}

	@Override
	public boolean isOfflineRecord(String vid, String definition) {
		return mediaFile(vid).isFile();
	}

	@Override
	public int getRecordDuration(String vid, String definition) {
		return 0;
	}

	@Override
	public int GetDownloadSpeed(int interval, int type) {
		return 0;
	}

	@Override
	public int getAppCurrentSpeed() {
		return 0;
	}

	@Override
	public int getDWType() {
		return 0;
	}

	@Override
	public int getCkeyVer() {
		return 0;
	}

	@Override
	public String getCurrentVersion() {
		return "stand-in";
	}

	@Override
	public boolean isExistP2P() {
		return false;
	}

	@Override
	public void deinit() {
		plays.clear();
		isInit = false;
	}

	@Override
	public void pushEvent(int event) {
		events.add(event);
	}

	private void keep(String name, Object value) {
		settings.put(name, value == null ? "" : value);
	}

	@Override
	public void setPlayCapacity(int port) {
		keep("playCapacity", port);
	}

	@Override
	public void setCookie(String cookie) {
		keep("cookie", cookie);
	}

	@Override
	public void setOpenApi(String appid, String sfrom, String otherAppid, String otherAppsecret) {
		keep("openApi", new String[] {appid, sfrom, otherAppid, otherAppsecret});
	}

	@Override
	public void setUserData(Map userData) {
		keep("userData", userData);
	}

	@Override
	public void setIsVip(boolean isVip) {
		keep("isVip", isVip);
	}

	@Override
	public void setServerConfig(String config) {
		keep("serverConfig", config);
	}

	@Override
	public void setConfig(String extraInfo) {
		keep("config", extraInfo);
	}

	@Override
	public void setUpc(String upc) {
		keep("upc", upc);
	}

	@Override
	public void setModuleUpdateP2PVersion(String version) {
		keep("moduleUpdateP2PVersion", version);
	}

	@Override
	public void setUpdateModleServerConfig(String url) {
		keep("updateModleServerConfig", url);
	}

	@Override
	public int setLiveLibraryPath(String livePath) {
		keep("liveLibraryPath", livePath);
		return 0;
	}

	@Override
	public void setMaxUseMemory(int cacheSize) {
		keep("maxUseMemory", cacheSize);
	}

	@Override
	public void clearChargeVideoInfo() {
		keep("chargeVideoInfoCleared", true);
	}

	@Override
	public void pauseDownloadOn3G() {
		keep("pausedOn3G", true);
	}

	@Override
	public void resumeDownloadOn3G() {
		keep("pausedOn3G", false);
	}

	@Override
	public void appToBack() {
		keep("inBackground", true);
	}

	@Override
	public void appToFront() {
		keep("inBackground", false);
	}
}
