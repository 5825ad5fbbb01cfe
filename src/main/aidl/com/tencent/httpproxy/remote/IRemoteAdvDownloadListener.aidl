package com.tencent.httpproxy.remote;

interface IRemoteAdvDownloadListener {
    void onAllAdvDownloadFinish();
}
