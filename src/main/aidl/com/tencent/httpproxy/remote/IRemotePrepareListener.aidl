package com.tencent.httpproxy.remote;

interface IRemotePrepareListener {
    void onPrepare(int fileformat);
    void onPrepareError(int errorCode);
}
