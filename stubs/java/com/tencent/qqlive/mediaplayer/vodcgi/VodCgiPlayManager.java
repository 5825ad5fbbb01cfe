package com.tencent.qqlive.mediaplayer.vodcgi;

import com.tencent.httpproxy.DownloadProxy;

/**
 * Stand-in for the play manager that asks the video-info server without the download proxy. That
 * server cannot be had here, and its answer comes from the same stand-in as the engine's, so this
 * is the DownloadProxy stand-in under its own name, with plays of its own.
 */
public class VodCgiPlayManager extends DownloadProxy {
}
