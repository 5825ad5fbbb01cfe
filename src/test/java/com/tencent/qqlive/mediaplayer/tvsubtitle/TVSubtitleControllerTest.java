/*
 * Tests TVSubtitleController loading SRT files through its native library on a load thread. Tests
 * write SRT text to temporary files, open a controller on a FrameLayout and poll its state field
 * until the load ends. They idle the main looper because the text views are updated through posts.
 * getText has three outcomes: a positive length while a cue is on, 0 in a gap or on a failed read,
 * and -1 when nothing is loaded.
 */
package com.tencent.qqlive.mediaplayer.tvsubtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.qqlive.mediaplayer.tvsubtitle.api.SubtitleControl;
import com.tencent.qqlive.mediaplayer.tvsubtitle.api.SubtitleControlFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TVSubtitleControllerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();

	private String srt(String text) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}

	private String cues() throws Exception {
		// Three cues that cover CRLF line ends with a two-line text, an \an8 tag that moves a cue
		// to the top line without showing the tag, and a comma inside the text.
		return srt("1\r\n00:00:01,000 --> 00:00:02,000\r\nHello\r\nworld\r\n\r\n"
				+ "2\n00:00:03,000 --> 00:00:04,000\n{\\an8}Up here\n\n"
				+ "3\n00:00:05,000 --> 00:00:06,000\nLast, one\n");
	}

	private static void waitFor(TVSubtitleController controller, TVSubtitleController.SubTitleState state)
			throws Exception {
		// Polls every 10 ms for up to 500 rounds, about five seconds, then asserts so that a
		// timeout shows the last state.
		for (int i = 0; i < 500 && controller.state != state; i++) {
			Thread.sleep(10);
		}
		assertEquals(state, controller.state);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private TVSubtitleController openLoaded(FrameLayout container) throws Exception {
		TVSubtitleController controller = (TVSubtitleController) SubtitleControlFactory.create();
		// open returns 0 before the load is done. Passing null text views makes the controller add
		// its own two.
		assertEquals(0, controller.open(context, container, null, null, cues()));
		waitFor(controller, TVSubtitleController.SubTitleState.SUBTITLE_LOAD_OK);
		idle();
		return controller;
	}

	@Test
	public void showsEachCueInItsLineAndCloses() throws Exception {
		FrameLayout container = new FrameLayout(context);
		TVSubtitleController controller = openLoaded(container);
		assertEquals(2, container.getChildCount());
		byte[] data = new byte[1024];

		// 1500 falls in cue 1, which runs from 1000 to 2000; its two lines are joined with a
		// newline.
		assertTrue(controller.getText(1500, data) > 0);
		idle();
		assertEquals("Hello\nworld", controller.bottomText.getText().toString());

		assertTrue(controller.getText(3500, data) > 0);
		idle();
		assertEquals("Up here", controller.topText.getText().toString());

		// seek answers 0, and the next read at 5500 finds cue 3.
		assertEquals(0, controller.seek(5000));
		assertTrue(controller.getText(5500, data) > 0);
		idle();
		assertEquals("Last, one", controller.bottomText.getText().toString());

		controller.close();
		// close ends the load thread later, so the test waits for loadThread to clear before
		// checking the state.
		for (int i = 0; i < 300 && controller.loadThread != null; i++) {
			Thread.sleep(10);
		}
		assertEquals(TVSubtitleController.SubTitleState.SUBTITLE_INIT, controller.state);
		// After close nothing is loaded, so reads give -1.
		assertEquals(-1, controller.getText(1500, data));
	}

	@Test
	public void closeReleasesALoadStillRunningAndOpenWorksAgain() throws Exception {
		// The library waits in its open of this pipe until a writer comes, so close comes before
		// the load has stored its handle.
		File pipe = new File(folder.getRoot(), "pipe.srt");
		// Needs the mkfifo command on the machine that runs the tests.
		assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
		FrameLayout container = new FrameLayout(context);
		TextView bottom = new TextView(context);
		TextView top = new TextView(context);
		TVSubtitleController controller = new TVSubtitleController();
		assertEquals(0, controller.open(context, container, bottom, top, pipe.getPath()));
		controller.close();
		// Writing releases the library's blocked open. The load that then finishes must see the
		// close and must not end up as loaded.
		Files.write(pipe.toPath(), "1\n00:00:01,000 --> 00:00:02,000\nHello\n".getBytes(StandardCharsets.UTF_8));
		for (int i = 0; i < 300 && controller.loadThread != null; i++) {
			Thread.sleep(10);
		}
		assertEquals(TVSubtitleController.SubTitleState.SUBTITLE_INIT, controller.state);

		// The handle is cleared after the late load finishes, so the next open waits for that.
		for (int i = 0; i < 300 && controller.handle != 0; i++) {
			Thread.sleep(10);
		}
		// The same controller opens and loads again after such a close.
		assertEquals(0, controller.open(context, container, bottom, top, cues()));
		waitFor(controller, TVSubtitleController.SubTitleState.SUBTITLE_LOAD_OK);
		assertTrue(controller.getText(1500, new byte[1024]) > 0);
	}

	@Test
	public void gapAndEndClearBothLines() throws Exception {
		TVSubtitleController controller = openLoaded(new FrameLayout(context));
		byte[] data = new byte[1024];
		// Fills both lines first so that the clearing of each can be seen.
		controller.getText(3500, data);
		controller.getText(1500, data);
		idle();

		// 2500 is between cue 1 and cue 2, so the read gives 0 and both lines are emptied.
		assertEquals(0, controller.getText(2500, data));
		idle();
		assertEquals("", controller.bottomText.getText().toString());
		assertEquals("", controller.topText.getText().toString());

		controller.getText(5500, data);
		idle();
		// 9000 is past the last cue, which ends at 6000.
		assertEquals(0, controller.getText(9000, data));
		idle();
		assertEquals("", controller.bottomText.getText().toString());
	}

	@Test
	public void readErrorReachesCallback() throws Exception {
		TVSubtitleController controller = openLoaded(new FrameLayout(context));
		CountDownLatch errors = new CountDownLatch(1);
		controller.setCallback(errors::countDown);

		// A buffer too small for the line cannot be read.
		assertEquals(0, controller.getText(1500, new byte[8]));
		// Eight bytes cannot hold the 11 of Hello\nworld, so the read returns 0 and the callback
		// runs.
		assertTrue(errors.await(1, TimeUnit.SECONDS));
	}

	@Test
	public void badInputFailsOpenOrLoad() throws Exception {
		SubtitleControl control = SubtitleControlFactory.create();
		// An empty path fails at once with -1.
		assertEquals(-1, control.open(context, new FrameLayout(context), null, null, ""));

		CountDownLatch missing = new CountDownLatch(1);
		control.setCallback(missing::countDown);
		// open accepts a missing file; the failure comes later on the load thread and is seen only
		// through the callback.
		assertEquals(0, control.open(context, new FrameLayout(context), null, null, folder.getRoot() + "/none.srt"));
		assertTrue(missing.await(1, TimeUnit.SECONDS));

		TVSubtitleController controller = new TVSubtitleController();
		CountDownLatch empty = new CountDownLatch(1);
		controller.setCallback(empty::countDown);
		controller.open(context, new FrameLayout(context), null, null, srt("no cue here\n"));
		assertTrue(empty.await(1, TimeUnit.SECONDS));
		// A file with no cue also ends in the load error state, in which reads give -1.
		assertEquals(TVSubtitleController.SubTitleState.SUBTITLE_LOAD_ERR, controller.state);
		assertEquals(-1, controller.getText(1500, new byte[1024]));
	}
}
