package com.tencent.httpproxy.apiinner;

/**
 * A play's time cost report, handed out by IPlayManager.getTimecostReport.
 */
public interface ITimecostReport {
}
