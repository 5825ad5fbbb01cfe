/*
 * Values come in only through the seven-argument constructor. The no-argument constructor leaves
 * every string null and vip false, so code reading these getters must allow for nulls.
 */
package com.tencent.qqlive.mediaplayer.api;

/**
 * Who watches: the login and open-platform values a video request carries.
 */
public class TVK_UserInfo {

	private String loginCookie;
	private String openId;
	private String accessToken;
	private String oauthConsumeKey;
	private String pf;
	private String wxOpenID;
	private boolean vip = false;

	public TVK_UserInfo() {
	}

	public TVK_UserInfo(String loginCookie, String openId, String accessToken, String oauthConsumeKey, String pf,
			String wxOpenID, boolean vip) {
		this.loginCookie = loginCookie;
		this.openId = openId;
		this.accessToken = accessToken;
		this.oauthConsumeKey = oauthConsumeKey;
		this.pf = pf;
		this.wxOpenID = wxOpenID;
		this.vip = vip;
	}

	public String getLoginCookie() {
		return loginCookie;
	}

	public String getOpenId() {
		return openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getOauthConsumeKey() {
		return oauthConsumeKey;
	}

	public String getPf() {
		return pf;
	}

	/**
	 * The getter's name differs from the field name wxOpenID, so callers must use getWx_openID.
	 */
	public String getWx_openID() {
		return wxOpenID;
	}

	public boolean isVip() {
		return vip;
	}
}
