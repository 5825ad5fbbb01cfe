/*
 * Creates a TVSubtitleController by class name through its public no-argument constructor and
 * returns it as SubtitleControl.
 */
package com.tencent.qqlive.mediaplayer.tvsubtitle.api;

import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

import java.lang.reflect.Constructor;

public class SubtitleControlFactory {
	public SubtitleControlFactory() {

	}

	public static SubtitleControl create() {
		SubtitleControl subtitleControl = null;
		try {
			Class<?> cls = Class.forName("com.tencent.qqlive.mediaplayer.tvsubtitle.TVSubtitleController");
			Constructor<?> constructor = cls.getConstructor();
			subtitleControl = (SubtitleControl)constructor.newInstance();
		} catch (Throwable e) {
			QLogUtil.e("MediaPlayerMgr", e);
			subtitleControl = null;
		}
		return subtitleControl;
	}
}
