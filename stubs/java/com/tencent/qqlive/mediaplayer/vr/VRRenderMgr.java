package com.tencent.qqlive.mediaplayer.vr;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.videoad.playerview.GLRenderMgr;

/**
 * Stand-in for the product's VR renderer, which is not rebuilt here. Like the GLRenderMgr
 * stand-in it draws nothing and keeps what it is given; it also keeps the context.
 */
public class VRRenderMgr extends GLRenderMgr {

	public Context context;

	public VRRenderMgr(Context context, Object surface, int width, int height) {
		super(surface, width, height);
		this.context = context;
	}
}
