package com.tencent.httpproxy.remote;

/**
 * A play's time cost report, held in PlayService's process.
 */
interface IRemoteTimecostReport {
}
