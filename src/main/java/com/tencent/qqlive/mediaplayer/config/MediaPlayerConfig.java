package com.tencent.qqlive.mediaplayer.config;

/**
 * Player settings, read where they apply. Each is a static that the app may change.
 */
public class MediaPlayerConfig {

	public static class PlayerConfig {
		/**
		 * resetView removes the old render view at once; off, it stays until the next choice.
		 */
		public static boolean reset_del_view = true;
		/**
		 * Whether resetForLogo may rebuild the render view.
		 */
		public static boolean is_allow_reset_logo = false;
	}
}
