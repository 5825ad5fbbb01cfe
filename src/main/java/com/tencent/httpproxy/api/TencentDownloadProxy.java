/*
 * Keeps the context, key, utils and environment map of the last init in static fields and forwards
 * them to DownloadProxy.init. PlayServiceClient reads them back through the getters when it is
 * made, so init must come first. Each call overwrites all four, and the last call wins.
 */
package com.tencent.httpproxy.api;

import android.content.Context;

import com.tencent.httpproxy.DownloadProxy;

import java.util.Map;

/**
 * Entry point of the download proxy: the app calls init once, and PlayService calls it again in its
 * own process with the client's utils.
 */
public class TencentDownloadProxy {

	private static Context applicationContext = null;
	private static String key = null;
	private static IUtils utils = null;
	private static Map apiEnv = null;

	/**
	 * Keeps what it is given and initialises the engine of this process. It never goes through the
	 * service client, whose connection calls this init again.
	 */
	public static synchronized void init(Context context, String key, IUtils utils, Map apiEnv) {
		// Keeps the application context rather than the caller's; a null context stays null, and
		// PlayServiceClient then refuses to bind.
		applicationContext = context == null ? null : context.getApplicationContext();
		TencentDownloadProxy.key = key;
		TencentDownloadProxy.utils = utils;
		TencentDownloadProxy.apiEnv = apiEnv;
		DownloadProxy.init(applicationContext, key, utils, apiEnv);
	}

	public static Context getApplicationContext() {
		return applicationContext;
	}

	public static String getKey() {
		return key;
	}

	public static IUtils getUtils() {
		return utils;
	}

	public static Map getApiEnv() {
		return apiEnv;
	}
}
