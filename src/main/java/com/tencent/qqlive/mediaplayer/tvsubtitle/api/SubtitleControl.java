/*
 * Public contract for subtitle control, created by SubtitleControlFactory and implemented by
 * TVSubtitleController; Callback.onError reports failures in opening, loading or reading, on
 * whichever thread detects them.
 */
package com.tencent.qqlive.mediaplayer.tvsubtitle.api;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

public interface SubtitleControl {

	int open(Context context,
             ViewGroup container,
             TextView bottomTextView,
             TextView topTextview,
             String subtitlePath);

	void close();

	int getText(long pos, byte[] data);

	int seek(long pos);

    void setVideoSize(int width, int height);

    void setCallback(Callback callback);

    void clearCallback();

    interface Callback {
		void onError();
	}
}
