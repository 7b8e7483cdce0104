/*
 * Holds the settings read from a Properties file. inflactBean parses each numeric key with
 * readInt, so a missing or malformed number becomes 0, and copies appkey and appid as raw strings.
 * The resulting object is then read and changed through getters and setters.
 */
package com.lorsaro.msdk.api;

import android.content.Context;

import java.util.Properties;

/**
 * jlconfig 的配置项
 */
public class InitBean {
	private int usesdk;
	private int isSplashShow;
	private int usePlatformExit;
	private int isPushDelay;
	private int debug;
	private int testTag;
	private int isSDK202;
	private int isSDK210;
	private String appkey;
	private String appid;

	/**
	 * 从配置读取，配置为空时返回 null，缺少或非法的数字为 0
	 */
	public static InitBean inflactBean(Context context, Properties prop) {
		// A missing configuration gives no bean at all, so callers must check for null.
		if (prop == null) {
			return null;
		}
		InitBean bean = new InitBean();
		bean.usesdk = readInt(prop, "usesdk");
		bean.isSplashShow = readInt(prop, "isSplashShow");
		bean.usePlatformExit = readInt(prop, "usePlatformExit");
		bean.isPushDelay = readInt(prop, "isPushDelay");
		bean.debug = readInt(prop, "debug");
		bean.testTag = readInt(prop, "testTag");
		bean.isSDK202 = readInt(prop, "isSDK202");
		bean.isSDK210 = readInt(prop, "isSDK210");
		// These stay null when the key is absent, unlike the numeric fields, which become 0.
		bean.appkey = prop.getProperty("appkey");
		bean.appid = prop.getProperty("appid");
		return bean;
	}

	/**
	 * Trims before parsing: " 1 " gives 1, a missing key gives 0, and "abc" or an int overflow
	 * such as "99999999999" hits NumberFormatException and also gives 0.
	 */
	private static int readInt(Properties prop, String key) {
		try {
			return Integer.parseInt(prop.getProperty(key, "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public int getUsesdk() {
		return usesdk;
	}

	public void setUsesdk(int usesdk) {
		this.usesdk = usesdk;
	}

	public void setIsSplashShow(int isSplashShow) {
		this.isSplashShow = isSplashShow;
	}

	public int getUsePlatformExit() {
		return usePlatformExit;
	}

	public void setUsePlatformExit(int usePlatformExit) {
		this.usePlatformExit = usePlatformExit;
	}

	public int getIsPushDelay() {
		return isPushDelay;
	}

	public int getDebug() {
		return debug;
	}

	public int getTestTag() {
		return testTag;
	}

	public int getIsSDK202() {
		return isSDK202;
	}

	public int getIsSDK210() {
		return isSDK210;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	@Override
	public String toString() {
		// Prints "***" in place of a set appkey and "null" when it is unset; the other fields
		// print as they are.
		return "InitBean{usesdk=" + usesdk + ", isSplashShow=" + isSplashShow + ", usePlatformExit=" + usePlatformExit
				+ ", isPushDelay=" + isPushDelay + ", debug=" + debug + ", testTag=" + testTag
				+ ", isSDK202=" + isSDK202 + ", isSDK210=" + isSDK210
				+ ", appkey=" + (appkey == null ? "null" : "***") + ", appid=" + appid + "}";
	}
}
