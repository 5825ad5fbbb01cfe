/*
 * Reads device facts for the player from the context's display metrics and from the runtime's
 * processor count.
 */
package com.tencent.qqlive.mediaplayer.utils;

import android.content.Context;

public class DeviceUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * The device's level for the play capacity, from its processor count: 1 for one core, 2 for
	 * two or three, 3 for four to seven, 4 for eight and more.
	 */
	public static int getDeviceLevel() {
		int cores = Runtime.getRuntime().availableProcessors();
		// The thresholds are tried from the top down, so six cores stop at the second test and
		// give 3.
		if (cores >= 8) {
			return 4;
		} else if (cores >= 4) {
			return 3;
		} else if (cores >= 2) {
			return 2;
		}
		return 1;
	}
}
