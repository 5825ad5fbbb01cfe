package com.tencent.qqlive.mediaplayer.tvsubtitlenative;

/**
 * Told the load result of the handle it is stored under. Called on the native library's thread.
 */
public interface SubtitleNativeListener {
	/**
	 * @param result 0 once the file is loaded, a negative code when it has no cue.
	 */
	void onLoadResult(int result);
}
