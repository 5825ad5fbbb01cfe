/*
 * Android Service that exposes the download proxy's play manager to other processes through a
 * single Binder. Almost every binder method first obtains the IPlayManager from FactoryManager if
 * it is not cached yet. It then wraps any remote listener or report in a local wrapper and returns
 * the manager's result unchanged. init resolves the current process name and initializes
 * TencentDownloadProxy with the caller's remote utilities. onDestroy sends event 100 through the
 * same binder only once DownloadProxy reports itself initialized.
 */
package com.tencent.httpproxy.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpproxy.DownloadProxy;
import com.tencent.httpproxy.api.TencentDownloadProxy;
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.httpproxy.apiinner.IPlayManager;
import com.tencent.httpproxy.apiinner.ITimecostReport;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PlayService extends Service{
   
    /**
     * Created on the first onBind and then returned to every client, so all bound clients share
     * one PlayServiceBinder and its cached play manager.
     */
    private com.tencent.httpproxy.remote.IRemotePlayService.Stub binder = null;
    public class PlayServiceBinder extends com.tencent.httpproxy.remote.IRemotePlayService.Stub{
    	
    	/**
    	 * Fetched lazily by the methods below rather than at construction; once set, it is reused
    	 * for the lifetime of this binder.
    	 */
    	private IPlayManager playManager = null;

		@Override
		public void setPlayCapacity(int port) throws RemoteException {
			// The same lazy lookup opens nearly every method, so remote calls can arrive in any
			// order, including before setPlayCapacity, and still find a manager.
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			playManager.setPlayCapacity(port);
		}

		@Override
		public int startOnlineOrOfflinePlay(int videoFormat, String vid, String url, String filePath,
				boolean isAllowCache, boolean isPreview,
				int previewTime, com.tencent.httpproxy.remote.IRemotePlayListener callback,
				Map userData, Map postDatas) throws RemoteException 
		{
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}	
			// Any failure from the manager, including unchecked exceptions and errors, is printed
			// and turned into a bare RemoteException, the exception type a Binder method declares.
			// The original cause does not travel back to the caller.
			try {
				PlayListenerWrapper playCallback = null;
				// A null remote callback is passed on as null rather than wrapped, so in that case
				// the manager receives no listener.
				if (callback != null)
					playCallback = new PlayListenerWrapper(this, callback);
				// The first argument is always null here. The int the manager returns goes back to
				// the remote caller as is.
				return playManager.startOnlineOrOfflinePlay(null, videoFormat, vid, url, filePath,  isAllowCache,  isPreview, previewTime, playCallback, userData, postDatas);
			} catch (Throwable e) {
				e.printStackTrace();
				throw new RemoteException();
			}
		}
		
		@Override
		public int getDlnaUrl(int seamlessSwitch, String vid, String url, String outurl, boolean recvOk, boolean seek,
				String sfrom, Map structData) throws RemoteException{
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			// The manager is given the context held by TencentDownloadProxy, not this Service's
			// own context.
			Context context = TencentDownloadProxy.getApplicationContext();
			return playManager.getDlnaUrl(context, null, seamlessSwitch, vid, url, outurl, recvOk, seek, sfrom, structData);
		}

		@Override
		public String startAdvPlay(String clientId) throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			try {
				// Only this method and startOnlineOrOfflinePlay convert failures into
				// RemoteException. In the other methods, exceptions from the manager leave the
				// method as thrown.
				return playManager.startAdvPlay(clientId);
			} catch (Throwable e) {
				e.printStackTrace();
				throw new RemoteException();
			}
		}

		@Override
		public void stopPlay(int playHandle) throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			playManager.stopPlay(playHandle);
		}

		@Override
		public void prepareMP4(int playHandle) throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			playManager.prepareMP4(playHandle);
		}

		@Override
		public String buildPlayURLMP4(int playHandle, boolean flag)
				throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			return playManager.buildPlayURLMP4(playHandle, flag);
		}

		@Override
		public String[] buildPlayURLMP4Back(int playHandle) throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			return playManager.buildPlayURLMP4Back(playHandle);
		}

		@Override
		public String buildCaptureImageURLMP4(int playHandle, boolean flag)
				throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			return playManager.buildCaptureImageURLMP4(playHandle, flag);
		}

		@Override
		public int getErrorCode(int playHandle) throws RemoteException {
			// When FactoryManager reports that the service path is not in use, -1 is returned
			// before the play manager is even looked up.
			if(!FactoryManager.getIsUseService()){
				return -1;
			}
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			return playManager.getErrorCode(playHandle);
		}

		@Override
		public boolean isLocalVideo(int playHandle) throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			return playManager.isLocalVideo(playHandle);
		}

		@Override
		public long getCurrentOffset(int playHandle) throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			return playManager.getCurrentOffset(playHandle);
		}

		@Override
		public long getTotalOffset(int playHandle) throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			return playManager.getTotalOffset(playHandle);
		}

		@Override
		public void setAdvDownloadListener(com.tencent.httpproxy.remote.IRemoteAdvDownloadListener callback)
				throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			// Each call creates a fresh wrapper around the remote callback, with no null check.
			// This differs from startOnlineOrOfflinePlay, which skips wrapping a null callback.
			AdvDownloadListenerWrapper advDownloadListener = new AdvDownloadListenerWrapper(this, callback);
			playManager.setAdvDownloadListener(advDownloadListener);
		}

		@Override
		public void setPlayListener(com.tencent.httpproxy.remote.IRemotePlayListener callback)
				throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			// Same pattern as the ad listener: the remote play callback is wrapped unconditionally
			// and installed on the manager.
			PlayListenerWrapper playListener = new PlayListenerWrapper(this, callback);
			playManager.setPlayListener(playListener);
		}

		@Override
		public void setPrepareListener(com.tencent.httpproxy.remote.IRemotePrepareListener callback)
				throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			// The prepare callback is wrapped the same way, so prepare events from the manager
			// reach the remote listener through PrepareListenerWrapper.
			PrepareListenerWrapper prepareListener = new PrepareListenerWrapper(this, callback);
			playManager.setPrepareListener(prepareListener);
		}

		@Override
		public com.tencent.httpproxy.remote.IRemoteTimecostReport getTimecostReport(int playHandle) throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			// A missing report yields null to the remote caller. Otherwise the local report is
			// wrapped so it can be handed across the Binder boundary.
			ITimecostReport report = playManager.getTimecostReport(playHandle);
			if(report == null)
				return null;
			return new TimecostReportWrapper(this, report);
		}

		@Override
		public void setCookie(String cookie) throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			playManager.setCookie(cookie);
		}

		@Override
		public void setOpenApi(String appid, String sfrom, String other_appid,
				String other_appsecret) throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			playManager.setOpenApi(appid, sfrom, other_appid, other_appsecret);
		}

		@Override
		public int getDWType() throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			return playManager.getDWType();
		}

		@Override
		public int setErrorCode(int playHandle, int maxRetry) throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			return playManager.setErrorCode(playHandle, maxRetry);
		}

		@Override
		public int startLivePlay(String liveStream, String userinfo, String definition,
				int liveType, String user_data) throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			return playManager.startLivePlay(liveStream, userinfo, definition, liveType, user_data);
		}

		@Override
		public void stopLivePlay(int playHandle) throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			playManager.stopLivePlay(playHandle);
		}

		@Override
		public int setLiveLibraryPath(String livePath) throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			return playManager.setLiveLibraryPath(livePath);
		}

		@Override
		public void setMaxUseMemory(int cacheSize) throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			playManager.setMaxUseMemory(cacheSize);
		}

		@Override
		public String getCurrentPlayURL() throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			return playManager.getCurrentPlayURL();
		}

		@Override
		public String getCurrentPlayCDNURL(int playHandle) throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			return playManager.getCurrentPlayCDNURL(playHandle);
		}

		@Override
		public void pauseDownloadOn3G() throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			playManager.pauseDownloadOn3G();
		}

		@Override
		public void resumeDownloadOn3G() throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			playManager.resumeDownloadOn3G();
		}

		@Override
		public int startPlayByUrl(int playHandle, int videoFormat, int videoType,
				String vid, String url, int drm_type, boolean recvOk, String header, int width, int height, String playParam)
				throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			return playManager.StartPlayByUrl(playHandle, videoFormat, videoType, vid, url, drm_type, recvOk, header, width, height, playParam);
		}

		@Override
		public int setNextVidByUrl(int playhandle, int videoFormat,
				String vid, String url, int drm_type, boolean recvOk, String header, String playParam)
				throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			return playManager.setNextVidByUrl(playhandle, videoFormat, vid, url, drm_type, recvOk, header, playParam);
		}

		@Override
		public int getDownloadSpeed(int interval, int type) throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			return playManager.GetDownloadSpeed(interval, type);
			
		}

		@Override
		public void setUserData(Map map) throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			playManager.setUserData(map);
		}

		@Override
		public void deinit() throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			// deinit is delegated, but the cached playManager reference is kept, so later calls on
			// this binder reuse the same manager object.
			playManager.deinit();
		}

		@Override
		public void setIsVip(boolean isvip) throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			playManager.setIsVip(isvip);

		}
		
		@Override
		public void setServerConfig(String config) throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			playManager.setServerConfig(config);
		}

		@Override
		public int getCkeyVer() throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			return playManager.getCkeyVer();
		}
		
		@Override
		public String getCurrentVersion() throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			return playManager.getCurrentVersion();
		}

		@Override
		public void pushEvent(int event) throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			playManager.pushEvent(event);
		}

		@Override
		public void appToBack() throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			playManager.appToBack();
		}

		@Override
		public void appToFront() throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			playManager.appToFront();
		}

		@Override
		public boolean isExistP2P() throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			return playManager.isExistP2P();
		}

		@Override
		public boolean isOfflineRecord(String vid, String definition)
				throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			return playManager.isOfflineRecord(vid, definition);
		}

		@Override
		public int getRecordDuration(String vid, String definition)
				throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			return playManager.getRecordDuration(vid, definition);
		}

		@Override
		public long getCurrentDuration(int playHandle) throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			return playManager.getCurrentDuration(playHandle);
		}

		@Override
		public boolean isPermitForceOnline(int playHandle) throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			return playManager.isPermitForceOnline(playHandle);
		}

		@Override
		public void setUpc(String upc) throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			playManager.setUpc(upc);
		}

		@Override
		public void setModuleUpdateP2PVersion(String version) throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			playManager.setModuleUpdateP2PVersion(version);
		}
		
		@Override
		public void setPlayingState(int handle, int status) throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			playManager.setPlayingState(handle, status);
		}

		@Override
		public void setUpdateModleServerConfig(String url) throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			playManager.setUpdateModleServerConfig(url);
		}

		@Override
		public String getPlayInfo(int handle, String params) throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			return playManager.getPlayInfo(handle, params);
		}

		@Override
		public String getPlayErrorCodeStr(int handle) throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			return playManager.getPlayErrorCodeStr(handle);
		}

		@Override
		public int getAppCurrentSpeed() throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			return playManager.getAppCurrentSpeed();
		}

		@Override
		public void setConfig(String extraInfo) throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			playManager.setConfig(extraInfo);
		}

		@Override
		public void clearChargeVideoInfo() throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			playManager.clearChargeVideoInfo();
		}
		
		@Override
		public void setRemainTime(int handle, int remainTime) throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			playManager.setRemainTime(handle, remainTime);
		}
		
		/**
		 * Terminates the whole hosting process with status 0, not just this service. Clients bound
		 * to it then see their binder die.
		 */
		@Override
		public void exitProcess() throws RemoteException {
			System.exit(0); 
		}

		@Override
		public void init(com.tencent.httpproxy.remote.IRemoteUtils call, String key, Map apiEnv) throws RemoteException {
	        // Starts empty so that the pid fallback below applies when no running-process entry
	        // matches.
	        String processName = "";
	        int myPid = android.os.Process.myPid();
			
            // This context comes from TencentDownloadProxy and may be null. In that case the
            // lookup is skipped and the pid becomes the name.
            Context context = TencentDownloadProxy.getApplicationContext();
	        if (context != null) {
	            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	            // getRunningAppProcesses can return null, hence the check before iterating.
	            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
	            if (processes != null) {
	                Iterator<ActivityManager.RunningAppProcessInfo> i = processes.iterator();
	                ActivityManager.RunningAppProcessInfo info = null;
	                // The loop stops at the entry whose pid is ours. If none matches, info is left
	                // holding the last entry, which is why the pid is compared again after the
	                // loop.
	                while (i.hasNext()) {
	                	info = i.next();
	                    if (info.pid == myPid) {
	                    	break;
	                    }
	                }
	                if (info != null && info.pid == myPid) {
	                	processName = info.processName;
	                }
	            }
	        }
	        // For example, if pid 4321 has no matching entry, or its entry has an empty name,
	        // processName becomes "4321".
	        if (TextUtils.isEmpty(processName))
	        	processName = Integer.toString(myPid);

			// The remote utilities and the resolved process name go into a local wrapper.
			// TencentDownloadProxy is then initialized with this Service's own application
			// context, not the one used for the lookup above.
			UtilsWrapper utils = new UtilsWrapper(this, call, processName);
			TencentDownloadProxy.init(PlayService.this.getApplicationContext(), key, utils, apiEnv);
		}

		@Override
		public int setNextVid(String vid, String user_data, boolean is_add, boolean is_autoplay, boolean is_upc_on, long openid,
				long x_f, Map params, Map defn_params)
				throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			// Like getDlnaUrl, this hands the manager the context held by TencentDownloadProxy.
			Context context = TencentDownloadProxy.getApplicationContext();
			return playManager.setNextVid(context, vid, user_data, is_add, is_autoplay, is_upc_on, openid, x_f, params, defn_params);
		}

		@Override
		public int getPlayPropertyInfo(int playHandle, int what) throws RemoteException {
			if(playManager == null){
				playManager = FactoryManager.getPlayManagerService();
			}
			return playManager.getPlayPropertyInfo(playHandle, what);
		}

    }
    
    @Override
    public IBinder onBind(Intent intent) {
    	// Lazy creation means the binder exists only after some client has bound; onDestroy relies
    	// on this by checking it for null.
    	if(binder == null){
    		binder = new PlayServiceBinder();
    	}
        return binder;
    }
    
    @Override
    public int onStartCommand (Intent intent, int flags, int startId)
    {
    	// START_NOT_STICKY tells Android not to recreate the service after its process is killed
    	// unless a new start request arrives.
    	return START_NOT_STICKY;
    }
    
    /**
     * Service is a Context, so this stops another service on request. The override only logs
     * before delegating, as unbindService below does.
     */
    @Override
    public boolean stopService (Intent name)
    {
    	Log.d("p2pproxy","stopService");
    	return super.stopService(name);
    }
    
    @Override
    public void onDestroy ()
    {
    	Log.d("p2pproxy","onDestroy");
    	if(binder != null){
	    	try{
		    	// The event is pushed only when the proxy reports being initialized. Any failure
		    	// is caught and printed so that super.onDestroy always runs.
		    	if(DownloadProxy.isInit()){
		    		binder.pushEvent(100);
		    	}
	    	}catch(Throwable e){
	    		e.printStackTrace();
	    	}
    	}
    	super.onDestroy();
    }
    
    @Override
    public void unbindService(ServiceConnection sc)
    {
    	Log.d("p2pproxy","unbindService");
    	super.unbindService(sc);
    }
}
