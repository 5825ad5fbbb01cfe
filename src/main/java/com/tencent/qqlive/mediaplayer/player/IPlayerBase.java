/*
 * A player is opened with a primary URL and backup URLs, then driven with start, pause, seek and
 * stop. Frames reach a PlayerListener only while frame out is enabled, and state events go through
 * the Handler instead.
 */
package com.tencent.qqlive.mediaplayer.player;

/**
 * A player. Its events go as messages to the Handler it was made with: 2 prepared, 1 seek
 * complete, 0 play complete, 21 and 22 buffering start and end, 2000 and up errors.
 */
public interface IPlayerBase {

	void openPlayer(String url, String[] backUrls, long startPosition, long skipEnd);

	void start();

	void pause();

	void stop();

	/**
	 * @param position ms
	 * @param mode how precise the seek is
	 */
	void seekTo(int position, int mode);

	void setCaptureMode(boolean captureMode);

	void setOutputMute(boolean mute);

	/**
	 * The setter holds one listener at a time. PlayerListener carries frames only, not the
	 * Handler's state messages.
	 */
	void setPlayerListener(PlayerListener listener);

	void setFrameOutEnabled(boolean enabled);

	void setPlayerOption(int option, String value);

	void setPlayerOptions(int option, String value1, String value2, String value3);

	interface PlayerListener {
		/**
		 * A decoded frame, while frame out is enabled: YUV420 planar bytes, its size, and its
		 * position in ms.
		 */
		void onVideoFrameOut(byte[] data, int width, int height, long position);
	}
}
