/*
 * Implementations receive either a parsed VideoInfo or an error code and message, both keyed by
 * the request's id.
 */
package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;

/**
 * The answer to a play info request, under the id the request was given.
 */
public interface PlayInfoCallback {

	void onPlayInfoData(int id, VideoInfo videoInfo);

	void onPlayInfoError(int id, int code, String msg);
}
