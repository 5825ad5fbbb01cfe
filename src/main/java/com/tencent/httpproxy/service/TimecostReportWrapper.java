/*
 * Extends the generated IRemoteTimecostReport stub, so an instance can be passed across the
 * binder. It also holds the in-process report and the binder that created it.
 */
package com.tencent.httpproxy.service;

import com.tencent.httpproxy.apiinner.ITimecostReport;

/**
 * A play's time cost report as the client gets it; the report itself stays in this process.
 */
class TimecostReportWrapper extends com.tencent.httpproxy.remote.IRemoteTimecostReport.Stub {

	final PlayService.PlayServiceBinder owner;
	final ITimecostReport report;

	TimecostReportWrapper(final PlayService.PlayServiceBinder binder, final ITimecostReport localReport) {
		owner = binder;
		report = localReport;
	}
}
