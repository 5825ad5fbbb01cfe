/*
 * Runs four jobs of the library in turn under Robolectric, all on inputs written into one
 * temporary directory, and prints what each returns to standard output. The jobs are subtitles
 * from an SRT file, a PlayerVideoView drawing one YUV frame, the download proxy reached through
 * PlayService, and frame capture of a clip encoded with JCodec. The steps share the application
 * context and the static state of FactoryManager and TencentDownloadProxy. The capture step's
 * by-vid half goes through the play service, so playService must run before capture. The main
 * looper is idled by hand wherever the library posts work to it.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.httpproxy.DownloadProxy;
import com.tencent.httpproxy.api.TencentDownloadProxy;
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.httpproxy.apiinner.IAdvDownloadListener;
import com.tencent.httpproxy.apiinner.IPlayListener;
import com.tencent.httpproxy.apiinner.IPlayManager;
import com.tencent.httpproxy.apiinner.IPrepareListener;
import com.tencent.httpproxy.service.PlayService;
import com.tencent.qqlive.mediaplayer.api.TVK_IVideoFrameCapture;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.capture.VideoFrameCapture;
import com.tencent.qqlive.mediaplayer.tvsubtitle.api.SubtitleControl;
import com.tencent.qqlive.mediaplayer.tvsubtitle.api.SubtitleControlFactory;
import com.tencent.qqlive.mediaplayer.videoad.playerview.GLRenderMgr;
import com.tencent.qqlive.mediaplayer.videoad.playerview.PlayerVideoView;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs each job of the library once under Robolectric, on input files it makes itself, and prints
 * what the job returns. Run it with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	/**
	 * The Robolectric application, shared by every step and handed to the library wherever it asks
	 * for a context.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void run() throws Exception {
		// Nothing here deletes the directory; it holds the SRT, the media file and the clip for
		// the whole run.
		File dir = Files.createTempDirectory("example").toFile();
		subtitles(dir);
		playerView();
		// Must come before capture: it turns on the service in FactoryManager and sets the media
		// directory that capture by vid relies on.
		playService(dir);
		capture(dir);
	}

	private void subtitles(File dir) throws Exception {
		File srt = new File(dir, "example.srt");
		// Two cues, 1.0 to 2.0 s and 3.0 to 4.0 s. The second carries the {\an8} alignment tag
		// (top centre in the ASS convention), so the loop below can see one cue in each container.
		Files.write(srt.toPath(), ("1\n00:00:01,000 --> 00:00:02,000\nFirst line\n\n"
				+ "2\n00:00:03,000 --> 00:00:04,000\n{\\an8}At the top\n").getBytes(StandardCharsets.UTF_8));
		FrameLayout container = new FrameLayout(context);
		SubtitleControl subtitles = SubtitleControlFactory.create();
		// The two null arguments go in as they stand; open's return value is only printed.
		System.out.println("subtitle open: " + subtitles.open(context, container, null, null, srt.getPath()));
		// Runs whatever open posted to the main looper, which Robolectric otherwise holds back,
		// before the container's children are read.
		shadowOf(Looper.getMainLooper()).idle();
		// Shared output buffer for every getText call; 1024 bytes is far more than either cue
		// needs.
		byte[] data = new byte[1024];
		// The file loads on the library's own thread; until then getText answers -1, or 0 while it
		// loads, so the first position is asked until its line comes.
		for (int i = 0; i < 100 && subtitles.getText(1500, data) <= 0; i++) {
			// At most 100 tries of 10 ms, about one second; after that the loop below runs anyway
			// and prints whatever it gets.
			Thread.sleep(10);
		}
		// 1500 falls inside the first cue (1000 to 2000), 2500 in the gap between cues, and 3500
		// inside the second cue (3000 to 4000).
		for (long pos : new long[] {1500, 2500, 3500}) {
			int len = subtitles.getText(pos, data);
			// Lets the text that getText posted reach the TextViews before they are read.
			shadowOf(Looper.getMainLooper()).idle();
			// The casts assume child 0 is the bottom container and child 1 the top one, each
			// holding a TextView first; any other layout throws ClassCastException.
			FrameLayout bottom = (FrameLayout) container.getChildAt(0);
			FrameLayout top = (FrameLayout) container.getChildAt(1);
			System.out.println("subtitle at " + pos + " ms: getText " + len + ", bottom \""
					+ ((TextView) bottom.getChildAt(0)).getText() + "\", top \""
					+ ((TextView) top.getChildAt(0)).getText() + "\"");
		}
		subtitles.close();
	}

	private void playerView() throws Exception {
		// The four flags go to the library as they stand.
		PlayerVideoView playerView = new PlayerVideoView(context, false, false, true, false);
		// An exact 640 by 360 measure and layout, so the view has a size before its surface is
		// reported as created.
		playerView.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
		playerView.layout(0, 0, 640, 360);
		// The host's part: the render view's surface is created.
		SurfaceView view = (SurfaceView) playerView.getCurrentDisplayView();
		// Robolectric's fake holder keeps the registered callbacks, and calling surfaceCreated on
		// each one does what a real host would do once the surface appears.
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(view.getHolder());
		}
		// Both values are passed through unchanged, and the printed axis shows what the renderer
		// received.
		playerView.setXYaxis(2);
		playerView.chooseDisplayView(1);
		// A 4:2:0 frame of 16 by 16: the Y plane is 256 bytes and each chroma plane is 8 by 8, 64
		// bytes. The same uv array serves as both U and V.
		byte[] y = new byte[16 * 16];
		byte[] uv = new byte[8 * 8];
		// Passes the three plane lengths, 256, 64 and 64, and, last, the 16 by 16 frame size.
		playerView.drawFrame(y, uv, uv, y.length, uv.length, uv.length, 0, 25f, true, 16, 16);
		// The view keeps its renderer to itself; the example looks at what the stand-in got.
		Field field = PlayerVideoView.class.getDeclaredField("renderMgr");
		field.setAccessible(true);
		GLRenderMgr renderer = (GLRenderMgr) field.get(playerView);
		System.out.println("player view: renderer on a " + renderer.width + "x" + renderer.height + " surface, axis "
				+ renderer.xyAxis + ", got a " + renderer.frameWidth + "x" + renderer.frameHeight + " frame of "
				+ renderer.lastFrame[0].length + "+" + renderer.lastFrame[1].length + "+" + renderer.lastFrame[2].length
				+ " bytes, " + renderer.drawCount + " drawn");
	}

	private void playService(File dir) throws Exception {
		// A one-byte v1.mp4, with the directory set as DownloadProxy.MEDIA_DIR_PROPERTY, before
		// the engine starts and before vid v1 is asked for below.
		Files.write(new File(dir, "v1.mp4").toPath(), new byte[] {0});
		System.setProperty(DownloadProxy.MEDIA_DIR_PROPERTY, dir.getPath());
		// The host's part: PlayService runs, and binding it gives its binder.
		PlayService service = Robolectric.setupService(PlayService.class);
		// Makes bindService for PlayService hand back this service's binder, so
		// PlayServiceClient's bind connects to it.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context, PlayService.class), service.onBind(new Intent(context, PlayService.class)));
		// Must come before getPlayManager, which reads the flag, and init must come before that,
		// because PlayServiceClient reads its context from TencentDownloadProxy when it is made.
		FactoryManager.setIsUseService(true);
		// Utils and the environment map are null, and PlayServiceClient passes them on as they
		// are.
		TencentDownloadProxy.init(context, "example-key", null, null);
		IPlayManager playManager = FactoryManager.getPlayManager();
		// Lets the connection callback run so the client's service field is set; without this
		// every call below fails and answers -1 or null.
		shadowOf(Looper.getMainLooper()).idle();
		PrintingListener listener = new PrintingListener();
		playManager.setPrepareListener(listener);
		playManager.setAdvDownloadListener(listener);
		// The listener is not null, so the play goes over with its own callback rather than
		// relying on setPlayListener.
		int handle = playManager.startOnlineOrOfflinePlay(null, 1, "cid", "v1", "hd", false, false, 0, listener, null, null);
		System.out.println("play service: handle " + handle + " from " + playManager.getClass().getSimpleName());
		// Gives the service's asynchronous play-info events time to reach PrintingListener before
		// the URL is asked for.
		Thread.sleep(200);
		System.out.println("play service: URL " + playManager.buildPlayURLMP4(handle, false));
		playManager.prepareMP4(handle);
		playManager.startAdvPlay("example");
		// A second play, for a vid with no file in the directory; its handle is not kept and it is
		// never stopped.
		playManager.startOnlineOrOfflinePlay(null, 1, "cid", "no-such-vid", "hd", false, false, 0, listener, null, null);
		Thread.sleep(200);
		playManager.stopPlay(handle);
	}

	/**
	 * Captures a clip made with JCodec by its URL, then by its vid through the play service set up
	 * above.
	 */
	private void capture(File dir) throws Exception {
		File clip = new File(dir, "clip.mp4");
		// Ten frames per second, so the three frames span 300 ms of video.
		SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(clip, 10);
		for (int i = 0; i < 3; i++) {
			Picture picture = Picture.create(64, 48, ColorSpace.RGB);
			// JCodec keeps samples as signed bytes shifted by 128, so filling with i * 60 - 128
			// gives flat frames at levels 0, 60 and 120.
			Arrays.fill(picture.getPlaneData(0), (byte) (i * 60 - 128));
			encoder.encodeNativeFrame(picture);
		}
		// finish writes the MP4 container; capture cannot read the file before it.
		encoder.finish();
		VideoFrameCapture capture = new VideoFrameCapture();
		capture.addOnCaptureFrameOutListener(new TVK_IVideoFrameCapture.OnCaptureFrameOutListener() {
			public void onCaptureFrameOut(TVK_IVideoFrameCapture capture, byte[] data, int width, int height,
					long position) {
				// data[0] & 0xff reads the first Y sample unsigned, so level 120 prints as 120
				// rather than a negative byte.
				System.out.println("capture: frame at " + position + " ms, " + width + "x" + height + ", " + data.length
						+ " bytes, first Y " + (data[0] & 0xff));
			}
		});
		capture.addOnCaptureErrorListener(new TVK_IVideoFrameCapture.OnCaptureErrorListener() {
			public void onError(TVK_IVideoFrameCapture capture, int error, String name) {
				System.out.println("capture: error " + error + " " + name);
			}
		});
		// A one-element array, so the anonymous listener, which can only capture a final variable,
		// still sees the new latch stored at the second capture.
		final CountDownLatch[] done = {new CountDownLatch(1)};
		capture.addOnCaptureCompletionListener(new TVK_IVideoFrameCapture.OnCaptureCompletionListener() {
			public void onCaptureCompletion(TVK_IVideoFrameCapture capture) {
				System.out.println("capture: complete");
				done[0].countDown();
			}
		});
		System.out.println("capture by URL " + clip.getPath());
		capture.captureVideoByUrl(context, clip.getPath(), 0);
		// Waits at most ten seconds, and the result of await is ignored, so a capture that never
		// completes only delays the next step.
		done[0].await(10, TimeUnit.SECONDS);
		done[0] = new CountDownLatch(1);
		System.out.println("capture by vid clip");
		// The vid "clip" matches clip.mp4 in the directory set as the media directory above, and
		// the request goes through the play manager chosen there.
		capture.captureVideoByVid(context, new TVK_UserInfo(), new TVK_PlayerVideoInfo(2, "clip", "cid"), "hd", 0);
		done[0].await(10, TimeUnit.SECONDS);
		capture.release();
	}

	/** Prints the play service's events as they reach the client. */
	private static class PrintingListener implements IPlayListener, IPrepareListener, IAdvDownloadListener {
		public void onPlayInfoData(int playId, String info) {
			System.out.println("play service event: onPlayInfoData " + playId + " " + info);
		}

		public void onPlayInfoError(int playId, int errorCode, String errorMsg) {
			System.out.println("play service event: onPlayInfoError " + playId + " " + errorCode + " " + errorMsg);
		}

		public void onPrepare(int fileFormat) {
			System.out.println("play service event: onPrepare " + fileFormat);
		}

		public void onPrepareError(int errorCode) {
			System.out.println("play service event: onPrepareError " + errorCode);
		}

		public void onAllAdvDownloadFinish() {
			System.out.println("play service event: onAllAdvDownloadFinish");
		}

		/**
		 * Events the example does not print are dropped.
		 */
		public void onPlayProgress(long playPosition, long totalTime) {
		}

		public void onPlayError(int playId, int errorCode, String errorMsg) {
		}

		public void onCurrentPlayCDNURLCallBack(int playId, String cdnUrl) {
		}

		/**
		 * Player-state queries answer 0, the same answer PlayListenerWrapper gives when it has no
		 * remote.
		 */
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
		}
	}
}
