/*
 * Tests playing through PlayService inside one Robolectric process. setUp writes a three-byte
 * media file into a temporary folder named by DownloadProxy.MEDIA_DIR_PROPERTY, then starts the
 * service and registers its binder for bindService. It also switches FactoryManager to service
 * mode and initialises TencentDownloadProxy with AppUtils. Each test drives a PlayServiceClient
 * and checks the strings that a Recorder queues for every listener call. A client is connected
 * only after the main looper is idled following its creation; calls made before that fail soft.
 */
package com.tencent.httpproxy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.tencent.httpproxy.DownloadProxy;
import com.tencent.httpproxy.api.IUtils;
import com.tencent.httpproxy.api.TencentDownloadProxy;
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.httpproxy.apiinner.IAdvDownloadListener;
import com.tencent.httpproxy.apiinner.IPlayListener;
import com.tencent.httpproxy.apiinner.IPrepareListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlayServiceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	private PlayService service;
	private File media;

	/** Writes down what reaches the client's listeners. */
	static class Recorder implements IPlayListener, IPrepareListener, IAdvDownloadListener {
		/**
		 * A blocking queue lets a test wait for an event instead of checking right after the call.
		 */
		final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

		String next() throws InterruptedException {
			// Returns null when nothing is queued within two seconds, so a missing event fails the
			// next assert instead of hanging the test.
			return events.poll(2, TimeUnit.SECONDS);
		}

		public void onPlayInfoData(int playId, String info) {
			events.add("info " + playId + " " + info);
		}

		public void onPlayInfoError(int playId, int errorCode, String errorMsg) {
			events.add("infoError " + playId + " " + errorCode);
		}

		public void onPrepare(int fileFormat) {
			events.add("prepare " + fileFormat);
		}

		public void onPrepareError(int errorCode) {
			events.add("prepareError " + errorCode);
		}

		public void onAllAdvDownloadFinish() {
			events.add("advFinish");
		}

		public void onPlayProgress(long playPosition, long totalTime) {
		}

		public void onPlayError(int playId, int errorCode, String errorMsg) {
		}

		public void onCurrentPlayCDNURLCallBack(int playId, String cdnUrl) {
		}

		public long getPlayerBufferLength() {
			return 0;
		}

		public long getCurrentPosition() {
			return 0;
		}

		public int getCurrentPlayClipNo() {
			return 0;
		}

		public long getAdvRemainTime() {
			return 0;
		}

		public void onCurrentPlayClipDownLoadFinish(int errorCode, int fragmentIndex) {
		}

		public void onCurrentPlayClipConnectFailed(int fragmentIndex) {
		}

		public void onCurrentPlayClipConnectSuccess(int fragmentIndex) {
		}

		public void onCurrentVideoAllDownloadFinish(int fragmentIndex) {
		}

		public void onLoopAdvStartPlay(String type) {
		}

		public void onPlayByUrlError(String vid, String logParam) {
		}

		public void onPlayRequestError(String logParam, int logParam2) {
		}

		public void onPlayCallback(int messageId, Object param1, Object param2, Object param3) {
			// Built by concatenation, so null params read as "null", which is the form
			// playCallbacksWithNoParamsReachTheApp expects.
			events.add("callback " + messageId + " " + param1 + " " + param2 + " " + param3);
		}
	}

	/**
	 * Gives fixed answers that the service side must read back; serviceAsksTheClientsUtils checks
	 * the guid and the 65.
	 */
	static class AppUtils implements IUtils {
		public void printLog(String guid, int reportType, int errorCode, String errorMsg, String fromUrl) {
		}

		public boolean isAuthorized() {
			return false;
		}

		public String getStaGuid() {
			return "app-guid";
		}

		public String getPlayerVersion() {
			return "1.0";
		}

		public String getPlatfrom() {
			return null;
		}

		public String getOnlineSdtfrom() {
			return null;
		}

		public String getHostConfig() {
			return null;
		}

		public int getEncryptVer() {
			return 65;
		}

		public int getDownloadType() {
			return 0;
		}

		public int getOTTFlag() {
			return 0;
		}

		public String getAppVer() {
			return null;
		}
	}

	@Before
	public void setUp() throws Exception {
		// The engine looks up media in this folder by vid, so v1 is found as v1.mp4 and v2 is
		// missing.
		System.setProperty(DownloadProxy.MEDIA_DIR_PROPERTY, folder.getRoot().getPath());
		media = folder.newFile("v1.mp4");
		Files.write(media.toPath(), new byte[] {1, 2, 3});
		// The host's part: PlayService runs and its binder is what binding it gives.
		service = Robolectric.setupService(PlayService.class);
		// Robolectric hands this binder to any bindService call for PlayService, so the client
		// talks to the service set up here.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class),
				service.onBind(new Intent(app, PlayService.class)));
		// Service mode makes FactoryManager.getPlayManager return a PlayServiceClient, which the
		// cast in playsAVidThroughTheService relies on.
		FactoryManager.setIsUseService(true);
		TencentDownloadProxy.init(app, "key", new AppUtils(), null);
	}

	private PlayServiceClient connectedClient() {
		PlayServiceClient client = new PlayServiceClient();
		// Runs the queued bind result so the client is connected. Without it, calls fail soft as
		// in callsFailSoftWhenNotConnectedOrNotInUse.
		shadowOf(Looper.getMainLooper()).idle();
		return client;
	}

	@Test
	public void playsAVidThroughTheService() throws Exception {
		PlayServiceClient client = (PlayServiceClient) FactoryManager.getPlayManager();
		shadowOf(Looper.getMainLooper()).idle();
		Recorder recorder = new Recorder();

		int handle = client.startOnlineOrOfflinePlay(null, 1, "cid", "v1", "shd", false, false, 0, recorder, null, null);
		String info = recorder.next();
		// The play's own listener gets the info text, prefixed with the handle that
		// startOnlineOrOfflinePlay returned.
		assertTrue(info, info.startsWith("info " + handle + " "));
		JSONObject json = new JSONObject(info.substring(("info " + handle + " ").length()));
		assertEquals("v1", json.getString("vid"));
		assertEquals("shd", json.getString("definition"));
		// A vid that is found plays from the media file's file URI.
		assertEquals(media.toURI().toString(), client.buildPlayURLMP4(handle, false));
		assertEquals(0, client.getErrorCode(handle));

		client.stopPlay(handle);
		// After stopPlay the handle is no longer known, so its error code reads -1.
		assertEquals(-1, client.getErrorCode(handle));

		int missing = client.startOnlineOrOfflinePlay(null, 1, "cid", "v2", "hd", false, false, 0, recorder, null, null);
		// An absent vid fails with ERROR_NO_MEDIA, reported under its own new handle.
		assertEquals("infoError " + missing + " " + DownloadProxy.ERROR_NO_MEDIA, recorder.next());

		service.onDestroy();
		// Destroying the service must reach the engine, which shows up as 100 in its recorded
		// events.
		assertTrue(((DownloadProxy) FactoryManager.getPlayManagerService()).events.contains(100));
	}

	@Test
	public void listenersSetOnTheClientGetTheirEvents() throws Exception {
		PlayServiceClient client = connectedClient();
		Recorder recorder = new Recorder();
		client.setPlayListener(recorder);
		client.setPrepareListener(recorder);
		client.setAdvDownloadListener(recorder);

		// A play with no listener of its own reports to the one of setPlayListener.
		int handle = client.startOnlineOrOfflinePlay(null, 3, "cid", "v1", "hd", false, false, 0, null, null, null);
		// The 3 passed as the play's second argument comes back below as the prepare's fileFormat.
		assertTrue(recorder.next().startsWith("info " + handle));
		client.prepareMP4(handle);
		assertEquals("prepare 3", recorder.next());
		// handle + 100 names no live play, so the prepare listener gets ERROR_UNKNOWN_HANDLE.
		client.prepareMP4(handle + 100);
		assertEquals("prepareError " + DownloadProxy.ERROR_UNKNOWN_HANDLE, recorder.next());
		client.startAdvPlay("client");
		assertEquals("advFinish", recorder.next());
	}

	@Test
	public void playCallbacksWithNoParamsReachTheApp() throws Exception {
		PlayServiceClient client = new PlayServiceClient();
		Recorder recorder = new Recorder();
		// Set directly, because this client is never bound and the wrappers below are built by
		// hand.
		client.playListener = recorder;
		// The service side's listeners of a play and of setPlayListener, over the client's callbacks.
		new PlayListenerWrapper(null, new PlayCallbackAdapter(client, recorder)).onPlayCallback(32, null, null, null);
		// Null params must still reach the app's listener rather than be skipped.
		assertEquals("callback 32 null null null", recorder.next());
		// Runs the same check on the path that reads the client's playListener set above.
		new PlayListenerWrapper(null, new PlayCallbackDirect(client)).onPlayCallback(33, null, null, null);
		assertEquals("callback 33 null null null", recorder.next());
	}

	@Test
	public void playEventsWithNoListenerAreDropped() {
		// The service side's listener of a play, over a client callback that was given no listener.
		PlayListenerWrapper wrapper = new PlayListenerWrapper(null, new PlayCallbackAdapter(new PlayServiceClient(), null));
		// Passes by not throwing: with no listener, the error and CDN calls are dropped.
		wrapper.onPlayError(1, 2, "error");
		wrapper.onCurrentPlayCDNURLCallBack(1, "http://cdn/v1.mp4");
	}

	@Test
	public void serviceAsksTheClientsUtils() {
		connectedClient();
		// In one process the service's own init has replaced what TencentDownloadProxy keeps.
		IUtils serviceUtils = TencentDownloadProxy.getUtils();
		// The utils the service uses are a UtilsWrapper, whose answers are the AppUtils values
		// given to the client's init in setUp.
		assertTrue(serviceUtils instanceof UtilsWrapper);
		assertEquals("app-guid", serviceUtils.getStaGuid());
		assertEquals(65, serviceUtils.getEncryptVer());
	}

	@Test
	public void callsFailSoftWhenNotConnectedOrNotInUse() throws Exception {
		PlayServiceClient unbound = new PlayServiceClient();
		// This client is never bound because the looper was not idled, so calls return -1 or null
		// instead of throwing.
		assertEquals(-1, unbound.startOnlineOrOfflinePlay(null, 1, "cid", "v1", "hd", false, false, 0, null, null, null));
		assertNull(unbound.buildPlayURLMP4(1, false));

		PlayServiceClient client = connectedClient();
		int handle = client.startOnlineOrOfflinePlay(null, 1, "cid", "v1", "hd", false, false, 0, new Recorder(), null, null);
		assertEquals(0, client.getErrorCode(handle));
		// With service mode off, even a connected client answers -1 for a live handle.
		FactoryManager.setIsUseService(false);
		assertEquals(-1, client.getErrorCode(handle));
	}
}
