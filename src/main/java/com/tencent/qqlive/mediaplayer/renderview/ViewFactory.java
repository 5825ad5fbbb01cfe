/*
 * Builds the render view for a player view. Only the texture flag picks the class; openGL,
 * surfaceView and vr do not change it.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import android.content.Context;

public class ViewFactory {

	/**
	 * A TextureView-based render view in texture mode, a SurfaceView-based one otherwise.
	 */
	public static IViewBase createPlayView(Context context, boolean texture, boolean openGL, boolean surfaceView,
			boolean vr) {
		if (texture) {
			return new TextureRenderView(context);
		}
		return new SurfaceRenderView(context);
	}
}
