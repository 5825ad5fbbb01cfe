package com.tencent.qqlive.mediaplayer.tvsubtitlenative;

import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

import java.util.HashMap;
import java.util.Map;

public class TVSubtitleNative {

	private TVSubtitleNative(){

	}

	/**
	 * Returns null unless the native library is loaded, so every caller must handle null.
	 */
	public static final TVSubtitleNative getInstance(){

		if (!loaded) {
			QLogUtil.printTag("TVSubTitleNative.java", 0, 10, "MediaPlayerMgr", "GetTVSubtitleInstance, Failed, so load fail ");
			return null;
		}
		return SingletonHolder.INSTANCE;
	}

	/** 静态加载器 */
	private static class SingletonHolder {
		/**
		 * Built on first access to SingletonHolder, which the JVM does lazily and thread-safely.
		 */
		private static final TVSubtitleNative INSTANCE = new TVSubtitleNative();
	}


	public native long subtitleCreate(String path);

	public native void subtitleDelete(long handle);

	public native int getSubText(long handle, long pos, int embed_sub, byte[] data);

	public native int  seekTo(long handle, long pos, int pos_type);

	/**
	 * Returns 0 for a null path, a native failure or an exception. The listener is stored only for
	 * a non-zero handle.
	 */
	public long createHandle(SubtitleNativeListener listener, String path) {
		if (path == null) {
			return 0;
		}
		long result = 0;
		try {
			// Held until the listener is stored, so a load result reported at once still finds it.
			synchronized (listeners) {
				result = subtitleCreate(path);
				if (result == 0)
					return 0;
				else {
					if (listener != null) {
						this.listeners.put(result, listener);
					}
					return result;
				}
			}
		} catch (Exception e) {
			QLogUtil.e("MediaPlayerMgr", e);
		}
		return result;
	}

	public void destroyHandle(long handle) {
		if (handle == 0) {
			return;
		}
		try {
			subtitleDelete(handle);
			// The listener is removed only if the native delete returns without throwing.
			synchronized (listeners) {
				listeners.remove(handle);
			}
		} catch (Exception e) {
			QLogUtil.e("MediaPlayerMgr", e);
		}
	}

	public int readText(long handle, long pos, int embedSub, byte[] data) {
		if (handle == 0) {
			return -1;
		}
		// -199 is returned when the native call throws, kept apart from -1 for a zero handle.
		int result = -199;
		try {
			result = getSubText(handle, pos, embedSub, data);
		} catch (Exception e) {
			QLogUtil.e("MediaPlayerMgr", e);
		}
		return result;
	}

	public int seek(long handle, long pos, int posType) {
		if (handle == 0) {
			return -1;
		}
		int result = -199;
		try {
			result = seekTo(handle, pos, posType);
		} catch (Exception e) {
			QLogUtil.e("MediaPlayerMgr", e);
		}
		return result;
	}

	/**
	 * Called by the native library on its own thread once the file of a handle is parsed. The
	 * result goes to the listener stored under that handle.
	 */
	void onLoadResult(long handle, int result) {
		SubtitleNativeListener listener;
		synchronized (listeners) {
			listener = listeners.get(handle);
		}
		if (listener != null) {
			listener.onLoadResult(result);
		}
	}

	/**
	 * Keyed by native handle and guarded by its own lock, since load results arrive on native
	 * threads.
	 */
	private Map<Long, SubtitleNativeListener> listeners = new HashMap<Long, SubtitleNativeListener>();

	private static boolean loaded = false;

	// After the field above, whose initializer would otherwise reset the flag.
	static {
		try {
			System.loadLibrary("tvsubtitle");
			loaded = true;
		} catch (Throwable e) {
			QLogUtil.e("MediaPlayerMgr", e);
		}
	}
}
