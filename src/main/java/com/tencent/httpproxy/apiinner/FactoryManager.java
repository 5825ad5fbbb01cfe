/*
 * A synchronized static factory that chooses between the in-process DownloadProxy and a
 * PlayServiceClient by the isUseService flag. Both are made lazily and then kept for the life of
 * the process. The flag is read on every getPlayManager call, so set it before the first call
 * whose answer matters.
 */
package com.tencent.httpproxy.apiinner;

import com.tencent.httpproxy.DownloadProxy;
import com.tencent.httpproxy.service.PlayServiceClient;

/**
 * Hands out the play manager: the download engine of this process, or the client of PlayService
 * when the service is in use.
 */
public class FactoryManager {

	private static boolean isUseService = false;
	private static IPlayManager playManagerService = null;
	private static IPlayManager playServiceClient = null;

	/**
	 * The download engine, one per process. PlayService forwards its calls to it.
	 */
	public static synchronized IPlayManager getPlayManagerService() {
		if (playManagerService == null) {
			playManagerService = new DownloadProxy();
		}
		return playManagerService;
	}

	public static boolean getIsUseService() {
		return isUseService;
	}

	public static void setIsUseService(boolean useService) {
		isUseService = useService;
	}

	/**
	 * The PlayService client when the service is in use (made on first use, when it binds), the
	 * engine otherwise.
	 */
	public static synchronized IPlayManager getPlayManager() {
		if (!isUseService) {
			return getPlayManagerService();
		}
		if (playServiceClient == null) {
			// Made once; its constructor binds the service, so TencentDownloadProxy.init must
			// already have run, or this one client never connects.
			playServiceClient = new PlayServiceClient();
		}
		return playServiceClient;
	}
}
