package com.tencent.qqlive.mediaplayer.player;

import android.content.Context;
import android.os.Handler;

import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.PictureWithMetadata;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Picture;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the product's native software player, which cannot be had here. It hands decoding
 * to JCodec and plays H.264 MP4 given as a path, or as a file: or http: URL, on a thread of its
 * own: it opens the source, goes to the start position and posts 2 (prepared); after start every
 * frame goes to the PlayerListener as YUV420 planar bytes; seekTo posts 1 once there; after the
 * last frame it posts 0. A source it cannot open or decode posts 2001. It shows nothing and plays
 * no sound; options are kept.
 */
public class SelfSoftPlayer implements IPlayerBase {

	private static final int MSG_COMPLETE = 0;
	private static final int MSG_SEEK_COMPLETE = 1;
	private static final int MSG_PREPARED = 2;
	private static final int MSG_OPEN_ERROR = 2001;

	private final Handler handler;
	private PlayerListener listener;
	private boolean frameOutEnabled = false;
	private boolean captureMode = false;
	private boolean outputMute = false;
	private final Map<Integer, String[]> options = new HashMap<Integer, String[]>();

	private boolean started = false;
	private boolean paused = false;
	private boolean stopped = false;
	private long seekTarget = -1;

	public SelfSoftPlayer(Context context, Handler handler, IVideoViewBase view) {
		this.handler = handler;
	}

	@Override
	public void openPlayer(final String url, String[] backUrls, final long startPosition, long skipEnd) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				play(url, startPosition);
			}
		}, "SelfSoftPlayer");
		thread.setDaemon(true);
		thread.start();
	}

	private void post(int what) {
		synchronized (this) {
			if (stopped) {
				return;
			}
		}
		handler.sendEmptyMessage(what);
	}

	private static File open(String url) throws Exception {
		if (url.startsWith("file:")) {
			return new File(new URI(url));
		}
		if (url.startsWith("http:") || url.startsWith("https:")) {
			File file = File.createTempFile("selfsoftplayer", ".mp4");
			file.deleteOnExit();
			try (InputStream in = new URL(url).openStream()) {
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			return file;
		}
		return new File(url);
	}

	private void play(String url, long startPosition) {
		SeekableByteChannel channel = null;
		try {
			channel = NIOUtils.readableChannel(open(url));
			FrameGrab grab = FrameGrab.createFrameGrab(channel);
			if (startPosition > 0) {
				grab.seekToSecondPrecise(startPosition / 1000.0);
			}
			post(MSG_PREPARED);
			while (true) {
				long seek;
				synchronized (this) {
					while (!stopped && seekTarget < 0 && (!started || paused)) {
						wait();
					}
					if (stopped) {
						break;
					}
					seek = seekTarget;
					seekTarget = -1;
				}
				if (seek >= 0) {
					grab.seekToSecondPrecise(seek / 1000.0);
					post(MSG_SEEK_COMPLETE);
					continue;
				}
				PictureWithMetadata frame = grab.getNativeFrameWithMetadata();
				if (frame == null) {
					post(MSG_COMPLETE);
					break;
				}
				deliver(frame);
			}
		} catch (Throwable e) {
			QLogUtil.printTag("SelfSoftPlayer.java", 0, 10, "MediaPlayerMgr", "play failed: " + e.toString());
			post(MSG_OPEN_ERROR);
		} finally {
			NIOUtils.closeQuietly(channel);
		}
	}

	/**
	 * JCodec keeps samples less 128; the frame goes out as plain 0 to 255 bytes, plane after plane.
	 */
	private void deliver(PictureWithMetadata frame) {
		Picture picture = frame.getPicture();
		if (picture.getCrop() != null) {
			picture = picture.cloneCropped();
		}
		int size = 0;
		for (int i = 0; i < 3; i++) {
			size += picture.getPlaneWidth(i) * picture.getPlaneHeight(i);
		}
		byte[] data = new byte[size];
		int offset = 0;
		for (int i = 0; i < 3; i++) {
			byte[] plane = picture.getPlaneData(i);
			int length = picture.getPlaneWidth(i) * picture.getPlaneHeight(i);
			for (int j = 0; j < length; j++) {
				data[offset++] = (byte) (plane[j] + 128);
			}
		}
		PlayerListener target;
		synchronized (this) {
			target = stopped || !frameOutEnabled ? null : listener;
		}
		if (target != null) {
			target.onVideoFrameOut(data, picture.getWidth(), picture.getHeight(),
					Math.round(frame.getTimestamp() * 1000));
		}
	}

	@Override
	public synchronized void start() {
		started = true;
		paused = false;
		notifyAll();
	}

	@Override
	public synchronized void pause() {
		paused = true;
	}

	@Override
	public synchronized void stop() {
		stopped = true;
		notifyAll();
	}

	@Override
	public synchronized void seekTo(int position, int mode) {
		seekTarget = Math.max(0, position);
		notifyAll();
	}

	@Override
	public synchronized void setCaptureMode(boolean captureMode) {
		this.captureMode = captureMode;
	}

	@Override
	public synchronized void setOutputMute(boolean mute) {
		this.outputMute = mute;
	}

	@Override
	public synchronized void setPlayerListener(PlayerListener listener) {
		this.listener = listener;
	}

	@Override
	public synchronized void setFrameOutEnabled(boolean enabled) {
		this.frameOutEnabled = enabled;
	}

	@Override
	public synchronized void setPlayerOption(int option, String value) {
		options.put(option, new String[] {value});
	}

	@Override
	public synchronized void setPlayerOptions(int option, String value1, String value2, String value3) {
		options.put(option, new String[] {value1, value2, value3});
	}
}
