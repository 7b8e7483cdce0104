/*
 * Stores the SDK's cached values in one private SharedPreferences file. Each value sits under a
 * fixed key and is read and written through small static getters and setters. String reads default
 * to "" and boolean reads to false, so callers never get null back. Writes go through apply():
 * they show up in memory at once and reach disk in the background. The class also loads asset
 * Properties, reads the Wi-Fi MAC and the telephony device id, and shows notice, activation-code
 * and toast UI.
 */
package com.lorsaro.msdk.api;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.lorsaro.msdk.views.SQActivationCodeDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * SDK 的缓存（一个 SharedPreferences 文件）和常用工具
 */
public class MultiSDKUtils {
	/**
	 * Name of the one preference file that every accessor below reads or writes.
	 */
	private static final String PREFS_NAME = "jl_multi_sdk";

	/**
	 * Preference keys; each accessor below uses exactly one of them, so renaming one loses any
	 * value already stored under the old name.
	 */
	private static final String KEY_DEV_MAC = "dev_mac";
	private static final String KEY_DEV_IMEI = "dev_imei";
	private static final String KEY_DEV_ID = "dev_id";
	private static final String KEY_GID = "gid";
	private static final String KEY_PID = "pid";
	private static final String KEY_REFER = "refer";
	private static final String KEY_KEY = "key";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_USERID = "userid";
	private static final String KEY_USERNAME = "username";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_CODE_OF_LOGIN = "code_of_login";
	private static final String KEY_VERIFY_TOKEN_URL = "verify_token_url";
	private static final String KEY_PAY_ORDER_URL = "pay_order_url";
	private static final String KEY_SUBMIT_URL = "submit_url";
	private static final String KEY_ENTER_URL = "enter_url";
	private static final String KEY_PUSH_URL = "push_url";
	private static final String KEY_PUSH_DELAY = "push_delay";
	private static final String KEY_PUSH_IS_DELAY = "push_is_delay";
	private static final String KEY_SERVERID = "serverid";
	private static final String KEY_ROLEID = "roleid";
	private static final String KEY_ROLENAME = "rolename";
	private static final String KEY_ROLELEVEL = "rolelevel";

	/**
	 * Looked up by name on every call.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static void putString(Context context, String key, String value) {
		// Storing a null value removes the key, so a later read returns "" again.
		prefs(context).edit().putString(key, value).apply();
	}

	/**
	 * Public so callers can read any key by its raw name; a missing key gives "".
	 */
	public static String getString(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	/**
	 * A missing key, or one never written as a boolean, reads as false.
	 */
	public static boolean getBoolean(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	/**
	 * Same body as removeBoolean: removing a key does not depend on the type of its value.
	 */
	public static void removeString(Context context, String key) {
		prefs(context).edit().remove(key).apply();
	}

	public static void removeBoolean(Context context, String key) {
		prefs(context).edit().remove(key).apply();
	}

	public static String getDevMac(Context context) {
		return getString(context, KEY_DEV_MAC);
	}

	public static void setDevMac(Context context, String mac) {
		putString(context, KEY_DEV_MAC, mac);
	}

	public static String getDevImei(Context context) {
		return getString(context, KEY_DEV_IMEI);
	}

	public static void setDevImei(Context context, String imei) {
		putString(context, KEY_DEV_IMEI, imei);
	}

	public static String getDevID(Context context) {
		return getString(context, KEY_DEV_ID);
	}

	public static void setDevID(Context context, String dev) {
		putString(context, KEY_DEV_ID, dev);
	}

	public static String getGID(Context context) {
		return getString(context, KEY_GID);
	}

	public static void setGID(Context context, String gid) {
		putString(context, KEY_GID, gid);
	}

	public static String getPID(Context context) {
		return getString(context, KEY_PID);
	}

	public static void setPID(Context context, String pid) {
		putString(context, KEY_PID, pid);
	}

	public static String getRefer(Context context) {
		return getString(context, KEY_REFER);
	}

	public static void setRefer(Context context, String refer) {
		putString(context, KEY_REFER, refer);
	}

	public static void setKey(Context context, String key) {
		putString(context, KEY_KEY, key);
	}

	public static void setToken(Context context, String token) {
		putString(context, KEY_TOKEN, token);
	}

	public static void setUserid(Context context, String userid) {
		putString(context, KEY_USERID, userid);
	}

	public static void setUsername(Context context, String username) {
		putString(context, KEY_USERNAME, username);
	}

	public static void setPassword(Context context, String password) {
		putString(context, KEY_PASSWORD, password);
	}

	public static String getCodeOfLogin(Context context) {
		return getString(context, KEY_CODE_OF_LOGIN);
	}

	public static void setCodeOfLogin(Context context, String code) {
		putString(context, KEY_CODE_OF_LOGIN, code);
	}

	public static void setVerifyTokenUrl(Context context, String url) {
		putString(context, KEY_VERIFY_TOKEN_URL, url);
	}

	public static void setPayOrderUrl(Context context, String url) {
		putString(context, KEY_PAY_ORDER_URL, url);
	}

	public static void setSubmitUrl(Context context, String url) {
		putString(context, KEY_SUBMIT_URL, url);
	}

	public static void setEnterUrl(Context context, String url) {
		putString(context, KEY_ENTER_URL, url);
	}

	public static void setPushUrl(Context context, String url) {
		putString(context, KEY_PUSH_URL, url);
	}

	/**
	 * Stored as a long, unlike the string values; a read must use the long type or it will throw
	 * ClassCastException.
	 */
	public static void setPushDelay(Context context, long delay) {
		prefs(context).edit().putLong(KEY_PUSH_DELAY, delay).apply();
	}

	/**
	 * Stored as a boolean, so getBoolean with this key reads it back, defaulting to false.
	 */
	public static void setPushIsDelay(Context context, boolean isDelay) {
		prefs(context).edit().putBoolean(KEY_PUSH_IS_DELAY, isDelay).apply();
	}

	public static void setServerid(Context context, String serverId) {
		putString(context, KEY_SERVERID, serverId);
	}

	public static void setRoleid(Context context, String roleId) {
		putString(context, KEY_ROLEID, roleId);
	}

	public static void setRolename(Context context, String roleName) {
		putString(context, KEY_ROLENAME, roleName);
	}

	public static void setRolelevel(Context context, String roleLevel) {
		putString(context, KEY_ROLELEVEL, roleLevel);
	}

	/**
	 * assets 下的配置文件，不存在时返回 null
	 */
	public static Properties readPropertites(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			Properties prop = new Properties();
			prop.load(in);
			in.close();
			return prop;
		} catch (IOException e) {
			return null;
		}
	}

	public static String getMac(Context context) {
		try {
			// Goes through the application context to get the Wi-Fi service.
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			// A null address becomes "", and any exception, such as a missing permission, also
			// gives "".
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Like getMac, this turns a null id or any exception into "".
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 公告框：WebView 加载 url
	 */
	public static void showNoticeDialog(Context context, String title, String url) {
		// A dialog built in code whose whole content is one WebView; the page starts loading
		// before the dialog is shown.
		Dialog dialog = new Dialog(context);
		dialog.setTitle(title);
		WebView webView = new WebView(context);
		webView.loadUrl(url);
		dialog.setContentView(webView);
		dialog.show();
	}

	public static void showActivationCodeDialog(Context context, String betaInfo,
			SQActivationCodeDialog.CheckActivationCodeCallback callback) {
		// Builds and shows the dialog in one step; the callback is handed straight to the dialog.
		new SQActivationCodeDialog(context, betaInfo, callback).show();
	}

	public static void showTips(Context context, String msg) {
		// Uses the short display duration.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
