/*
 * Drives subtitle display. open starts a thread that creates a native handle; getText reads the
 * line at a position and posts tasks that fill or clear the top and bottom TextViews on the UI
 * thread; close posts a UI clear and a release on the executor. Those task and listener classes
 * read and write these fields directly. State moves from SUBTITLE_INIT to SUBTITLE_LOADING once a
 * handle exists, then to SUBTITLE_LOAD_OK or SUBTITLE_LOAD_ERR from NativeListener, and back to
 * SUBTITLE_INIT on release.
 */
package com.tencent.qqlive.mediaplayer.tvsubtitle;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqlive.mediaplayer.tvsubtitle.api.SubtitleControl;
import com.tencent.qqlive.mediaplayer.tvsubtitlenative.SubtitleNativeListener;
import com.tencent.qqlive.mediaplayer.tvsubtitlenative.TVSubtitleNative;
import com.tencent.qqlive.mediaplayer.utils.DeviceUtils;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtils;

public class TVSubtitleController implements SubtitleControl {

    public enum SubTitleState
    {
        SUBTITLE_INIT,
        SUBTITLE_LOADING,
        SUBTITLE_LOAD_OK,
        SUBTITLE_LOAD_ERR,
    }

    Context context;
    TextView bottomText;
    TextView topText;
    ViewGroup container;
    Thread loadThread;
    Callback callback;
    boolean topTextVisible = false;
    long lastShowTime;

    /**
     * Non-zero from a successful create in OpenTask until the end of ReleaseTask; open refuses
     * while it is non-zero.
     */
    long handle = 0;
    /**
     * Null when the native library failed to load; OpenTask, ReleaseTask, getText and seek check
     * it.
     */
    static TVSubtitleNative nativeSubtitle = TVSubtitleNative.getInstance();
    SubtitleNativeListener nativeListener;
    SubTitleState state = SubTitleState.SUBTITLE_INIT;
    String subtitlePath;
    private int lastWidth = 0;
    private int baseSize = 0;

    public TVSubtitleController(){
        nativeListener = new NativeListener(this);
    }

    /**
     * Returns -1 while a handle is held or when the path is null or empty, and otherwise 0 at
     * once; loading goes on in the background, and failures arrive through callback.onError.
     */
    @Override
    public int open(final Context context, ViewGroup container, TextView bottomTextView, TextView topTextView, String subtitlePath) {
        int ret = 0;
        if (handle != 0 ||
                TextUtils.isEmpty(subtitlePath)) {
            QLogUtil.printTag("TVSubtitleController.java", 0, 10, "MediaplayerMgr", "subtitleOpen error.");
            ret = -1;
        } else {
            this.context = context;
            this.container = container;
            this.bottomText = bottomTextView;
            this.topText = topTextView;
            this.subtitlePath = subtitlePath;
            loadThread = new Thread(new OpenTask(this));
            loadThread.start();
            // CreateViewsTask builds only the missing view, so a caller may pass one view and let
            // the other be made.
            if (this.bottomText == null || topText == null) {
                ThreadUtils.runOnUiThread(new CreateViewsTask(this));
            }
        }
        return ret;
    }

    /**
     * Returns at once only when nothing is open and no load thread is alive; otherwise clearing
     * the views and releasing the native handle run on separate threads.
     */
    @Override
    public void close() {
        // A load that is still running is closed too: ReleaseTask waits for it.
        Thread loader = loadThread;
        if ((handle == 0 ||
                state == SubTitleState.SUBTITLE_INIT) && (loader == null || !loader.isAlive())) {
            return;
        }
        ThreadUtils.runOnUiThread(new ClearTextTask(this));
        ThreadUtils.executor.execute(new ReleaseTask(this));
    }

    /**
     * Returns -1 without a handle or after a failed load, and 0 while loading or when no text is
     * read. After a successful read it returns the byte count; the text itself reaches the screen
     * through posted UI tasks, not the return value.
     */
    @Override
    public int getText(long pos, byte[] data) {
        if (nativeSubtitle == null) {
            return -1;
        }
        if (handle == 0 ||
                state == SubTitleState.SUBTITLE_INIT ||
                state == SubTitleState.SUBTITLE_LOAD_ERR) {
            return -1;
        }
        int ret = 0;
        if (state == SubTitleState.SUBTITLE_LOAD_OK) {
            int len = nativeSubtitle.readText(handle, pos, 0, data);
            if (len > 0) {
                String subText = new String(data, 0, len);
                // Keep only the part after the fourth comma of a "Dialogue:" line
                if (subText.startsWith("Dialogue:")) {
                    // A limit of 5 keeps later commas in the text: "Dialogue:a,b,c,d,Hi, there"
                    // gives "Hi, there". Fewer than five parts, or an empty fifth part, keeps the
                    // whole line.
                    String[] subs = subText.split(",", 5);
                    if (subs != null && subs.length == 5) {
                        if (!TextUtils.isEmpty(subs[4])) {
                            subText = subs[4];
                        }
                    }
                }
                // "{\an8}" marks a line shown at the top of the screen
                if (subText.startsWith("{\\an8}")) {
                    ThreadUtils.runOnUiThread(new ShowTopTextTask(this, subText));
                } else {
                    ThreadUtils.runOnUiThread(new ShowBottomTextTask(this, subText));
                }
                ret = len;
            } else {
                // For a non-positive result, -101 and -102 clear both lines, -1 reports onError,
                // and other values change nothing on screen here.
                switch (len) {
                    case -101:
                    case -102:
                        ThreadUtils.runOnUiThread(new ClearBothTextTask(this));
                        break;
                    case -1:
                        if (callback != null) {
                            callback.onError();
                        }
                        break;

                    default:
                        break;
                }
                // Checked only on reads that return no text: a top line shown at 10000 ms is
                // cleared by the first such read at or after 11500 ms.
                if (topTextVisible && topText != null && (System.currentTimeMillis() - lastShowTime >= 1500)) {
                    ThreadUtils.runOnUiThread(new ClearTopTextTask(this));
                    topTextVisible = false;
                }
            }
        }
        return ret;

    }

    /**
     * Same guards as getText; the native seek result is returned only in SUBTITLE_LOAD_OK, and 0
     * while loading.
     */
    @Override
    public int seek(long pos) {
        if (nativeSubtitle == null) {
            return -1;
        }
        if (handle == 0 ||
                state == SubTitleState.SUBTITLE_INIT ||
                state == SubTitleState.SUBTITLE_LOAD_ERR) {
            return -1;
        }
        int ret = 0;
        if (state == SubTitleState.SUBTITLE_LOAD_OK) {
            ret = nativeSubtitle.seek(handle, pos, 0);
        }
        return ret;
    }

    /**
     * Scales both views from the 32 sp base by screen width over video width: a 1920-pixel screen
     * with a 960-pixel video gives 64 sp. A zero size or a width equal to lastWidth is ignored.
     */
    @Override
    public void setVideoSize(int width, int height){
        if (width == 0 || height == 0 || lastWidth == width) {
            return;
        }
        if (context != null) {
            int screenWidth = DeviceUtils.getScreenWidth(context);
            if (bottomText != null && topText != null) {
                float systemSize = 32.f;
                float textSize = systemSize * (screenWidth / (float)width);
                topText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                bottomText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
        }
    }
    
    @Override
    public void setCallback(Callback callback) {
    	this.callback = callback;
    }
    
    @Override
    public void clearCallback() {
    	this.callback = null;
    }
}
