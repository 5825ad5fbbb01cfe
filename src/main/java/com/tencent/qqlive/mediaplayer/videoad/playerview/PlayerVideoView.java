/*
 * Hosts one render view from ViewFactory inside a FrameLayout and sends decoded frames to a render
 * manager that it builds lazily. The SurfaceCallback set on each render view records the surface
 * and sets surfaceReady. The first drawFrame after that builds a VRRenderMgr or a GLRenderMgr once
 * the view has a nonzero size; while the size is still zero it posts LayoutRefreshTask and drops
 * the frame. Axis, scale and VR settings are kept in fields and replayed when a manager is built.
 * chooseDisplayView, resetView and resetForLogo stop the manager and may swap in a fresh render
 * view, and a config flag decides whether the old view is removed at once or kept until the next
 * switch.
 */
package com.tencent.qqlive.mediaplayer.videoad.playerview;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.renderview.IRenderMgr;
import com.tencent.qqlive.mediaplayer.renderview.IViewBase;
import com.tencent.qqlive.mediaplayer.renderview.ViewFactory;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtils;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.vr.VRRenderMgr;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 承载渲染view的播放器视图，将帧交给GL或VR渲染管理器绘制
 */
public class PlayerVideoView extends FrameLayout implements IVideoViewBase
{
	// 序列号
	int serialNo = 0;

	/**
	 * Current render view. SurfaceCallback and LayoutRefreshTask read it when they run, so they
	 * act on whichever view is current then. chooseDisplayView, resetView and resetForLogo replace
	 * it.
	 */
	IViewBase view = null;

	/**
	 * Previous render view, left attached after a resetView when reset_del_view is off. The next
	 * reset or chooseDisplayView removes it, so at most one old view is held here at a time.
	 */
	private IViewBase lastView = null;
	/**
	 * the surface object delivered by the render view
	 */
	Object surface;
	/**
	 * Notified when the surface is created, changed or destroyed
	 */
	List<IVideoViewCallBack> callbacks;
	Context appContext;
	IRenderMgr renderMgr = null;
	/**
	 * Set to true by SurfaceCallback.onViewCreated and to false on destroy or when the view is
	 * replaced. drawFrame builds a renderer only while it is true.
	 */
	boolean surfaceReady = false;
	/**
	 * Last id accepted by chooseDisplayView. setDegree and SurfaceCallback.onViewChanged branch on
	 * it.
	 */
	int displayViewType = 1;
	/**
	 * Set by chooseDisplayView and cleared by resetView and resetForLogo. Those two methods
	 * replace the view only when this flag and surfaceReady are both true.
	 */
	private boolean viewSwitching = false;
	boolean vrEnable = false;
	private boolean textureEnabled = false;
	private boolean useGlView = false;
	private boolean useSurfaceView = false;
	/**
	 * Last size reported to onViewChanged. It is used to ignore repeated reports of the same size.
	 */
	int surfaceWidth = 0;
	int surfaceHeight = 0;
	/**
	 * VR options keyed by kind. Each setter writes here whether or not a manager exists, and
	 * applyVrConfig replays them onto every new VRRenderMgr.
	 */
	private HashMap<IRenderMgr.VRCONFIG, Object> vrConfigs = new HashMap<IRenderMgr.VRCONFIG, Object>();

	/**
	 * One listener instance is reused for every render view this class creates, so all of them
	 * report into the same fields.
	 */
	private IViewBase.viewCreateCallBack viewCreateListener = new SurfaceCallback(this);

	public PlayerVideoView(Context context, boolean texturePlayerType, boolean isOpenGL, boolean isSurfaceView,
	        boolean isVREnable)
	{
		// The application context is used both for the FrameLayout and for the stored context, not
		// the context the caller passed in.
		super(context.getApplicationContext());

		appContext = context.getApplicationContext();

		textureEnabled = texturePlayerType;

		this.useGlView = isOpenGL;

		this.useSurfaceView = isSurfaceView;

		this.vrEnable = isVREnable;
		// Random tag that appears in log lines and is returned by getSeriableNO to tell instances
		// apart.
		serialNo = new Random().nextInt();
		// Below API level 14 the texture option is forced off, whatever the caller asked for.
		if (Build.VERSION.SDK_INT < 14)
			textureEnabled = false;

		FrameLayout.LayoutParams rootlayout = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
		        LayoutParams.MATCH_PARENT);

		// The child render view is centered and fills this layout, while rootlayout sizes this
		// view within its own parent.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		setLayoutParams(rootlayout);

		view = ViewFactory.createPlayView(appContext, textureEnabled, this.useGlView, this.useSurfaceView,
		        this.vrEnable);
		// The listener is attached before addView, so surface events from the new view reach
		// SurfaceCallback.
		view.setViewCallBack(viewCreateListener);
		addView((View) view, lp);
	}

	public boolean isVrEnable()
	{
		return vrEnable;
	}

	/**
	 * Changing the mode always stops and drops the current manager. A VRRenderMgr is built at once
	 * only when enabling with a surface already present; otherwise the next onViewCreated or
	 * drawFrame builds the right kind. Example: enabling before any surface exists leaves
	 * renderMgr null until onViewCreated creates the VR manager.
	 */
	public void setVREnable(boolean bEnable)
	{
		if (vrEnable != bEnable)
		{
			if (renderMgr != null)
			{
				renderMgr.stopRender();
				renderMgr = null;
			}

			if (bEnable && surfaceReady)
			{
				// vrEnable must already be true here, because applyVrConfig does nothing
				// otherwise.
				vrEnable = bEnable;
				renderMgr = new VRRenderMgr(appContext, surface, ((View) view).getWidth(), ((View) view).getHeight());
				applyVrConfig();
			}
		}
		vrEnable = bEnable;
	}

	public void addViewCallBack(IVideoViewCallBack callback)
	{
		// The copy-on-write list lets SurfaceCallback iterate it while callbacks are added or
		// removed. A callback already in the list is not added again.
		if (callbacks == null)
			this.callbacks = new CopyOnWriteArrayList<IVideoViewCallBack>();

		if (!callbacks.contains(callback))
			callbacks.add(callback);

	}

	public void removeViewCallBack(IVideoViewCallBack callback)
	{
		if (callbacks != null && callbacks.contains(callback))
			callbacks.remove(callback);
	}

	public boolean isSurfaceReady()
	{
		// In VR mode the surface alone is not enough: the render object comes from the VR manager,
		// so the manager must exist too.
		if (vrEnable)
			return surfaceReady && renderMgr != null;
		else
			return surfaceReady;
	}

	/**
	 * Only ids 1, 2 and 3 are accepted; any other id throws after the view has already been made
	 * visible and reset. A view with no size is replaced by a fresh one. The call then throws
	 * unless id is 3, in which case it carries on with the new, still unsized view.
	 */
	public void chooseDisplayView(int id) throws Exception
	{
		QLogUtil.printTag("TVK_PlayerVideoView.java", 0, 40, "MediaPlayerMgr",
		        "chooseDisplayView, viewID: " + id + ", NO: " + serialNo + ", w: " + ((View) view).getWidth() + ", h: "
		                + ((View) view).getHeight() + ", pw: " + getWidth() + ", ph: " + getHeight());

		// When reset_del_view is set, resetView removes the old view itself, so only the reference
		// is dropped here. Otherwise the view kept by the last reset is detached now.
		if (MediaPlayerConfig.PlayerConfig.reset_del_view)
		{
			lastView = null;
		}
		else
		{
			if (lastView != null)
			{
				removeView((View) lastView);
			}
			lastView = null;
		}
		// Lets the next resetView or resetForLogo replace the render view.
		viewSwitching = true;
		// 确保设置显示
		((View) view).setVisibility(View.VISIBLE);

		int w = ((View) view).getWidth();
		int h = ((View) view).getHeight();
		// A view with no size cannot host a renderer, so it is rebuilt. Clearing surfaceReady and
		// surface keeps drawFrame from building a manager until the new view reports its surface.
		if (w <= 0 || h <= 0)
		{
			QLogUtil.printTag("TVK_PlayerVideoView.java", 0, 10, "MediaPlayerMgr",
			        "chooseDisplayView, view size is error, w: " + w + ", h: " + h);
			FrameLayout.LayoutParams rootlayout = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
			        LayoutParams.MATCH_PARENT);
			rootlayout.gravity = Gravity.CENTER;
			// The listener is cleared before removal, so later events from the removed view do not
			// reach SurfaceCallback.
			view.setViewCallBack(null);
			removeView((View) view);
			surfaceReady = false;
			surface = null;
			view = ViewFactory.createPlayView(appContext, textureEnabled, useGlView, useSurfaceView, vrEnable);
			view.setViewCallBack(viewCreateListener);
			((View) view).setVisibility(View.VISIBLE);
			addView((View) view, rootlayout);
			this.requestLayout();
			if (id != 3)
			{
				throw new Exception("chooseView failed, view size error");
			}
		}
		view.setOpaqueInfo(false);
		((View) view).setAlpha(1.0f);
		view.setRadio(0, 0);

		( (View) view).requestFocus();
		// Ids 1 and 2 both pass false and id 3 passes true. displayViewType is written only after
		// the id passes this check.
		if (id == 1)
		{
			view.setRenderType(false);
		}
		else if (id == 2)
		{
			view.setRenderType(false);
		}
		else if (id == 3)
		{
			view.setRenderType(true);
		}
		else
		{
			throw new Exception("chooseView failed, not contain this view");
		}

		displayViewType = id;

		// In VR mode the existing manager is kept and only prepared. Otherwise it is stopped and
		// dropped, so the next drawFrame builds a GLRenderMgr for the current view.
		if (vrEnable)
		{
			if (renderMgr != null)
				renderMgr.prepareRender();
		}

		else
		{
			// A failure in stopRender is logged and ignored, so renderMgr is still cleared
			// afterwards.
			try
			{
				if (renderMgr != null)
				{
					QLogUtil.printTag("TVK_PlayerVideoView.java", 0, 40, "MediaPlayerMgr",
					        "chooseDisplayView, stop glrender, NO: " + serialNo);
					renderMgr.stopRender();
				}

			}
			catch (Exception e)
			{
				QLogUtil.e("MediaPlayerMgr", e);
			}
			renderMgr = null;
		}
	}

	/**
	 * Only logs the requested size; neither this view nor the render view is resized.
	 */
	public void setFixedSize(int width, int height)
	{
		QLogUtil.printTag("TVK_PlayerVideoView.java", 0, 40, "MediaPlayerMgr",
		        "setFixedSize, vW: " + width + ", vH: " + height + ", NO: " + serialNo);
	}

	/**
	 * 获得渲染对象：VR时取自渲染管理器，否则为surface
	 */
	public Object getRenderObject()
	{
		// Returns null in two cases: VR is on but no manager exists yet, or VR is off and no
		// surface has been reported.
		if (vrEnable && renderMgr != null)
			return renderMgr.getRenderObject();
		else if (!vrEnable && surfaceReady)
			return surface;

		return null;
	}

	public int getViewWidth()
	{
		return ((View) view).getWidth();
	}

	public int getViewHeight()
	{
		return ((View) view).getHeight();
	}

	/**
	 * Axis and scale values kept for a GLRenderMgr that is not built yet. drawFrame pushes only
	 * values that differ from the defaults 0, 0, 0 and 1.0, and resetView passes xyAxis on to the
	 * new view.
	 */
	private int xyAxis = 0;
	private int scaleDegree = 0, scaleStep = 0;
	private float scale = 1.0f;

	public void setXYaxis(int xyaxis)
	{
		// The view always gets the axis. The manager gets it directly when it exists; otherwise
		// the value is stored.
		view.setXYaxis(xyaxis);
		if (renderMgr != null)
			renderMgr.setXYaxis(xyaxis);
		else
			xyAxis = xyaxis;
		((View) view).requestLayout();
	}

	public void setVrViewPattern(int pattern)
	{
		// The pattern is recorded even without a VR manager, so applyVrConfig can apply it later.
		if (vrEnable && renderMgr != null)
			renderMgr.changeVrViewType(pattern);

		if (vrConfigs != null)
			vrConfigs.put(IRenderMgr.VRCONFIG.VRPATTERN, pattern);
	}

	public void setScaleParam(int degree, int step, float scale)
	{
		view.setScaleParam(degree, step, scale);
		if (renderMgr != null)
			renderMgr.setScaleParam(degree, step, scale);
		else
		{
			this.scaleDegree = degree;
			this.scaleStep = step;
			this.scale = scale;
		}
	}

	/**
	 * Builds the renderer on the first frame after the surface is ready, then draws every frame
	 * through it. Frames that arrive before surfaceReady are dropped without a log. Example:
	 * surface ready and view 0x0, so a layout request is posted and the frame is dropped; the next
	 * frame, with the view at 1080x608, builds a 1080x608 GLRenderMgr and draws.
	 */
	@Override
	public void drawFrame(byte[] data0, byte[] data1, byte[] data2,
	        int len0, int len1, int len2, int deleteFrameNum,
	        float frameRate, boolean isForoundPlayStart, int frameWidth, int frameHeight) throws Exception
	{
		if ((renderMgr == null) && surfaceReady)
		{
			QLogUtil.printTag("TVK_PlayerVideoView.java", 0, 40, "MediaPlayerMgr",
			        "-------------drawFrame, create glRender-------------, w: " + ((View) view).getWidth()
			                + ", h: " + ((View) view).getHeight() + ", pw: " + getWidth() + ", ph: " + getHeight());

			int w = ((View) view).getWidth();
			int h = ((View) view).getHeight();

			if (w <= 0 || h <= 0)
			{
				// LayoutRefreshTask must run on the UI thread to change layout params; this frame
				// is given up and a later one retries creation.
				ThreadUtils.runOnUiThread(new LayoutRefreshTask(this));
				QLogUtil.printTag("TVK_PlayerVideoView.java", 0, 10, "MediaPlayerMgr",
				        "-------------drawFrame, view size is error, w: " + w + ", h: " + h);
				return;
			}
			if (surface != null && w > 0 && h > 0)
			{
				if (vrEnable)
				{

					if (renderMgr == null)
					{
						QLogUtil.printTag("TVK_PlayerVideoView.java", 0, 40, "MediaPlayerMgr",
						        "VRRenderMgr VRcreated  at drawframe2");
						renderMgr = new VRRenderMgr(appContext, surface, w, h);
						applyVrConfig();
					}
				}

				else
				{
					// A fresh GL manager starts from its own defaults, so the stored axis and
					// scale are applied to it right away.
					renderMgr = new GLRenderMgr(surface, w, h);

					if (xyAxis != 0)
						renderMgr.setXYaxis(xyAxis);

					if (scaleDegree != 0 || scaleStep != 0 || scale != 1.0f)
						renderMgr.setScaleParam(scaleDegree, scaleStep, scale);
				}
			}
			else
			{
				QLogUtil.printTag("TVK_PlayerVideoView.java", 0, 10, "MediaPlayerMgr",
				        "drawFrame, mSurfaceOrHolder is null");
			}
		}

		// When the surface was null no manager is built, and this frame is dropped.
		if (renderMgr != null)
		{
			renderMgr.drawFrame(data0, data1, data2, len0, len1, len2, deleteFrameNum, frameRate, isForoundPlayStart,
			        frameWidth, frameHeight);
		}
	}

	/**
	 * Same flow as the byte-array overload, for ByteBuffer planes plus flags. It posts
	 * LayoutRefreshTask when the view has no size.
	 */
	@Override
	public void drawFrame(ByteBuffer data0, ByteBuffer data1, ByteBuffer data2,
	        int len0, int len1, int len2, int deleteFrameNum, int flags,
	        float frameRate, boolean isBusy, int frameWidth, int frameHeight) throws Exception
	{
		if ((renderMgr == null) && surfaceReady)
		{
			QLogUtil.printTag("TVK_PlayerVideoView.java", 0, 40, "MediaPlayerMgr",
			        "-------------drawFrame, create glRender-------------, w: " + ((View) view).getWidth()
			                + ", h: " + ((View) view).getHeight() + ", pw: " + getWidth() + ", ph: " + getHeight());

			int w = ((View) view).getWidth();
			int h = ((View) view).getHeight();

			if (w <= 0 || h <= 0)
			{
				ThreadUtils.runOnUiThread(new LayoutRefreshTask(this));
				QLogUtil.printTag("TVK_PlayerVideoView.java", 0, 10, "MediaPlayerMgr",
				        "-------------drawFrame, view size is error, w: " + w + ", h: " + h);
				return;
			}
			if (surface != null && w > 0 && h > 0)
			{
				if (vrEnable)
				{

					if (renderMgr == null)
					{
						QLogUtil.printTag("TVK_PlayerVideoView.java", 0, 40, "MediaPlayerMgr",
						        "VRRenderMgr VRcreated  at drawframe1");
						renderMgr = new VRRenderMgr(appContext, surface, w, h);
						applyVrConfig();
					}
				}

				else
				{
					renderMgr = new GLRenderMgr(surface, w, h);

					if (xyAxis != 0)
						renderMgr.setXYaxis(xyAxis);

					if (scaleDegree != 0 || scaleStep != 0 || scale != 1.0f)
						renderMgr.setScaleParam(scaleDegree, scaleStep, scale);
				}
			}
			else
			{
				QLogUtil.printTag("TVK_PlayerVideoView.java", 0, 10, "MediaPlayerMgr",
				        "drawFrame, mSurfaceOrHolder is null");
			}
		}

		if (renderMgr != null)
		{
			// flags and isBusy are passed through unchanged; they play no part in building the
			// renderer.
			renderMgr.drawFrame(data0, data1, data2, len0, len1, len2, deleteFrameNum, flags, frameRate, isBusy,
			        frameWidth, frameHeight);
		}
	}

	/**
	 * Always stops and drops the manager. The render view is replaced only after chooseDisplayView
	 * has set viewSwitching and while a surface exists, and viewSwitching is cleared either way.
	 * The new view has no surface yet, so drawing resumes only after its onViewCreated.
	 */
	@Override
	public void resetView()
	{
		try
		{
			if (renderMgr != null)
			{
				QLogUtil.printTag("TVK_PlayerVideoView.java", 0, 40, "MediaPlayerMgr",
				        "resetView, stop glrender, NO: " + serialNo);
				renderMgr.stopRender();
				renderMgr = null;
			}
		}
		catch (Exception e)
		{
			QLogUtil.e("MediaPlayerMgr", e);
		}

		if (surfaceReady && viewSwitching)
		{
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.CENTER;
			surfaceReady = false;
			surface = null;
			renderMgr = null;
			view.setViewCallBack(null);
			// With reset_del_view set, the old view is removed now. Otherwise it stays attached as
			// lastView until the next reset or chooseDisplayView, and any view already held there
			// is removed first.
			IViewBase old = view;
			final IViewBase newView = ViewFactory.createPlayView(appContext, textureEnabled, useGlView,
			        useSurfaceView, vrEnable);
			newView.setViewCallBack(viewCreateListener);
			((View) newView).setVisibility(View.VISIBLE);
			newView.setOpaqueInfo(false);
			((View) view).setAlpha(1.0f);
			newView.setXYaxis(xyAxis);
			old.setOpaqueInfo(false);
			((View) old).setAlpha(1.0f);
			if (MediaPlayerConfig.PlayerConfig.reset_del_view)
			{
				removeView((View) view);
				lastView = null;
			}
			else
			{
				if (lastView != null)
				{
					removeView((View) lastView);
				}
				lastView = view;
			}
			addView((View) newView, lp);
			view = newView;
		}
		else
			renderMgr = null;
		viewSwitching = false;
		QLogUtil.printTag("TVK_PlayerVideoView.java", 0, 40, "MediaPlayerMgr",
		        "resetView , NO: " + serialNo);
	}

	private boolean hasResetForLogo = false;

	/**
	 * Runs the reset at most once per instance, and only while is_allow_reset_logo is set. It
	 * returns false only when it reset just now; it returns true when the option is off or a reset
	 * already ran. Unlike resetView, it marks the new view opaque and always removes the old view.
	 */
	public boolean resetForLogo()
	{
		boolean result = false;
		if (MediaPlayerConfig.PlayerConfig.is_allow_reset_logo)
		{
			if (hasResetForLogo)
			{
				QLogUtil.printTag("TVK_PlayerVideoView.java", 0, 40, "MediaPlayerMgr",
				        "resetForLogo, reset" + serialNo + ", return, mHaveReset");
				result = true;
			}
			else
			{
				QLogUtil.printTag("TVK_PlayerVideoView.java", 0, 40, "MediaPlayerMgr",
				        "resetForLogo, reset" + serialNo + ", mHaveReset: " + hasResetForLogo);
				hasResetForLogo = true;
				
				try
				{
					if (renderMgr != null)
					{
						QLogUtil.printTag("TVK_PlayerVideoView.java", 0, 40, "MediaPlayerMgr",
						        "resetForLogo, stop glrender, NO: " + serialNo);
						renderMgr.stopRender();
						renderMgr = null;
					}
				}
				catch (Exception e)
				{
					QLogUtil.e("MediaPlayerMgr", e);
				}

				if (surfaceReady && viewSwitching)
				{
					LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					lp.gravity = Gravity.CENTER;
					surfaceReady = false;
					surface = null;
					renderMgr = null;
					view.setViewCallBack(null);
					IViewBase old = view;
					final IViewBase newView = ViewFactory.createPlayView(appContext, textureEnabled, useGlView,
					        useSurfaceView, vrEnable);
					newView.setViewCallBack(viewCreateListener);
					((View) newView).setVisibility(View.VISIBLE);
					newView.setOpaqueInfo(true);
					newView.setXYaxis(xyAxis);
					old.setOpaqueInfo(false);
					removeView((View) view);
					lastView = null;
					addView((View) newView, lp);
					view = newView;
				}
				else
					renderMgr = null;

				viewSwitching = false;
				QLogUtil.printTag("TVK_PlayerVideoView.java", 0, 40, "MediaPlayerMgr",
				        "resetForLogo , NO: " + serialNo);
			}
		}
		else
		{
			result = true;
		}
		return result;
	}

	public View getCurrentDisplayView()
	{
		return (View) view;
	}

	@Override
	public void setSubtitleString(String subString)
	{

	}

	/**
	 * Rotation applies only to a live VR manager; otherwise the values are dropped and not stored.
	 */
	public void doRotate(float xRotate, float yRotate, float zRotate)
	{
		if (vrEnable && renderMgr != null)
			renderMgr.doRotate(xRotate, yRotate, zRotate);
	}

	public String getSeriableNO()
	{
		return String.valueOf(serialNo);
	}

	/**
	 * Only a positive degree has an effect. With display type 3 it switches the view to render
	 * type false and decode mode 0. With type 2 it applies the degree, relayouts and sets decode
	 * mode 2, and logs any exception from the view instead of throwing it.
	 */
	public void setDegree(int degree)
	{
		if (degree > 0 && displayViewType == 3)
		{
			view.setRenderType(false);
			view.setDecodeMode(0);
		}

		else if (degree > 0 && displayViewType == 2)
		{
			try
			{
				view.setDegree(degree);
				((View) view).requestLayout();
				view.setDecodeMode(2);
			}
			catch (Exception e)
			{
				QLogUtil.printTag("TVK_PlayerVideoView.java", 0, 40, "MediaPlayerMgr",
				        "setdegree not in main looper ");
			}
		}
	}

	/**
	 * Like the other VR setters, it forwards to a live VR manager and always records the value for
	 * applyVrConfig.
	 */
	@Override
	public void setGypSensor(boolean enableGyp)
	{
		if (vrEnable && renderMgr != null)
			renderMgr.enableGypsensor(enableGyp);

		if (vrConfigs != null)
			vrConfigs.put(IRenderMgr.VRCONFIG.GYPSENSOR, enableGyp);
	}

	@Override
	public void setEnableAntDis(boolean enableAntiD)
	{
		if (vrEnable && renderMgr != null)
			renderMgr.enableAntiDis(enableAntiD);

		if (vrConfigs != null)
			vrConfigs.put(IRenderMgr.VRCONFIG.ANTIDIS, enableAntiD);
	}

	@Override
	public void setEnableVREyeControl(boolean enableEyeCt)
	{
		if (vrEnable && renderMgr != null)
			renderMgr.enableEyeControl(enableEyeCt);

		if (vrConfigs != null)
			vrConfigs.put(IRenderMgr.VRCONFIG.EYECTRL, enableEyeCt);
	}

	/**
	 * Replays each recorded VR option onto the current manager; options that were never set keep
	 * the manager's own defaults. It is called right after each VRRenderMgr is built, and does
	 * nothing unless VR is on and a manager exists.
	 */
	final void applyVrConfig()
	{
		if (vrEnable && vrConfigs != null && renderMgr != null)
		{
			if (vrConfigs.containsKey(IRenderMgr.VRCONFIG.VRPATTERN))
				renderMgr.changeVrViewType((Integer) vrConfigs.get(IRenderMgr.VRCONFIG.VRPATTERN));

			if (vrConfigs.containsKey(IRenderMgr.VRCONFIG.GYPSENSOR))
				renderMgr.enableGypsensor((Boolean) vrConfigs.get(IRenderMgr.VRCONFIG.GYPSENSOR));

			if (vrConfigs.containsKey(IRenderMgr.VRCONFIG.ANTIDIS))
				renderMgr.enableAntiDis((Boolean) vrConfigs.get(IRenderMgr.VRCONFIG.ANTIDIS));

			if (vrConfigs.containsKey(IRenderMgr.VRCONFIG.EYECTRL))
				renderMgr.enableEyeControl((Boolean) vrConfigs.get(IRenderMgr.VRCONFIG.EYECTRL));

			QLogUtil.printTag("TVK_PlayerVideoView.java", 0, 40, "MediaPlayerMgr",
			        "VRConfig updated " + vrConfigs.toString());
		}
	}

	/**
	 * The ratio goes only to the current view. chooseDisplayView sets it back to 0, 0.
	 */
	@Override
	public void setRadio(final int widthRatio, final int heightRatio)
	{
		if (this.view != null)
		{
			this.view.setRadio(widthRatio, heightRatio);
		}
	}
}
