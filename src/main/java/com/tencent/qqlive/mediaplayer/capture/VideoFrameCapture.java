/*
 * Runs a muted software player in capture mode so that registered listeners receive decoded video
 * frames, from either a direct URL or a video id. A URL request moves straight from IDLE to
 * PREPARING and opens the player on the caller's thread. A vid request first asks a download proxy
 * for play info (CGIING). When that result is handled on the work thread, the code builds play
 * URLs, creates the player and opens it. A dedicated HandlerThread runs CaptureHandler, which
 * receives player event codes and play-info results, advances the shared AtomicInteger state and
 * calls out to listener lists that each lock on themselves. reset() returns an active capture to
 * IDLE; release() also clears the listeners and quits the thread, after which the object cannot be
 * used again.
 */
package com.tencent.qqlive.mediaplayer.capture;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.httpproxy.apiinner.IPlayManager;
import com.tencent.qqlive.mediaplayer.api.TVK_IVideoFrameCapture;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig.PlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.CodeNameFormatter;
import com.tencent.qqlive.mediaplayer.logic.DownloadCallbackWrapper;
import com.tencent.qqlive.mediaplayer.logic.PlayInfoCallback;
import com.tencent.qqlive.mediaplayer.logic.PlayManagerFactory;
import com.tencent.qqlive.mediaplayer.logic.PlayerFormatUtils;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.player.SelfSoftPlayer;
import com.tencent.qqlive.mediaplayer.utils.DeviceUtils;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Public calls may come from any thread while CaptureHandler runs on the work thread, so every
 * transition reads or writes the AtomicInteger state. State checks at the top of each method are
 * what reject calls made out of order.
 */
public class VideoFrameCapture implements TVK_IVideoFrameCapture {

	// manager state
	private static final int IDLE = 0;
	/**
	 * Vid requests go IDLE, CGIING, CGIED, PREPARING; URL requests jump from IDLE to PREPARING.
	 * The prepared message moves PREPARING to PREPARED, start() moves to RUNNING, and play
	 * completion sets COMPLETE and then reset() drops straight back to IDLE.
	 */
	private static final int CGIING = 1;
	private static final int CGIED = 2;
	private static final int PREPARING = 3;
	private static final int PREPARED = 4;
	private static final int RUNNING = 5;
	private static final int COMPLETE = 6;
	/**
	 * Set by release() after its reset(). No method leaves this state, and both capture calls
	 * require IDLE, so a released object rejects every new request with a state error.
	 */
	private static final int RELEASED = 7;
	// state
	AtomicInteger state = new AtomicInteger(IDLE);
	/**
	 * Used only to turn state codes into text for log lines.
	 */
	Map<Integer, String> stateNames;

	// error
	private static final int CAPTURE_UNSUPPORT_ERROR = 1;
	/**
	 * These codes are the error argument handed to onError, with the matching errorNames entry as
	 * text. PARAM, STATE and UNSUPPORT from the early checks only notify; CGI and PLAYER errors
	 * also reset an active capture.
	 */
	private static final int CAPTURE_PARAM_ERROR = 2;
	private static final int CAPTURE_STATE_ERROR = 3;
	private static final int CAPTURE_CGI_ERROR = 4;
	private static final int CAPTURE_PLAYER_ERROR = 5;
	// error names
	private Map<Integer, String> errorNames;

	// listener
	List<OnCaptureFrameOutListener> frameOutListeners;
	/**
	 * Each list is its own monitor: the add methods and the notify methods synchronize on the same
	 * list, so adds from another thread wait until a notification loop finishes.
	 */
	private List<OnCapturePreparedListener> preparedListeners;
	private List<OnCaptureErrorListener> errorListeners;
	private List<OnCaptureBufferedListener> bufferedListeners;
	private List<OnCaptureSeekCompleteListener> seekCompleteListeners;
	private List<OnCaptureCompletionListener> completionListeners;
	// player
	private IPlayerBase player;

	/**
	 * Set by a successful capture call and used by createSoftPlayer() and processCGI(); release()
	 * drops it.
	 */
	private Context context;
	// request params
	private RequestParams request;

	// player listener
	private IPlayerBase.PlayerListener playerListener = new CapturePlayerListener(this);

	// playcallback
	private PlayInfoCallback playerCallback = new CapturePlayerCallback(this);

	// code name formatter for logs
	private CodeNameFormatter formatter;

	// message process thread
	private HandlerThread workThread;

	/**
	 * Holds one capture request; reset() discards it. type decides the path: TYPE_URL opens the
	 * player directly, while TYPE_VID goes through processCGI() and the play-info message. Only
	 * the vid constructor creates a download proxy, and clear() stops it.
	 */
	private class RequestParams {
		private static final int TYPE_VID = 2;
		private static final int TYPE_URL = 1;

		private int type;
		private Context context;
		private String url;
		private TVK_UserInfo userInfo;
		private TVK_PlayerVideoInfo videoInfo;
		private String definition;
		private long startPosition;
		private int format;
		private IPlayManager downloadProxy;
		private boolean useProxy;
		/**
		 * Id returned by startOnlineOrOfflinePlay(). Play-info results and errors whose id differs
		 * from it are ignored as stale. It stays 0 for URL requests.
		 */
		private int requestId;

		/**
		 * URL form: no download proxy, format or definition is set, and a default TVK_UserInfo
		 * replaces the missing caller data.
		 */
		public RequestParams(String url, long startPosition) {
			this.type = TYPE_URL;
			this.url = url;
			this.startPosition = startPosition;
			this.userInfo = new TVK_UserInfo();
		}

		public RequestParams(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition,
				long startPosition) {
			this.context = context;
			this.type = TYPE_VID;
			this.userInfo = userInfo;
			this.videoInfo = videoInfo;
			this.definition = definition;
			this.startPosition = startPosition;
			// Normalises the definition: null, "" or "auto" in any case becomes "hd", while a
			// value such as "shd" is kept as given.
			if (TextUtils.isEmpty(definition) || "auto".equalsIgnoreCase(definition)) {
				this.definition = "hd";
			}
			if (null == this.userInfo) {
				this.userInfo = new TVK_UserInfo();
			}
			// The request format is derived from the context, video info and the normalised
			// definition, and is later passed to startOnlineOrOfflinePlay().
			this.format = PlayerFormatUtils.getRequestFormat(this.context, this.videoInfo, this.definition);
			this.downloadProxy = PlayManagerFactory.createPlayManager(videoInfo, definition);
			// useProxy is false when the factory returned a VodCgiPlayManager and true for any
			// other manager. Here it is only written to a log line.
			if (this.downloadProxy != null) {
				if (downloadProxy instanceof com.tencent.qqlive.mediaplayer.vodcgi.VodCgiPlayManager) {
					this.useProxy = false;
				} else {
					this.useProxy = true;
				}
				// Copies VIP flag, login cookie and open-API credentials into the proxy before
				// processCGI() starts the request.
				this.downloadProxy.setIsVip(this.userInfo.isVip());
				this.downloadProxy.setCookie(this.userInfo.getLoginCookie());
				this.downloadProxy.setOpenApi(this.userInfo.getOpenId(), getUserInfo().getAccessToken(),
						this.userInfo.getOauthConsumeKey(), this.userInfo.getPf());
			}
		}

		public int getType() {
			return type;
		}

		public TVK_UserInfo getUserInfo() {
			return userInfo;
		}

		public TVK_PlayerVideoInfo getVideoInfo() {
			return videoInfo;
		}

		public String getUrl() {
			return url;
		}

		public String getDefinition() {
			return definition;
		}

		public long getStartPosition() {
			return startPosition;
		}

		public int getFormat() {
			return format;
		}

		public IPlayManager getDownloadProxy() {
			return downloadProxy;
		}

		public boolean isUseProxy() {
			return useProxy;
		}

		public void setRequestId(int requestId) {
			this.requestId = requestId;
		}

		public int getRequestId() {
			return requestId;
		}

		/**
		 * Stops the download request under its current id before dropping the proxy, so an
		 * in-flight play-info request is cancelled on stop, error or completion. type and useProxy
		 * are left as they are.
		 */
		public void clear() {
			if (downloadProxy != null) {
				downloadProxy.stopPlay(getRequestId());
				downloadProxy = null;
			}

			this.context = null;
			this.url = null;
			this.userInfo = null;
			this.videoInfo = null;
			this.definition = null;
			this.startPosition = 0L;
			this.format = 0;
			this.requestId = 0;
		}

	}

	/**
	 * Each instance starts its own worker thread at construction, and that thread runs until
	 * release() is called.
	 */
	public VideoFrameCapture() {
		QLogUtil.printTag("VideoFrameCapture.java", 0, 40, "MediaPlayerMgr", "Create VideoFrameCapture .");

		this.formatter = new CodeNameFormatter();

		stateNames = new HashMap<Integer, String>(7);
		stateNames.put(IDLE, "IDEL");
		stateNames.put(CGIING, "CGIING");
		stateNames.put(CGIED, "CGIED");
		stateNames.put(PREPARING, "PREPARING");
		stateNames.put(PREPARED, "PREPARED");
		stateNames.put(RUNNING, "RUNNING");
		stateNames.put(COMPLETE, "COMPLETE");
		stateNames.put(RELEASED, "RELEASED");

		errorNames = new HashMap<Integer, String>();
		errorNames.put(CAPTURE_UNSUPPORT_ERROR, "CAPTURE_UNSUPPORT_ERROR");
		errorNames.put(CAPTURE_PARAM_ERROR, "CAPTURE_PARAM_ERROR");
		errorNames.put(CAPTURE_STATE_ERROR, "CAPTURE_STATE_ERROR");
		errorNames.put(CAPTURE_CGI_ERROR, "CAPTURE_CGI_ERROR");
		errorNames.put(CAPTURE_PLAYER_ERROR, "CAPTURE_PLAYER_ERROR");

		this.frameOutListeners = new ArrayList<OnCaptureFrameOutListener>();
		this.preparedListeners = new ArrayList<OnCapturePreparedListener>();
		this.errorListeners = new ArrayList<OnCaptureErrorListener>();
		this.bufferedListeners = new ArrayList<OnCaptureBufferedListener>();
		this.seekCompleteListeners = new ArrayList<OnCaptureSeekCompleteListener>();
		this.completionListeners = new ArrayList<OnCaptureCompletionListener>();
		// internal
		this.workThread = new HandlerThread("TVK_VideoFrameCapture");
		workThread.start();
		// Binding the handler to the worker looper makes all CaptureHandler work run serially on
		// that single thread.
		this.workHandler = new CaptureHandler(workThread.getLooper());
		// init state
		setState(IDLE);
	}

	@Override
	public void release() {
		QLogUtil
				.printTag(
						"VideoFrameCapture.java", 0, 40, "MediaPlayerMgr",
						"Release | listeners removed  | workHandler quit | params cleared | constants set null | capture can't be used !");

		reset();

		setState(RELEASED);

		synchronized (completionListeners) {
			this.completionListeners.clear();
		}

		synchronized (frameOutListeners) {
			this.frameOutListeners.clear();
		}

		synchronized (preparedListeners) {
			this.preparedListeners.clear();
		}

		synchronized (seekCompleteListeners) {
			this.seekCompleteListeners.clear();
		}

		synchronized (bufferedListeners) {
			this.bufferedListeners.clear();
		}

		synchronized (errorListeners) {
			this.errorListeners.clear();
		}

		if (workHandler != null) {
			workHandler.removeCallbacksAndMessages(null);
			if (workThread.getLooper() != null) {
				workHandler.getLooper().quit();
			}
		}

		if (workThread != null) {
			workThread.quit();
		}

		context = null;
		this.formatter = null;
	}

	@Override
	public void captureVideoByUrl(Context context, String url, long startPosition) {
		if (!checkUrlParams(context, url, startPosition)) {
			handleError(CAPTURE_PARAM_ERROR);
			return;
		}

		if (!PlayerFormatUtils.isDeviceSupported(context)) {
			QLogUtil
					.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr", "capture by url , device unsupported !");
			handleError(CAPTURE_UNSUPPORT_ERROR);
			return;
		}

		if (state.get() != IDLE) {
			QLogUtil.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr", "capture by url , state error , state :"
					+ stateNames.get(state.get()));
			handleError(CAPTURE_STATE_ERROR);
			return;
		}

		QLogUtil.printTag("VideoFrameCapture.java", 0, 40, "MediaPlayerMgr", "capture by url | url :" + url
				+ " | start position : " + startPosition);
		this.context = context;
		request = new RequestParams(url, startPosition);
		setState(PREPARING);

		// If the player cannot be built, reset() from PREPARING clears the request and returns to
		// IDLE before the unsupported error is reported.
		if (!createSoftPlayer()) {
			reset();
			handleError(CAPTURE_UNSUPPORT_ERROR);
			return;
		}

		try {
			this.player.openPlayer(request.getUrl(), null, request.getStartPosition(), 0L);
		} catch (Exception e) {
			QLogUtil.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr", "capture by url ,open error: " + e.toString());
			// The state is still PREPARING here, so handleError() resets before notifying the
			// player error.
			handleError(CAPTURE_PLAYER_ERROR);
		}
	}

	@Override
	public void captureVideoByVid(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo,
			String definition, long startPosition) {
		if (!checkVidParams(context, userInfo, videoInfo, definition, startPosition)) {
			handleError(CAPTURE_PARAM_ERROR);
			return;
		}

		if (!PlayerFormatUtils.isDeviceSupported(context)) {
			QLogUtil.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr", "capture by vid , device unsupported !");
			handleError(CAPTURE_UNSUPPORT_ERROR);
			return;
		}

		if (state.get() != IDLE) {
			QLogUtil.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr", "capture by url , state error , state :"
					+ stateNames.get(state.get()));
			handleError(CAPTURE_STATE_ERROR);
			return;
		}
		this.context = context;
		request = new RequestParams(this.context, userInfo, videoInfo, definition, startPosition);
		QLogUtil.printTag("VideoFrameCapture.java", 0, 40, "MediaPlayerMgr", "capture by vid , |  vid :"
				+ request.getVideoInfo().getVid() + " | definition :" + definition + " | start position : "
				+ startPosition);
		setState(CGIING);
		// If processCGI() fails, it reports a CGI error, which resets this request back to IDLE.
		processCGI();
	}

	@Override
	public void start() {
		if (state.get() != PREPARED && state.get() != RUNNING) {
			QLogUtil
					.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr", "start, error state: "
							+ stateNames.get(state.get()));
			return;
		}

		if (player == null) {
			QLogUtil.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr", "start, mediaPlayer is null now !");
			return;
		}
		QLogUtil.printTag("VideoFrameCapture.java", 0, 40, "MediaPlayerMgr", "Start , state :"
				+ stateNames.get(state.get()));
		setState(RUNNING);
		try {
			player.start();
		} catch (Exception e) {
			QLogUtil.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr",
					"start, exception happened: " + e.toString());
			try {
				player.stop();
			} catch (Exception e1) {
			}

			// The state is RUNNING, so handleError() resets the capture before listeners see the
			// player error.
			handleError(CAPTURE_PLAYER_ERROR);
		}
	}

	@Override
	public void pause() {
		if (state.get() == IDLE || state.get() == COMPLETE || state.get() == RELEASED) {
			QLogUtil.printTag("VideoFrameCapture.java", 0, 20, "MediaPlayerMgr",
					"Pause, error state: " + stateNames.get(state.get()));
			return;
		}

		if (player == null) {
			QLogUtil.printTag("VideoFrameCapture.java", 0, 20, "MediaPlayerMgr", "Pause, mediaPlayer is null ");
			return;
		}

		QLogUtil.printTag("VideoFrameCapture.java", 0, 40, "MediaPlayerMgr", "Pause , state :"
				+ stateNames.get(state.get()));
		try {
			player.pause();
		} catch (Exception e) {
			QLogUtil.printTag("VideoFrameCapture.java", 0, 20, "MediaPlayerMgr",
					"Pause, exception happened : " + e.toString());
		}
	}

	@Override
	public void stop() {
		if (state.get() == IDLE || state.get() == COMPLETE || state.get() == RELEASED) {
			QLogUtil.printTag("VideoFrameCapture.java", 0, 20, "MediaPlayerMgr",
					"Stop, error state: " + stateNames.get(state.get()));
			return;
		}

		if (player == null) {
			QLogUtil.printTag("VideoFrameCapture.java", 0, 20, "MediaPlayerMgr", "Stop, mediaPlayer is null !!");
			reset();
			return;
		}

		QLogUtil.printTag("VideoFrameCapture.java", 0, 40, "MediaPlayerMgr", "Stop , current state :"
				+ stateNames.get(state.get()));
		try {
			player.stop();
		} catch (Exception e) {
			QLogUtil.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr",
					"Stop, exception happened :" + e.toString());
		} finally {
			reset();
		}
	}

	@Override
	public void seekTo(int position) {
		seekInternal(position, false);
	}

	@Override
	public void seekToAccuratePos(int position) {
		seekInternal(position, true);
	}

	/**
	 * Shared by seekTo() and seekToAccuratePos(). isAccurate only selects which of the two mode
	 * values goes to the player; completion arrives later as the seek-complete message.
	 */
	private void seekInternal(int position, boolean isAccurate) {
		if (state.get() != RUNNING && state.get() != PREPARED) {
			QLogUtil.printTag("VideoFrameCapture.java", 0, 20, "MediaPlayerMgr",
					"SeekTo, state error: " + stateNames.get(state.get()));
			return;
		}

		if (player == null) {
			QLogUtil.printTag("VideoFrameCapture.java", 0, 20, "MediaPlayerMgr", "SeekTo, mediaPlayer is null .");
			return;
		}

		QLogUtil.printTag("VideoFrameCapture.java", 0, 40, "MediaPlayerMgr",
				"SeekTo | state: " + stateNames.get(state.get()) + " | position : " + position + " | isAccurate: "
						+ isAccurate);
		try {
			player.seekTo(position, (isAccurate) ? 18 : 2);
		} catch (Exception e) {
			QLogUtil.printTag("VideoFrameCapture.java", 0, 20, "MediaPlayerMgr", "SeekTo, Exception happened: "
					+ e.toString());
		}
	}

	@Override
	public boolean addOnCaptureFrameOutListener(OnCaptureFrameOutListener listener) {
		boolean result = false;
		if (listener != null) {
			synchronized (frameOutListeners) {
				if (!this.frameOutListeners.contains(listener)) {
					result = this.frameOutListeners.add(listener);
				}
			}
		}

		return result;
	}

	@Override
	public boolean addOnCapturePreparedListener(OnCapturePreparedListener listener) {
		boolean result = false;
		if (listener != null) {
			synchronized (preparedListeners) {
				if (!this.preparedListeners.contains(listener)) {
					result = this.preparedListeners.add(listener);
				}
			}
		}

		return result;
	}

	@Override
	public boolean addOnCaptureErrorListener(OnCaptureErrorListener listener) {
		boolean result = false;
		if (listener != null) {
			synchronized (errorListeners) {
				if (!this.errorListeners.contains(listener)) {
					result = this.errorListeners.add(listener);
				}
			}
		}

		return result;
	}

	@Override
	public boolean addOnCaptureBufferedListener(OnCaptureBufferedListener listener) {
		boolean result = false;
		if (listener != null) {
			synchronized (bufferedListeners) {
				if (!this.bufferedListeners.contains(listener)) {
					result = this.bufferedListeners.add(listener);
				}
			}
		}

		return result;
	}

	@Override
	public boolean addOnCaptureSeekCompleteListener(OnCaptureSeekCompleteListener listener) {
		boolean result = false;
		if (listener != null) {
			synchronized (seekCompleteListeners) {
				if (!this.seekCompleteListeners.contains(listener)) {
					result = this.seekCompleteListeners.add(listener);
				}
			}
		}

		return result;
	}

	@Override
	public boolean addOnCaptureCompletionListener(OnCaptureCompletionListener listener) {
		boolean result = false;
		if (listener != null) {
			synchronized (completionListeners) {
				if (!this.completionListeners.contains(listener)) {
					result = this.completionListeners.add(listener);
				}
			}
		}

		return result;
	}

	/**
	 * Like the other notify methods, this runs on the calling thread, mostly the work thread,
	 * while holding the list's monitor for the whole loop.
	 */
	private void notifyPrepared() {
		synchronized (preparedListeners) {
			for (final OnCapturePreparedListener listener : preparedListeners) {
				listener.onCapturePrepared(this);
			}
		}
	}

	private void notifyStartBuffering() {
		synchronized (bufferedListeners) {
			for (final OnCaptureBufferedListener listener : bufferedListeners) {
				listener.onStartBuffering(this);
			}
		}
	}

	private void notifyEndOfBuffering() {
		synchronized (bufferedListeners) {
			for (final OnCaptureBufferedListener listener : bufferedListeners) {
				listener.onEndOfBuffering(this);
			}
		}
	}

	private void notifySeekComplete() {
		synchronized (seekCompleteListeners) {
			for (final OnCaptureSeekCompleteListener listener : this.seekCompleteListeners) {
				listener.onCaptureSeekComplete(this);
			}
		}
	}

	private void notifyCompletion() {
		synchronized (completionListeners) {
			for (final OnCaptureCompletionListener listener : completionListeners) {
				listener.onCaptureCompletion(this);
			}
		}
	}

	/**
	 * The listener receives the numeric code and its errorNames text, for example
	 * CAPTURE_CGI_ERROR for code 4.
	 */
	private void notifyError(int error) {
		synchronized (errorListeners) {
			for (final OnCaptureErrorListener listener : this.errorListeners) {
				listener.onError(this, error, errorNames.get(error));
			}
		}
	}

	/**
	 * getAndSet returns the previous state, so the log can show both ends of the transition.
	 */
	private void setState(int stateCode) {
		if (state == null) {
			state = new AtomicInteger(stateCode);
		}
		int lastState = this.state.getAndSet(stateCode);
		QLogUtil.printTag("VideoFrameCapture.java", 0, 40, "MediaPlayerMgr",
				"Set video capture state " + stateNames.get(lastState) + " | ----> | " + stateNames.get(state.get()));
	}

	/**
	 * Builds the player in capture mode with output muted and frame output enabled, registers the
	 * player listener, and passes it the work handler. Numbered options are filled from
	 * PlayerConfig as strings. A failed constructor returns false, so callers can reset and report
	 * the device as unsupported.
	 */
	private boolean createSoftPlayer() {
		try {
			player = new SelfSoftPlayer(this.context, this.workHandler, null);
		} catch (Exception e) {
			QLogUtil.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr",
					"create soft self player fail, notify error !");
			return false;
		}
		player.setCaptureMode(true);
		player.setOutputMute(true);
		player.setPlayerListener(this.playerListener);
		player.setFrameOutEnabled(true);
		player.setPlayerOption(56, String.valueOf(1));
		// The configured play timeout is multiplied by 1000 before being sent, for example 30
		// becomes "30000", and the retry count goes in the same call.
		player.setPlayerOptions(45, String.valueOf(PlayerConfig.max_play_timeout * 1000),
				String.valueOf(PlayerConfig.max_retry_times), null);
		player.setPlayerOption(1, String.valueOf(PlayerConfig.min_buffering_time));
		player.setPlayerOption(2, String.valueOf(PlayerConfig.max_buffering_time));
		player.setPlayerOption(6, String.valueOf(PlayerConfig.primary_url_retry_times));
		player.setPlayerOption(7, String.valueOf(PlayerConfig.bak_url_retry_times));
		player.setPlayerOption(8, String.valueOf(PlayerConfig.max_retry_times_once));
		// These options are sent only when configured: a positive seeking buffer size, or the
		// flags set to true, each sent as "1".
		if (PlayerConfig.least_buffer_size_for_seeking > 0) {
			player.setPlayerOption(21, String.valueOf(PlayerConfig.least_buffer_size_for_seeking));
		}
		if (PlayerConfig.hls_keep_alive) {
			player.setPlayerOption(31, String.valueOf(1));
		}
		if (PlayerConfig.is_calculate_sample_diff) {
			player.setPlayerOption(40, String.valueOf(1));
		}

		QLogUtil.printTag("VideoFrameCapture.java", 0, 40, "MediaPlayerMgr",
				"create soft player success , set all params complete .");
		return true;
	}

	/**
	 * Returns at the first failing check, which is logged: null context, empty URL, negative start
	 * position, then no frame-out listener. For example, a start position of -1 fails even when a
	 * listener is present.
	 */
	private boolean checkUrlParams(Context context, String url, long startPosition) {
		boolean ret = false;
		if (context == null) {
			QLogUtil
					.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr", "capture by url , context can't be null !");
		} else if (TextUtils.isEmpty(url)) {
			QLogUtil.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr", "capture by url , url can't be null !");
		} else if (startPosition < 0) {
			QLogUtil.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr",
					"capture by url, start position can't less than 0L !");
		} else {
			synchronized (frameOutListeners) {
				if (this.frameOutListeners.isEmpty()) {
					QLogUtil.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr",
							"capture by url , must set a onCaptureFrameOutListener !");
				} else {
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Same pattern as the URL check, plus a non-null video info with a non-empty vid and a play
	 * type of 2 or 3; any other play type is rejected.
	 */
	private boolean checkVidParams(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo,
			String definition, long startPosition) {
		boolean ret = false;
		if (context == null) {
			QLogUtil.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr", "capture by vid , context can't be null !");
		} else if (videoInfo == null) {
			QLogUtil.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr", "capture by vid , videoInfo can't be null !");
		} else if (TextUtils.isEmpty(videoInfo.getVid())) {
			QLogUtil.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr", "capture by vid, vid can't be null !");
		} else if (videoInfo.getPlayType() != 2 && videoInfo.getPlayType() != 3) {
			QLogUtil.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr",
					"capture by vid, only support player_type_online_vod !");
		} else if (startPosition < 0) {
			QLogUtil.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr",
					"capture by vid, start position can't less than 0L !");
		} else {
			synchronized (frameOutListeners) {
				if (this.frameOutListeners.isEmpty()) {
					QLogUtil.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr",
							"capture by vid , must set a onCaptureFrameOutListener !");
				} else {
					ret = true;
				}
			}
		}

		return ret;
	}

	/**
	 * It repeats the state, request and type guards because it only sends the request for a live
	 * vid capture in CGIING. A missing download proxy is reported as a CGI error, which resets the
	 * capture.
	 */
	private void processCGI() {
		if (state.get() != CGIING) {
			QLogUtil.printTag("VideoFrameCapture.java", 0, 20, "MediaPlayerMgr",
					"processCGI  , error state :" + stateNames.get(state.get()));
			return;
		}

		if (request == null) {
			QLogUtil.printTag("VideoFrameCapture.java", 0, 20, "MediaPlayerMgr",
					"processCGI , inner request param is null , may be released .");
			return;
		}

		if (request.getType() != RequestParams.TYPE_VID) {
			QLogUtil
					.printTag("VideoFrameCapture.java", 0, 20, "MediaPlayerMgr",
							"processCGI , inner request param not vid type , may be changed .");
			return;
		}

		TVK_UserInfo userInfo = request.getUserInfo();
		TVK_PlayerVideoInfo videoInfo = request.getVideoInfo();
		IPlayManager downloadProxy = request.getDownloadProxy();

		if (downloadProxy == null) {
			QLogUtil.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr", "processCGI, download proxy create failed !");
			handleError(CAPTURE_CGI_ERROR);
			return;
		}

		// The start position is divided by 1000 with integer division, for example 65500 becomes
		// "65".
		videoInfo.addProxyExtraMap("play_start_time", String.valueOf(request.getStartPosition() / 1000L));

		// When the proxy is enabled and a global play manager exists, that manager gets the same
		// credentials plus a user-data map before the request is sent.
		if (PlayerConfig.use_proxy && FactoryManager.getPlayManager() != null) {
			FactoryManager.getPlayManager().setCookie(request.getUserInfo().getLoginCookie());
			FactoryManager.getPlayManager().setOpenApi(request.getUserInfo().getOpenId(),
					userInfo.getAccessToken(), userInfo.getOauthConsumeKey(), userInfo.getPf());
			FactoryManager.getPlayManager().setIsVip(userInfo.isVip());
			FactoryManager.getPlayManager().pushEvent(6);

			// A positive configured device level overrides the level detected from the device;
			// otherwise DeviceUtils supplies it.
			int playCapacityLevel = PlayerConfig.vod_device_level > 0 ? PlayerConfig.vod_device_level : DeviceUtils.getDeviceLevel();
			QLogUtil.printTag("VideoFrameCapture.java", 0, 40, "MediaPlayerMgr", "processCGI | wxOpenId:"
					+ userInfo.getWx_openID() + " | playCapacityLevel: " + playCapacityLevel);
			Map<String, Object> userData = new HashMap<String, Object>();
			userData.put("wx_open_id", userInfo.getWx_openID() == null ? "" : userInfo.getWx_openID());
			userData.put("pfversion", Build.VERSION.RELEASE);
			userData.put("ckey_version", String.valueOf(PlayerConfig.encrypt_ver));
			userData.put("play_capacity_level", playCapacityLevel);
			userData.put("play_hevc", 0);

			FactoryManager.getPlayManager().setUserData(userData);
		}

		final DownloadCallbackWrapper downloadCallback = new DownloadCallbackWrapper(this.playerCallback);
		int useCacheFlag = 0;
		// The cache flag defaults to 0 and is read from the "usecacheflag" config entry only when
		// that entry is present, for example "1" gives 1.
		if (videoInfo.getConfigMap() != null && videoInfo.getConfigMap().get("usecacheflag") != null) {
			useCacheFlag = Integer.valueOf(videoInfo.getConfigMap().get("usecacheflag"));
		}
		try {
			// The returned id is stored so that CaptureHandler can match the asynchronous
			// play-info reply or error to this request. Any Throwable raised here becomes a CGI
			// error and a reset.
			int downloadRequestId = downloadProxy.startOnlineOrOfflinePlay(this.context, request.getFormat(),
					videoInfo.getCid(), videoInfo.getVid(), request.getDefinition(), videoInfo.isNeedCharge(),
					videoInfo.isDrm(), useCacheFlag, downloadCallback, videoInfo.getProxyExtraMap(),
					videoInfo.getExtraRequestParamsMap());
			request.setRequestId(downloadRequestId);

			QLogUtil.printTag("VideoFrameCapture.java", 0, 40, "MediaPlayerMgr", "processCGI，send out request | vid="
					+ videoInfo.getVid() + " | def=" + request.getDefinition() + " | type="
					+ formatter.getName(4, request.getFormat()) + " | playDWID = " + downloadRequestId
					+ " | use proxy :" + request.isUseProxy());
		} catch (Throwable e) {
			QLogUtil.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr", "processCGI, download start failed, " + e.toString());
			handleError(CAPTURE_CGI_ERROR);
		}
	}

	CaptureHandler workHandler;

	/**
	 * Handles all player and play-info messages one at a time on the worker thread, checking state
	 * before each transition, because public calls on other threads may have moved the state in
	 * the meantime.
	 */
	class CaptureHandler extends Handler {
		public CaptureHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Every message except what == 27 is logged along with its args.
			if (msg.what != 27) {
				QLogUtil.printTag("VideoFrameCapture.java", 0, 40, "MediaPlayerMgr", "capture, msg arrives: "
						+ formatter.getName(1, msg.what) + ", value: " + msg.what + ", arg1: " + msg.arg1 + ", arg2: "
						+ msg.arg2);
			}

			switch (msg.what) {
			// buffering start / end
			case 21:
			case 22: {
				int flag = msg.what;
				// Buffering start and end are passed to listeners only while RUNNING; in any other
				// state they are just logged.
				if (state.get() != RUNNING) {
					QLogUtil.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr",
							"handleBuffering, state error: " + stateNames.get(state.get()));
				} else {
					if (flag == 21) {
						QLogUtil.printTag("VideoFrameCapture.java", 0, 40, "MediaPlayerMgr", "handleStartBuffering");
						notifyStartBuffering();
					} else if (flag == 22) {
						QLogUtil.printTag("VideoFrameCapture.java", 0, 40, "MediaPlayerMgr", "handleEndOfBuffering");
						notifyEndOfBuffering();
					}
				}
				break;
			}
			// prepared
			case 2: {
				// Prepared is accepted only in PREPARING. With no prepared listener, start() runs
				// here right away; otherwise the listeners must call start() themselves.
				if (state.get() != PREPARING) {
					QLogUtil.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr",
							"handlePrepared, state error: " + stateNames.get(state.get()));
					return;
				}

				QLogUtil.printTag("VideoFrameCapture.java", 0, 40, "MediaPlayerMgr", "handle prepared .");
				setState(PREPARED);
				synchronized (preparedListeners) {
					if(preparedListeners.isEmpty()){
						QLogUtil.printTag("VideoFrameCapture.java", 0, 40, "MediaPlayerMgr", "handlePrepared, have no prepared listener , start directly . ");
						start();
					}else{						
						notifyPrepared();
					}
				}
				break;
			}
			// seek complete
			case 1: {
				// Seek completion reaches listeners only in PREPARED or RUNNING, the same states
				// in which seekInternal() issues a seek.
				if (state.get() != PREPARED && state.get() != RUNNING) {
					QLogUtil.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr",
							"handleSeekComplete, state error: " + stateNames.get(state.get()));
				} else {
					notifySeekComplete();
				}
				break;
			}
			// play complete
			case 0: {
				// reset() runs before notifyCompletion(), so the state is already IDLE when
				// listeners hear of completion and a new capture can be started from inside the
				// callback.
				if (state.get() == IDLE || state.get() == COMPLETE || state.get() == RELEASED) {
					QLogUtil.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr",
							"handleComplete, state error: " + stateNames.get(state.get()));
					return;
				}

				QLogUtil.printTag("VideoFrameCapture.java", 0, 40, "MediaPlayerMgr", "handle complete .");
				setState(COMPLETE);
				reset();
				notifyCompletion();
				break;
			}
			// player errors
			case 2000:
			case 2001:
			case 2005:
			case 2006:
			case 2007:
			case 2011:
			case 2012:
			case 2013:
			case 2041:
			case 2042: {
				handleError(CAPTURE_PLAYER_ERROR);
				break;
			}
			// play info data returned
			case 900004: {
				// arg1 carries the request id and obj carries the play data. The checks that
				// follow drop replies that arrive after stop or release, and replies meant for an
				// earlier request.
				VideoInfo videoInfo = (VideoInfo) msg.obj;
				int returnId = msg.arg1;

				if (state.get() != CGIING) {
					QLogUtil.printTag("VideoFrameCapture.java", 0, 20, "MediaPlayerMgr",
							"handleOnPlayInfoData , error state :" + stateNames.get(state.get()) + ", do nothing !");
					return;
				}

				if (request == null) {
					QLogUtil
							.printTag("VideoFrameCapture.java", 0, 20, "MediaPlayerMgr",
									"handleOnPlayInfoData , request param is null now , maybe stop called or release called .");
					return;
				}

				if (request.getRequestId() != returnId) {
					QLogUtil.printTag("VideoFrameCapture.java", 0, 20, "MediaPlayerMgr",
							"handleOnPlayInfoData , CGI ID not equal , requestId:" + request.getRequestId()
									+ ",returnId:" + returnId);
					return;
				}

				if (videoInfo == null) {
					QLogUtil.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr",
							"handleOnPlayInfoData , data is null , notify error .");
					// Missing data is passed on as play-info error 10005; the state is still
					// CGIING, so it becomes a CGI error and a reset.
					handlePlayInfoError(returnId, 10005, "");
					return;
				}

				QLogUtil.printTag("VideoFrameCapture.java", 0, 40, "MediaPlayerMgr", "process info data, state: "
						+ stateNames.get(state.get()) + " playId: " + returnId + ", data is null : "
						+ (videoInfo == null));

				// The state is shared with calls made on other threads, so it moves to CGIED only
				// while still CGIING. A stop() or release() that ran in between leaves another
				// state, and the response is then dropped.
				if (!state.compareAndSet(CGIING, CGIED)) {
					QLogUtil.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr", "captureWithGetRet error state: "
							+ stateNames.get(state.get()));
					return;
				}

				// These checks repeat after the state moves to CGIED because stop() or release()
				// on another thread may have cleared the request or its proxy in the meantime.
				if (request == null) {
					QLogUtil
							.printTag("VideoFrameCapture.java", 0, 20, "MediaPlayerMgr",
									"captureWithGetRet , request param is null now , maybe stop called or release called .");
					return;
				}

				if (request.getDownloadProxy() == null) {
					QLogUtil
							.printTag("VideoFrameCapture.java", 0, 20, "MediaPlayerMgr",
									"captureWithGetRet , download proxy is null now , may be reset by stop or release called .");
					return;
				}

				// The main and backup play URLs both come from the download proxy under this
				// request's id; the backup list goes to openPlayer() as a second argument.
				String downloadUrl = request.getDownloadProxy().buildPlayURLMP4(request.getRequestId(), false);
				String[] backUrl = request.getDownloadProxy().buildPlayURLMP4Back(request.getRequestId());
				int format = PlayerFormatUtils.getVideoInfoFormat(videoInfo);
				QLogUtil.printTag("VideoFrameCapture.java", 0, 40, "MediaPlayerMgr", "captureWithGetRet, Open PlayerCore finally..."
						+ "| format=" + formatter.getName(2, format) + " | definition :"
						+ videoInfo.getCurDefinition().getmDefnName() + " | startPos=" + request.getStartPosition()
						+ " | ishevc=" + videoInfo.isHevc() + " | url=" + downloadUrl);
				// An empty URL while in CGIED still passes handlePlayInfoError()'s state check, so
				// it ends in a CGI error and a reset.
				if (TextUtils.isEmpty(downloadUrl)) {
					handlePlayInfoError(request.getRequestId(), 10005, "");
					return;
				}

				// PREPARING must be set before the player opens, because the prepared message is
				// ignored in any other state.
				setState(PREPARING);

				if (!createSoftPlayer()) {
					reset();
					handleError(CAPTURE_UNSUPPORT_ERROR);
					return;
				}

				try {
					player.openPlayer(downloadUrl, backUrl, request.getStartPosition(), 0L);
				} catch (Exception e) {
					QLogUtil.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr", "capture by vid ,open error: "
							+ e.toString());
					handleError(CAPTURE_PLAYER_ERROR);
				}
				break;
			}
			// play info error
			case 900005: {
				// arg1 is the request id, arg2 the error code and obj the message text. All three
				// are checked and logged in handlePlayInfoError().
				int playId = msg.arg1;
				int errorCode = msg.arg2;
				String errorMsg = (String) msg.obj;
				handlePlayInfoError(playId, errorCode, errorMsg);
				break;
			}

			default:
				break;
			}
		}
	}

	/**
	 * Player errors reset only an active capture (not IDLE, COMPLETE or RELEASED). CGI errors
	 * always call reset(), which itself does nothing in IDLE or RELEASED. Every other error only
	 * notifies. Because reset runs before notifyError(), listeners already see IDLE.
	 */
	private void handleError(int error) {
		QLogUtil.printTag("VideoFrameCapture.java", 0, 20, "MediaPlayerMgr", "handleOnError, error : " + errorNames.get(error));

		// player error
		if (error == CAPTURE_PLAYER_ERROR) {
			if (state.get() != IDLE && state.get() != COMPLETE && state.get() != RELEASED) {
				QLogUtil.printTag("VideoFrameCapture.java", 0, 40, "MediaPlayerMgr", "handlePlayerError , current mMgrState: "
						+ stateNames.get(state.get()));
				reset();
			} else {
				QLogUtil.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr",
						"handlePlayerError, state error: " + stateNames.get(state.get()));
			}
			notifyError(error);
		} else if (error == CAPTURE_CGI_ERROR) {
			reset();
			notifyError(error);
		} else {
			notifyError(error);
		}
	}

	/**
	 * Accepted only in CGIING or CGIED and only for the current request id. The detailed code and
	 * message are logged, and listeners receive only the general CGI error.
	 */
	private void handlePlayInfoError(int playId, int errorCode, String errorMsg) {
		QLogUtil.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr", "handleOnPlayInfoError (playId:"
				+ playId + ", errorCode:-" + errorCode + "-" + formatter.getName(5, errorCode) + ")");

		if (state.get() != CGIING && state.get() != CGIED) {
			QLogUtil.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr",
					"handleOnPlayInfoError , error state :" + stateNames.get(state.get()));
			return;
		}

		if (request == null) {
			QLogUtil.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr",
					"handleOnPlayInfoError , request params is null ,may be stop or release called .");
			return;
		}

		if (request.getRequestId() != playId) {
			QLogUtil.printTag("VideoFrameCapture.java", 0, 20, "MediaPlayerMgr",
					"handleOnPlayInfoError , CGI ID not equal , requestId:" + request.getRequestId() + ",returnId:"
							+ playId);
			return;
		}

		handleError(CAPTURE_CGI_ERROR);
	}

	/**
	 * Does nothing in IDLE or RELEASED. Otherwise it stops and drops the player, ignoring any
	 * exception from stop, then clears the request (cancelling its download request) and sets
	 * IDLE. From COMPLETE this is the step that makes the object reusable.
	 */
	private void reset() {
		if (state.get() == IDLE || state.get() == RELEASED) {
			QLogUtil.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr",
					"Reset, state error  : " + stateNames.get(state.get()));
			return;
		}

		QLogUtil.printTag("VideoFrameCapture.java", 0, 40, "MediaPlayerMgr", "Reset |  state :"
				+ stateNames.get(state.get()) + " | player stop | request params released .");

		if (player != null) {
			try {
				player.stop();
			} catch (Exception e) {
				QLogUtil.printTag("VideoFrameCapture.java", 0, 10, "MediaPlayerMgr",
						"Reset , exception happened : " + e.toString());
			}
			player = null;
		}

		if (request != null) {
			request.clear();
			request = null;
		}

		// reset state
		setState(IDLE);
	}
}
