/*
 * Holds the format constants that CodeNameFormatter also uses. It also has helpers that pick the
 * requested format, test device support, and map a VideoInfo's format string to a constant.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.content.Context;
import android.os.Build;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.utils.DeviceUtils;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;

public class PlayerFormatUtils {

	public static final int FORMAT_UNKNOWN = 0;
	public static final int FORMAT_MP4 = 1;
	public static final int FORMAT_HLS = 2;

	/**
	 * The capture's soft player reads MP4, so that is the format asked for.
	 */
	public static int getRequestFormat(Context context, TVK_PlayerVideoInfo videoInfo, String definition) {
		// All three arguments are ignored.
		return FORMAT_MP4;
	}

	/**
	 * The soft player needs API 14 and a device level above none.
	 */
	public static boolean isDeviceSupported(Context context) {
		// Both conditions must hold: a device level of 0 or less fails even on a new enough
		// device.
		return Build.VERSION.SDK_INT >= 14 && DeviceUtils.getDeviceLevel() > 0;
	}

	public static int getVideoInfoFormat(VideoInfo videoInfo) {
		// The match ignores case, so "MP4" and "Hls" are recognised. A null or any other string
		// gives FORMAT_UNKNOWN, because equalsIgnoreCase on the literal accepts null.
		if ("mp4".equalsIgnoreCase(videoInfo.getFormat())) {
			return FORMAT_MP4;
		} else if ("hls".equalsIgnoreCase(videoInfo.getFormat())) {
			return FORMAT_HLS;
		}
		return FORMAT_UNKNOWN;
	}
}
