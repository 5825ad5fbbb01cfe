/*
 * Sends player messages to android.util.Log, with the source file and line prefixed in brackets.
 */
package com.tencent.qqlive.mediaplayer.utils;

import android.util.Log;

/**
 * Log helper of the player. Levels: 10 error, 20 warning, 40 info; anything else is debug.
 */
public class QLogUtil {

	public static void printTag(String file, int line, int level, String tag, String msg) {
		String text = "[" + file + ":" + line + "] " + msg;
		// Each level is an upper bound: 15 logs as a warning, 30 as info, and 0 or below as an
		// error.
		if (level <= 10) {
			Log.e(tag, text);
		} else if (level <= 20) {
			Log.w(tag, text);
		} else if (level <= 40) {
			Log.i(tag, text);
		} else {
			Log.d(tag, text);
		}
	}

	public static void e(String tag, Throwable t) {
		Log.e(tag, t.toString(), t);
	}
}
