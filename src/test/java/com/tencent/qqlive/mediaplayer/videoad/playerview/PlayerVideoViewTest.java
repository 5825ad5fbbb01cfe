/*
 * Tests PlayerVideoView, the container that holds one render view and makes a GLRenderMgr once it
 * has a surface and a size, or a VRRenderMgr when VR is on. As these tests use the constructor, a
 * true first flag gives a TextureView-based view and a true last flag turns VR on. Helpers lay the
 * view out at exact sizes and fire the surface callbacks a window would, through Robolectric's
 * fake holder or the TextureView listener. Renderer fields are read directly to prove that
 * settings reach the renderer whether they are made before or after it exists.
 */
package com.tencent.qqlive.mediaplayer.videoad.playerview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.vr.VRRenderMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerVideoViewTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static void layOut(View view, int width, int height) {
		// EXACTLY specs hand the full size to the render view's measurer.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}

	/** The host's part: the surface of the current SurfaceView-based render view is created. */
	private static SurfaceHolder createSurface(PlayerVideoView playerView) {
		// Valid only when the first constructor flag was false, since the cast needs a
		// SurfaceView.
		SurfaceView view = (SurfaceView) playerView.getCurrentDisplayView();
		SurfaceHolder holder = view.getHolder();
		// Runs every registered callback, the player view's own among them, as a real surface
		// creation would.
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return holder;
	}

	private static class Events implements IVideoViewBase.IVideoViewCallBack {
		final List<String> seen = new ArrayList<String>();

		public void onSurfaceCreated(Object surface) {
			// The class name is kept because the surface type differs between the SurfaceView and
			// TextureView paths.
			seen.add("created " + surface.getClass().getSimpleName());
		}

		public void onSurfaceChanged(Object surface) {
			seen.add("changed");
		}

		public void onSurfaceDestory(Object surface) {
			seen.add("destroyed");
		}
	}

	@Test
	public void drawsFramesThroughGlRendererAndResets() throws Exception {
		PlayerVideoView playerView = new PlayerVideoView(context, false, false, true, false);
		Events events = new Events();
		playerView.addViewCallBack(events);
		layOut(playerView, 640, 360);
		SurfaceHolder holder = createSurface(playerView);
		// The SurfaceView path reports its SurfaceHolder as the surface object.
		assertEquals("[created " + holder.getClass().getSimpleName() + "]", events.seen.toString());

		playerView.setXYaxis(2);
		playerView.setScaleParam(1, 2, 1.5f);
		playerView.chooseDisplayView(1);
		byte[] y = {1, 2, 3, 4};
		byte[] u = {5};
		byte[] v = {6};
		// A 2x2 frame: a 4-byte Y plane and one byte each for U and V.
		playerView.drawFrame(y, u, v, 4, 1, 1, 0, 25f, true, 2, 2);

		GLRenderMgr renderer = (GLRenderMgr) playerView.renderMgr;
		// The renderer got the holder as its target, the 640x360 laid-out size, the mode, the
		// scale and the planes of the frame.
		assertSame(holder, renderer.getRenderObject());
		assertEquals(640, renderer.width);
		assertEquals(360, renderer.height);
		assertEquals(2, renderer.xyAxis);
		assertEquals(1.5f, renderer.scale, 0f);
		assertArrayEquals(new byte[][] {y, u, v}, renderer.lastFrame);
		assertEquals(2, renderer.frameWidth);

		View before = playerView.getCurrentDisplayView();
		playerView.resetView();
		// resetView stops and drops the renderer, then puts a new display view in as the only
		// child.
		assertTrue(renderer.stopped);
		assertNull(playerView.renderMgr);
		assertNotSame(before, playerView.getCurrentDisplayView());
		assertEquals(1, playerView.getChildCount());
	}

	@Test
	public void vrSettingsMadeBeforeTheRendererAreApplied() {
		PlayerVideoView playerView = new PlayerVideoView(context, false, false, true, true);
		playerView.setVrViewPattern(2);
		playerView.setGypSensor(true);
		playerView.setEnableAntDis(false);
		playerView.setEnableVREyeControl(true);
		layOut(playerView, 320, 240);
		// The view is not ready until a surface exists, however the VR settings were made.
		assertFalse(playerView.isSurfaceReady());
		createSurface(playerView);

		VRRenderMgr renderer = (VRRenderMgr) playerView.renderMgr;
		assertTrue(playerView.isSurfaceReady());
		assertEquals(320, ((GLRenderMgr) renderer).width);
		// The settings made before layout were kept and handed to the new VR renderer. The fields
		// are boxed, so they are compared as boxed values.
		assertEquals(Integer.valueOf(2), ((GLRenderMgr) renderer).vrPattern);
		assertEquals(Boolean.TRUE, ((GLRenderMgr) renderer).gypSensor);
		assertEquals(Boolean.FALSE, ((GLRenderMgr) renderer).antiDis);
		assertEquals(Boolean.TRUE, ((GLRenderMgr) renderer).eyeControl);
	}

	@Test
	public void vrSettingsMadeWhileVrIsOffReachTheRendererOfSetVREnable() throws Exception {
		PlayerVideoView playerView = new PlayerVideoView(context, false, false, true, false);
		layOut(playerView, 320, 240);
		createSurface(playerView);
		// Drawing first makes a plain GL renderer. The VR settings then arrive while VR is off,
		// and setVREnable(true) swaps in a VRRenderMgr that must carry them.
		playerView.drawFrame(new byte[4], new byte[1], new byte[1], 4, 1, 1, 0, 25f, true, 2, 2);
		playerView.setVrViewPattern(2);
		playerView.setGypSensor(true);
		playerView.setEnableAntDis(true);
		playerView.setEnableVREyeControl(false);
		playerView.setVREnable(true);

		GLRenderMgr renderer = (GLRenderMgr) playerView.renderMgr;
		assertTrue(renderer instanceof VRRenderMgr);
		assertEquals(Integer.valueOf(2), renderer.vrPattern);
		assertEquals(Boolean.TRUE, renderer.gypSensor);
		assertEquals(Boolean.TRUE, renderer.antiDis);
		assertEquals(Boolean.FALSE, renderer.eyeControl);
	}

	@Test
	public void chooseDisplayViewRefusesUnknownIdsAndUnsizedViews() throws Exception {
		PlayerVideoView playerView = new PlayerVideoView(context, false, false, true, false);
		View unsized = playerView.getCurrentDisplayView();
		try {
			playerView.chooseDisplayView(1);
			fail();
		} catch (Exception e) {
			// The call throws, yet the current display view is a different object afterwards.
			assertNotSame(unsized, playerView.getCurrentDisplayView());
		}
		layOut(playerView, 320, 240);
		try {
			// After layout the size is fine, but 4 is not among the display views.
			playerView.chooseDisplayView(4);
			fail();
		} catch (Exception e) {
			assertEquals("chooseView failed, not contain this view", e.getMessage());
		}
	}

	@Test
	public void renderViewKeepsTheVideoRatioInTheFitMode() {
		PlayerVideoView playerView = new PlayerVideoView(context, true, false, false, false);
		View view = playerView.getCurrentDisplayView();
		assertTrue(view instanceof TextureView);
		playerView.setRadio(4, 3);
		layOut(playerView, 640, 360);
		// 4:3 fitted in 640x360 gives 480x360, the full height.
		assertEquals(480, view.getWidth());
		assertEquals(360, view.getHeight());

		playerView.setXYaxis(2);
		layOut(playerView, 640, 360);
		// Mode 2 covers the parent: a width of 640 gives a height of 480.
		assertEquals(640, view.getMeasuredWidth());
		assertEquals(480, view.getMeasuredHeight());

		playerView.setXYaxis(1);
		layOut(playerView, 640, 360);
		// Mode 1 keeps the spec size, 360 high.
		assertEquals(360, view.getMeasuredHeight());
	}

	@Test
	public void turnedRenderViewIsMeasuredToFitOnceTurned() throws Exception {
		PlayerVideoView playerView = new PlayerVideoView(context, false, false, true, false);
		layOut(playerView, 800, 450);
		playerView.chooseDisplayView(2);
		playerView.setRadio(16, 9);
		playerView.setXYaxis(0);
		playerView.setDegree(90);
		layOut(playerView, 800, 450);
		View view = playerView.getCurrentDisplayView();
		// Degree 90 swaps the 800x450 spec to 450x800. Fitting 16:9 in that gives a width of 450
		// and a height of 450*9/16 = 253.125, cut to 253, which fills 253x450 once turned.
		assertEquals(450, view.getMeasuredWidth());
		assertEquals(253, view.getMeasuredHeight());
	}

	@Test
	public void textureSurfaceIsReportedAndFramesWaitForASize() throws Exception {
		PlayerVideoView playerView = new PlayerVideoView(context, true, false, false, false);
		Events events = new Events();
		playerView.addViewCallBack(events);
		TextureView view = (TextureView) playerView.getCurrentDisplayView();
		SurfaceTexture texture = new SurfaceTexture(false);
		// Reported before the view has any size.
		view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 0, 0);
		// The texture path reports the SurfaceTexture itself as the render object.
		assertSame(texture, playerView.getRenderObject());

		// The view has no size yet: the frame is dropped and no renderer is made.
		playerView.drawFrame(new byte[4], new byte[1], new byte[1], 4, 1, 1, 0, 25f, true, 2, 2);
		assertNull(playerView.renderMgr);

		view.getSurfaceTextureListener().onSurfaceTextureSizeChanged(texture, 8, 8);
		view.getSurfaceTextureListener().onSurfaceTextureDestroyed(texture);
		// Each listener call reaches the added callback in order, and destruction clears the
		// render object.
		assertEquals("[created SurfaceTexture, changed, destroyed]", events.seen.toString());
		assertNull(playerView.getRenderObject());
	}
}
