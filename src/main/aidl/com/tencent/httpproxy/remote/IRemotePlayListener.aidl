package com.tencent.httpproxy.remote;

/**
 * Play events and player queries, from PlayService back to its client.
 */
interface IRemotePlayListener {
    void onPlayProgress(long playPosition, long totalTime);
    void onPlayInfoData(int playId, String info);
    void onPlayInfoError(int playId, int errorCode, String errorMsg);
    void onPlayError(int id, int errorCode, String errorMsg);
    void onCurrentPlayCDNURLCallBack(int id, String cdnUrl);
    long getPlayerBufferLength();
    long getCurrentPosition();
    int getCurrentPlayClipNo();
    long getAdvRemainTime();
    void onCurrentPlayClipDownLoadFinish(int errorCode, int fragment_index);
    void onCurrentPlayClipConnectFailed(int fragment_index);
    void onCurrentPlayClipConnectSuccess(int fragment_index);
    void onCurrentVideoAllDownloadFinish(int fragment_index);
    void onLoopAdvStartPlay(String type);
    void onLoopAdvPlay(String type);
    void onPlayByUrlError(String vid, String logParam);
    void onPlayRequestError(String logParam, int logParam2);
    void onPlayCallback(int errorCode, in List params);
}
