/*
 * All settings are plain public static fields with no synchronisation. A value changed at runtime
 * affects only code that reads it afterwards. A change made on another thread has no visibility
 * guarantee under the Java memory model.
 */
package com.tencent.qqlive.mediaplayer.config;

/**
 * Player settings, read where they apply. Each is a static that the app may change.
 */
public class MediaPlayerConfig {

	/**
	 * This is a nested static holder, so settings are reached as PlayerConfig.name.
	 * PlayManagerFactory reads use_proxy this way.
	 */
	public static class PlayerConfig {
		/**
		 * resetView removes the old render view at once; off, it stays until the next choice.
		 */
		public static boolean reset_del_view = true;
		/**
		 * Whether resetForLogo may rebuild the render view.
		 */
		public static boolean is_allow_reset_logo = false;
		/**
		 * A vid is resolved through the play manager of FactoryManager; off, without the proxy.
		 */
		public static boolean use_proxy = true;
		/**
		 * Seconds before a play is given up.
		 */
		public static int max_play_timeout = 30;
		public static int max_retry_times = 3;
		public static int max_retry_times_once = 1;
		public static int primary_url_retry_times = 2;
		public static int bak_url_retry_times = 1;
		/**
		 * Buffering bounds, in ms.
		 */
		public static int min_buffering_time = 1000;
		public static int max_buffering_time = 5000;
		/**
		 * Bytes buffered before a seek is served; 0 leaves the player's own value.
		 */
		public static int least_buffer_size_for_seeking = 0;
		public static boolean hls_keep_alive = false;
		public static boolean is_calculate_sample_diff = false;
		/**
		 * Overrides the device level worked out from the device when above 0.
		 */
		public static int vod_device_level = 0;
		public static int encrypt_ver = 65;
	}
}
