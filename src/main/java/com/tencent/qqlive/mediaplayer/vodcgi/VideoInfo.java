/*
 * Parses the play manager's JSON info text into a read-only holder of the format, the hevc flag
 * and the current definition name.
 */
package com.tencent.qqlive.mediaplayer.vodcgi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A video's play info, as the play manager's info text gives it.
 */
public class VideoInfo {

	public static class DefnInfo {
		private final String mDefnName;

		DefnInfo(String defnName) {
			mDefnName = defnName;
		}

		public String getmDefnName() {
			return mDefnName;
		}
	}

	private String format;
	private boolean hevc;
	private DefnInfo curDefinition;

	/**
	 * Reads the JSON info text: its definition, format and hevc.
	 */
	public static VideoInfo parse(String text) throws JSONException {
		JSONObject json = new JSONObject(text);
		VideoInfo info = new VideoInfo();
		// Only format is required: getString throws JSONException when it is missing. hevc falls
		// back to false and definition to an empty name, so getCurDefinition is never null after
		// parse.
		info.format = json.getString("format");
		info.hevc = json.optBoolean("hevc", false);
		info.curDefinition = new DefnInfo(json.optString("definition", ""));
		return info;
	}

	public String getFormat() {
		return format;
	}

	public boolean isHevc() {
		return hevc;
	}

	public DefnInfo getCurDefinition() {
		return curDefinition;
	}
}
