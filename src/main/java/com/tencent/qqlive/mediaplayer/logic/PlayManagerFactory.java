/*
 * Chooses where vid resolution goes, based on a runtime config flag and on whether the proxy
 * supplies a play manager.
 */
package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.httpproxy.apiinner.IPlayManager;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig.PlayerConfig;
import com.tencent.qqlive.mediaplayer.vodcgi.VodCgiPlayManager;

public class PlayManagerFactory {

	/**
	 * The proxy's play manager when use_proxy is on and there is one, else a manager that asks for
	 * the video info without the proxy.
	 */
	public static IPlayManager createPlayManager(TVK_PlayerVideoInfo videoInfo, String definition) {
		if (PlayerConfig.use_proxy) {
			IPlayManager playManager = FactoryManager.getPlayManager();
			// A null manager falls through to the direct path, so the result is never null.
			if (playManager != null) {
				return playManager;
			}
		}
		// This creates a new instance on every call. Neither branch reads videoInfo or definition.
		return new VodCgiPlayManager();
	}
}
