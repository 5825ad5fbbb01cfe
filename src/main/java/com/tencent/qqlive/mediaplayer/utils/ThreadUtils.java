/*
 * Shared threading helpers: one process-wide cached pool, plus posting to the main thread.
 */
package com.tencent.qqlive.mediaplayer.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {

	/**
	 * For work that may block, such as a release that waits for a load thread.
	 */
	public static final ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * Posts the task to the main looper, whatever thread calls it.
	 */
	public static void runOnUiThread(Runnable task) {
		// Creates a new Handler on every call. The task is queued even when the caller is already
		// on the main thread, so it never runs inline.
		new Handler(Looper.getMainLooper()).post(task);
	}
}
