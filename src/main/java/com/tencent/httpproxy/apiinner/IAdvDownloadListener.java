/*
 * A single callback for when every ad download has finished.
 */
package com.tencent.httpproxy.apiinner;

public interface IAdvDownloadListener {

	void onAllAdvDownloadFinish();
}
