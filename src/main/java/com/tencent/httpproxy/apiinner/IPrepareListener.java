/*
 * Reports the outcome of a prepare: a file format or an error code.
 */
package com.tencent.httpproxy.apiinner;

public interface IPrepareListener {

	void onPrepare(int fileFormat);

	void onPrepareError(int errorCode);
}
