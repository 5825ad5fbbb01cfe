/*
 * Tests VideoFrameCapture on a real H.264 clip encoded with JCodec into a temporary folder. That
 * folder is also set as the media folder, so vid v1 resolves to the same clip. Events keeps frames
 * in a list and queues every other event as a string; tests wait on the queue for completion, seek
 * or an error name, then check the frames. The frame-out listener is added in each test rather
 * than in setUp, because its absence is itself a parameter error. tearDown releases the capture
 * and resets PlayerConfig.use_proxy and service mode, both of which tests change.
 */
package com.tencent.qqlive.mediaplayer.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.tencent.httpproxy.DownloadProxy;
import com.tencent.httpproxy.api.TencentDownloadProxy;
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.httpproxy.service.PlayService;
import com.tencent.qqlive.mediaplayer.api.TVK_IVideoFrameCapture;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig.PlayerConfig;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.After;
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
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoFrameCaptureTest {

	/**
	 * assertAllFrames expects exactly this many frames from a full capture.
	 */
	private static final int FRAMES = 5;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	private final VideoFrameCapture capture = new VideoFrameCapture();
	private final Events events = new Events();
	private File clip;

	/** Writes down frames and the other events, in order. */
	static class Events implements TVK_IVideoFrameCapture.OnCaptureFrameOutListener,
			TVK_IVideoFrameCapture.OnCaptureCompletionListener, TVK_IVideoFrameCapture.OnCaptureErrorListener,
			TVK_IVideoFrameCapture.OnCaptureSeekCompleteListener {
		/**
		 * A thread-safe list, since frames may be added on a capture thread while the test thread
		 * reads them.
		 */
		final List<String> frames = new CopyOnWriteArrayList<String>();
		final BlockingQueue<String> others = new LinkedBlockingQueue<String>();

		String next() throws InterruptedException {
			// Ten seconds leaves room for decoding. A timeout returns null, which fails the
			// compare.
			return others.poll(10, TimeUnit.SECONDS);
		}

		public void onCaptureFrameOut(TVK_IVideoFrameCapture capture, byte[] data, int width, int height, long position) {
			// Stored as width x height and byte count, the form that assertAllFrames compares.
			frames.add(width + "x" + height + ":" + data.length);
		}

		public void onCaptureCompletion(TVK_IVideoFrameCapture capture) {
			others.add("completion");
		}

		public void onError(TVK_IVideoFrameCapture capture, int error, String name) {
			others.add(name);
		}

		public void onCaptureSeekComplete(TVK_IVideoFrameCapture capture) {
			others.add("seekComplete");
		}
	}

	/** A small H.264 MP4 made with JCodec, FRAMES frames of 64x48 at 10 fps. */
	private File makeClip(String name) throws Exception {
		File file = new File(folder.getRoot(), name);
		SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(file, 10);
		for (int i = 0; i < FRAMES; i++) {
			Picture picture = Picture.create(64, 48, ColorSpace.RGB);
			// Each frame gets its own fill value, from -128 for the first up to 32 for the fifth,
			// all within a byte.
			Arrays.fill(picture.getPlaneData(0), (byte) (i * 40 - 128));
			encoder.encodeNativeFrame(picture);
		}
		encoder.finish();
		return file;
	}

	@Before
	public void setUp() throws Exception {
		clip = makeClip("v1.mp4");
		// Set after the clip exists; capture by vid finds v1.mp4 here.
		System.setProperty(DownloadProxy.MEDIA_DIR_PROPERTY, folder.getRoot().getPath());
		capture.addOnCaptureCompletionListener(events);
		capture.addOnCaptureErrorListener(events);
		capture.addOnCaptureSeekCompleteListener(events);
	}

	@After
	public void tearDown() {
		capture.release();
		PlayerConfig.use_proxy = true;
		FactoryManager.setIsUseService(false);
	}

	private void assertAllFrames() {
		assertEquals(FRAMES, events.frames.size());
		// 64*48*3/2 = 4608 bytes: a full-size Y plane plus U and V planes at a quarter size each,
		// as in YUV 4:2:0.
		assertEquals("64x48:" + 64 * 48 * 3 / 2, events.frames.get(0));
	}

	@Test
	public void capturesEveryFrameOfAUrlThenCanCaptureAgain() throws Exception {
		capture.addOnCaptureFrameOutListener(events);
		// A plain path here and a file URI below are both accepted.
		capture.captureVideoByUrl(app, clip.getPath(), 0);
		assertEquals("completion", events.next());
		assertAllFrames();

		events.frames.clear();
		// A second capture on the same object after completion must work without a release in
		// between.
		capture.captureVideoByUrl(app, clip.toURI().toString(), 0);
		assertEquals("completion", events.next());
		assertAllFrames();
	}

	@Test
	public void capturesAVidThroughTheServiceOrWithoutTheProxy() throws Exception {
		PlayService service = Robolectric.setupService(PlayService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class),
				service.onBind(new Intent(app, PlayService.class)));
		TencentDownloadProxy.init(app, "key", null, null);
		FactoryManager.setIsUseService(true);
		// Creating the play manager and then idling binds the client before the capture asks the
		// service for v1.
		FactoryManager.getPlayManager();
		shadowOf(Looper.getMainLooper()).idle();
		capture.addOnCaptureFrameOutListener(events);

		TVK_UserInfo user = new TVK_UserInfo("uin=1", "openid", "token", "appkey", "pf", null, true);
		capture.captureVideoByVid(app, user, new TVK_PlayerVideoInfo(2, "v1", "cid"), "hd", 0);
		assertEquals("completion", events.next());
		assertAllFrames();
		// With use_proxy on, the service's engine was given the user's login before the request.
		DownloadProxy engine = (DownloadProxy) FactoryManager.getPlayManagerService();
		assertEquals("uin=1", engine.settings.get("cookie"));
		// 6 must be among the engine's recorded events once the vid request has gone through.
		assertTrue(engine.events.contains(6));

		events.frames.clear();
		PlayerConfig.use_proxy = false;
		// With use_proxy off, the vid still resolves with no user and an empty definition.
		capture.captureVideoByVid(app, null, new TVK_PlayerVideoInfo(2, "v1", "cid"), "", 0);
		assertEquals("completion", events.next());
		assertAllFrames();
	}

	@Test
	public void seekReachesTheSeekCompleteListener() throws Exception {
		capture.addOnCaptureFrameOutListener(events);
		// With a prepared listener the capture waits for start.
		capture.addOnCapturePreparedListener(new TVK_IVideoFrameCapture.OnCapturePreparedListener() {
			public void onCapturePrepared(TVK_IVideoFrameCapture prepared) {
				// The seek is made from the prepared callback before start, so the seek is
				// reported first.
				prepared.seekTo(300);
			}
		});
		capture.captureVideoByUrl(app, clip.getPath(), 0);
		assertEquals("seekComplete", events.next());
		capture.start();
		assertEquals("completion", events.next());
		// Seeking past the start skips frames, so fewer than FRAMES come out.
		assertTrue(events.frames.size() < FRAMES);
	}

	@Test
	public void reportsEachKindOfError() throws Exception {
		capture.captureVideoByUrl(app, clip.getPath(), 0);
		// No frame-out listener is set yet, which counts as a parameter error.
		assertEquals("CAPTURE_PARAM_ERROR", events.next());

		capture.addOnCaptureFrameOutListener(events);
		capture.captureVideoByVid(app, null, new TVK_PlayerVideoInfo(2, "no-such-vid", "cid"), "hd", 0);
		// v1 is the only media in the folder, so this vid cannot be resolved.
		assertEquals("CAPTURE_CGI_ERROR", events.next());

		File broken = folder.newFile("broken.mp4");
		Files.write(broken.toPath(), new byte[] {1, 2, 3, 4});
		capture.captureVideoByUrl(app, broken.getPath(), 0);
		// Four bytes that are not an MP4 get past resolving and then fail in the player.
		assertEquals("CAPTURE_PLAYER_ERROR", events.next());

		capture.addOnCapturePreparedListener(new TVK_IVideoFrameCapture.OnCapturePreparedListener() {
			public void onCapturePrepared(TVK_IVideoFrameCapture prepared) {
				events.others.add("prepared");
			}
		});
		capture.captureVideoByUrl(app, clip.getPath(), 0);
		assertEquals("prepared", events.next());
		capture.captureVideoByUrl(app, clip.getPath(), 0);
		// The first capture is still waiting for start, so a second one is refused with a state
		// error.
		assertEquals("CAPTURE_STATE_ERROR", events.next());

		capture.release();
		// Release must still move the state to 7 from the waiting capture.
		assertEquals(7, capture.state.get());
	}
}
