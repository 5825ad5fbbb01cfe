package com.tencent.qqlive.mediaplayer.tvsubtitle.api;

import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

import java.lang.reflect.Constructor;

public class SubtitleControlFactory {
	public SubtitleControlFactory() {

	}

	/**
	 * Looked up by name through reflection, so the implementation need not be linked. Any failure,
	 * including a missing class, is logged and yields null.
	 */
	public static SubtitleControl create() {
		SubtitleControl subtitleControl = null;
		try {
			Class<?> cls = Class.forName("com.tencent.qqlive.mediaplayer.tvsubtitle.TVSubtitleController");
			Class cls2 = cls;
			Class[] arrayOfClass = new Class[0];
			Constructor localConstructor = cls2.getConstructor(arrayOfClass);
            Object[] arrayOfObject = new Object[0];
			subtitleControl = (SubtitleControl)localConstructor.newInstance(arrayOfObject);
		} catch (Throwable e) {
			QLogUtil.e("MediaPlayerMgr", e);
			subtitleControl = null;
		}
		return subtitleControl;
	}
}
