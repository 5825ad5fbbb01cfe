/*
 * Holds one video request: the play type, vid and cid fixed at construction, plus three string
 * maps that collect request extras. The getters return the live maps, not copies. So a put through
 * getConfigMap lands in the same map that addConfigMap writes.
 */
package com.tencent.qqlive.mediaplayer.api;

import java.util.HashMap;
import java.util.Map;

/**
 * The video to play: its play type, vid and cid, and the extra values its request carries.
 */
public class TVK_PlayerVideoInfo {

	private int playType;
	private String vid;
	private String cid;
	private boolean needCharge = false;
	private boolean drm = false;
	private Map<String, String> configMap = new HashMap<String, String>();
	private Map<String, String> proxyExtraMap = new HashMap<String, String>();
	private Map<String, String> extraRequestParamsMap = new HashMap<String, String>();

	public TVK_PlayerVideoInfo(int playType, String vid, String cid) {
		this.playType = playType;
		this.vid = vid;
		this.cid = cid;
	}

	public int getPlayType() {
		return playType;
	}

	public String getVid() {
		return vid;
	}

	public String getCid() {
		return cid;
	}

	public boolean isNeedCharge() {
		return needCharge;
	}

	public boolean isDrm() {
		return drm;
	}

	public Map<String, String> getConfigMap() {
		return configMap;
	}

	/**
	 * Config values such as "usecacheflag".
	 */
	public void addConfigMap(String key, String value) {
		// A put replaces any earlier value for the same key. HashMap also accepts a null key or
		// value.
		configMap.put(key, value);
	}

	public Map<String, String> getProxyExtraMap() {
		return proxyExtraMap;
	}

	public void addProxyExtraMap(String key, String value) {
		proxyExtraMap.put(key, value);
	}

	/**
	 * This map has no add method, so callers fill it through the returned map.
	 */
	public Map<String, String> getExtraRequestParamsMap() {
		return extraRequestParamsMap;
	}
}
