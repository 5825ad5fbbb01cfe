/*
 * Three lookup tables are filled once in the constructor. getName picks a table by kind and falls
 * back to the decimal code, so it never returns null.
 */
package com.tencent.qqlive.mediaplayer.logic;

import java.util.HashMap;
import java.util.Map;

/**
 * Names codes for the log: kind 1 player messages, 2 and 4 formats, 5 error codes. An unknown code
 * is named by its number.
 */
public class CodeNameFormatter {

	private final Map<Integer, String> messages = new HashMap<Integer, String>();
	private final Map<Integer, String> formats = new HashMap<Integer, String>();
	private final Map<Integer, String> errors = new HashMap<Integer, String>();

	public CodeNameFormatter() {
		messages.put(0, "PLAY_COMPLETE");
		messages.put(1, "SEEK_COMPLETE");
		messages.put(2, "PREPARED");
		messages.put(21, "START_BUFFERING");
		messages.put(22, "END_BUFFERING");
		messages.put(2001, "PLAYER_OPEN_ERROR");
		messages.put(900004, "PLAY_INFO_DATA");
		messages.put(900005, "PLAY_INFO_ERROR");
		formats.put(PlayerFormatUtils.FORMAT_UNKNOWN, "unknown");
		formats.put(PlayerFormatUtils.FORMAT_MP4, "mp4");
		formats.put(PlayerFormatUtils.FORMAT_HLS, "hls");
		errors.put(10005, "PLAY_INFO_EMPTY");
		// Keying this entry by the constant means the name follows if ERROR_BAD_PLAY_INFO changes.
		errors.put(DownloadCallbackWrapper.ERROR_BAD_PLAY_INFO, "PLAY_INFO_UNREADABLE");
	}

	public String getName(int kind, int code) {
		// Kind 3, or any kind other than 1, 2, 4 and 5, selects no table, so the code comes back
		// as a number. For example, getName(3, 2) gives "2", while getName(2, 2) gives "hls".
		Map<Integer, String> names = kind == 1 ? messages : (kind == 2 || kind == 4) ? formats : kind == 5 ? errors : null;
		String name = names == null ? null : names.get(code);
		return name != null ? name : String.valueOf(code);
	}
}
