/*
 * Implements the game-facing SDK entry point as an abstract base, whose subclass supplies the
 * platform implementation through getPlatform. init stores the Activity and listener, then asks
 * for the phone-state and storage permissions. Once they are granted it runs initCore, which reads
 * the local config into initBean and sqAppConfig, caches device ids and sends the activation
 * request. The JSON reply is handled by the onActive* steps in a fixed order before initPaltform
 * creates sdkapi. Login, pay, account, logout, role and lifecycle calls then forward to sdkapi.
 * Static fields (sdkapi, initBean, init flags) are shared so the static log helpers can read the
 * debug switch.
 */
package com.lorsaro.msdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.pelvitec.bean.UserInfo;
import com.pelvitec.utils.AccountTools;
import com.pelvitec.utils.PermissionHelper;
import com.pelvitec.utils.SettingHelper;
import com.pelvitec.utils.Util;
import com.lorsaro.common.dialog.CommonAlertDialog;
import com.lorsaro.common.dialog.PermissionDialog;
import com.lorsaro.common.track.SqTrackAction;
import com.lorsaro.common.track.SqTrackActionManager;
import com.lorsaro.common.util.DeviceUtils;
import com.lorsaro.msdk.api.IMUrl;
import com.lorsaro.msdk.api.InitBean;
import com.lorsaro.msdk.api.JLResultListener;
import com.lorsaro.msdk.api.PelviTecInterface;
import com.lorsaro.msdk.api.MRequestCallBack;
import com.lorsaro.msdk.api.MRequestManager;
import com.lorsaro.msdk.api.MultiSDKUtils;
import com.lorsaro.msdk.api.SQAppConfig;
import com.lorsaro.msdk.api.SQUpdateManager;
import com.lorsaro.msdk.api.tool.IScreenshotListener;
import com.lorsaro.msdk.utils.AlarmUtil;
import com.lorsaro.msdk.utils.MUtil;
import com.lorsaro.msdk.utils.TimeUtils;
import com.lorsaro.msdk.utils.ViewUtils;
import com.lorsaro.msdk.utils.ZipString;
import com.lorsaro.msdk.views.SQActivationCodeDialog;
import com.lorsaro.msdk.views.SQSplashDialogBlackStyle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJLCore implements PelviTecInterface {

	public static JLCore instance;
	public Context context = null;
	private JLResultListener mInitListener;
	/**
	 * Kept so initPaltform can pass it to sdkapi when it was set before the platform existed;
	 * setBackToGameLoginListener also forwards it directly once sdkapi is present.
	 */
	public JLResultListener back2GameListener;
	/**
	 * Stored like back2GameListener, and also called by onActiveResUser with the token, gid and
	 * pid bundle when the activation reply carries a user.
	 */
	public JLResultListener switchAccountListener;
	/**
	 * Listener given to initCore. It is assigned after initSQPlatformRequest has started the
	 * request and is read only when the reply reaches initPaltform, which hands it to getPlatform.
	 */
	public JLResultListener baseInitListener;
	/**
	 * Set from the "debug" property of SDK_INFO_FILE in initConfig, or "0" when that property is
	 * absent. Only the exact value "1" turns on the System.out echo in sendLogBase4CP and
	 * sendLogPlat4CP.
	 */
	public static String debug4cp; // 默认是不显示打印
	/**
	 * 信息存储的文件名
	 */
	public static final String SDK_INFO_FILE = "jl_info";
	
	/**
	 * Properties file read by initConfig through MultiSDKUtils.readPropertites and turned into
	 * initBean.
	 */
	public static final String CONFIG_FILE = "jlconfig";
	
	public static final String TOKEN = "token";
	
	/**
	 * Bundle and config keys used for login and init results; LOGIN_KEY_TOKEN has the same value
	 * as TOKEN.
	 */
	public static final String LOGIN_KEY_PID = "pid";
	public static final String LOGIN_KEY_GID = "gid";
	public static final String LOGIN_KEY_TOKEN = "token";
	public static final String LOGIN_KEY_USERNAME = "username";
	public static final String LOGIN_KEY_USERID = "userid";
	public static final String LOGIN_KEY_BETA = "beta";
	public static final String LOGIN_KEY_NURL = "nurl";
	
	/**
	 * 上报的玩家信息的key
	 */
	public static final String INFO_SERVERID = "serverId";
	/**
	 * Keys looked up in the role-info maps by showRoleInfo and submitRoleInfo; the game must use
	 * these exact strings.
	 */
	public static final String INFO_SERVERNAME = "serverName";
	public static final String INFO_ROLEID = "roleId";
	public static final String INFO_ROLENAME = "roleName";
	public static final String INFO_ROLELEVEL = "roleLevel";
	public static final String INFO_BALANCE = "balance";
	public static final String INFO_PARTYNAME = "partyName";
	public static final String INFO_VIPLEVEL = "vipLevel";
	public static final String INFO_ROLE_TIME_CREATE = "roleCTime";
	public static final String INFO_ROLE_TIME_LEVEL = "roleLevelMTime";
	
	public static byte[] lock = new byte[0];

	private boolean isCheckOn = false;
	/**
	 * Platform implementation returned by getPlatform. It stays null until a successful activation
	 * reply reaches initPaltform, and most public methods check it before forwarding.
	 */
	public static PelviTecInterface sdkapi = null;
	
	/**
	 * Built in initConfig. Its gameid and partner fill the gid and pid of the bundle that
	 * onActiveResUser sends to the switch-account listener.
	 */
	protected SQAppConfig sqAppConfig = null; 
	
	private String appKey;
	protected MRequestManager requestManager = null;
	protected SQSplashDialogBlackStyle initLoading = null;
	/**
	 * init casts its context to Activity, so passing any other Context type throws
	 * ClassCastException there.
	 */
	public static WeakReference<Activity> sContextReference;

	private PermissionHelper mPermissionHelper;
	private PermissionDialog mPermissionDialog;
	/**
	 * Static so the static sendLog variants can read its debug flag. While it is null, as before
	 * initConfig, sendLog prints nothing.
	 */
	public static InitBean initBean = null;

	/**
	 * Stored by setScreenshotListener and handed to sdkapi only inside initPaltform, so it reaches
	 * the platform only if it is set before that runs.
	 */
	private IScreenshotListener mScreenshotListener;


	/**
	 * Clears isInitSuccess first, so login fails until this new init reports success.
	 * checkPermission then either starts initSelf at once or waits for the permission result.
	 */
	public void init(Context cxt, String appkey, JLResultListener listener) {
		isInitSuccess = false;
		sContextReference = new WeakReference<Activity>((Activity)cxt);
		mInitListener = listener;
		appKey = appkey;
		context = cxt;
		
		checkPermission();
	}

	/**
	 * Permissions needed before init. onRequestPermissionsResult also uses this list to filter
	 * which results are passed to the helper.
	 */
	private String[] mInitPermissions = {
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
	};

	/**
	 * 初始化权限校验
	 */
	private void checkPermission() {
		// Request code 1110 is used both for the first request and for each repeated request made
		// from mPermissionCallback.
		mPermissionHelper = PermissionHelper.getInstance((Activity) context);
		JLCore.sendLogNoDebug("权限检测开始");
		if (!mPermissionHelper.checkPermissions(mInitPermissions)) {
			JLCore.sendLogNoDebug("权限申请开始");
			mPermissionHelper.requestPermissions(mInitPermissions, 1110, mPermissionCallback);
		} else {
			JLCore.sendLogNoDebug("权限申请完毕，初始化开始");
			initSelf();
		}
	}

	/**
	 * 权限回调
	 */
	private PermissionHelper.PermissionCallback mPermissionCallback = new PermissionHelper.PermissionCallback() {

		// For each refused permission, shouldShowRequestPermissionRationale returning false means
		// Android will not show the system prompt again. In that case a dialog sends the user to
		// the app settings page, and onActivityResult re-runs checkPermission on return. If
		// nothing is in that state, the permissions are checked again and re-requested until all
		// are granted. For example, a plain first refusal of READ_PHONE_STATE leaves isForbidden
		// false and leads to another request.
		@Override
		public void onRequestPermissionsResult(final String[] permissions, int[] grantResults) {
			boolean isForbidden = false;
			JLCore.sendLogNoDebug("sd卡，sim卡权限回调");
			for (int i = 0; i < grantResults.length; i++) {
				int result = grantResults[i];
				if (result != PackageManager.PERMISSION_GRANTED) {
					JLCore.sendLogNoDebug(permissions[i] + " 权限未申请");
					boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissions[i]);
					JLCore.sendLogNoDebug("权限是否被禁止: " + shouldShowRequestPermissionRationale);
					if (!shouldShowRequestPermissionRationale) {
						isForbidden = true;
						JLCore.sendLogNoDebug("权限申请被禁止,需要跳转设置页面用户手动申请");

						// The description is looked up by resource name with getIdentifier. A
						// permission other than these two leaves it empty.
						String permissionDesc = "";
						if(permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
							//sd卡
							permissionDesc = context.getResources().getString(context.getResources().getIdentifier("permission_sd_desc","string", context.getPackageName()));
						}else if(permissions[i].equals(Manifest.permission.READ_PHONE_STATE)){
							//读取手机设备
							permissionDesc = context.getResources().getString(context.getResources().getIdentifier("permission_sim_desc","string", context.getPackageName()));
						}

						// The dialog is created once and reused. Its button opens the app details
						// settings screen with request code 2121, which onActivityResult watches
						// for.
						if (mPermissionDialog == null){
							mPermissionDialog = new PermissionDialog(context);
							mPermissionDialog.setBtnClickListener(new PermissionDialog.OnBtnClickListener(){
								@Override
								public void onClick() {
									Uri packageURI = Uri.parse("package:" + context.getPackageName());
									Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,packageURI);
									((Activity)context).startActivityForResult(intent, 2121);
								}
							});
						}
						// The isShowing check stops a second show in the same callback. When both
						// permissions are blocked, the text of the first blocked permission in the
						// array stays on screen.
						if (!mPermissionDialog.isShowing()) {
							mPermissionDialog.setDescText(permissionDesc);
							mPermissionDialog.show();
						}
					}
				} else {
					JLCore.sendLogNoDebug(permissions[i] + " 权限审核通过");
				}
			}

			// 没有被禁止时，重新检查权限，未全部授权则继续申请
			if (!isForbidden) {
				// Re-checks only the permissions delivered in this callback, not the whole
				// mInitPermissions list.
				if (mPermissionHelper.checkPermissions(permissions)) {
					JLCore.sendLogNoDebug("回调权限申请完毕，初始化开始");
					initSelf();
				} else {
					mPermissionHelper.requestPermissions(permissions, 1110, mPermissionCallback);
				}
			}
		}
	};

	/**
	 * 获取权限后，进行SDK的初始化
	 */
	private void initSelf() {
		// isPlatformInitRunning blocks a second concurrent init and is cleared on both outcomes of
		// the wrapper listener below, so a failed init can be retried.
		if (!isPlatformInitRunning) {
			isPlatformInitRunning = true;
			initCore(context, appKey, new JLResultListener() {
				// Posting through a main-looper Handler delivers mInitListener callbacks on the UI
				// thread, whichever thread the platform answers on.
				Handler handler = new Handler(Looper.getMainLooper());
				@Override
				public void onSuccess(final Bundle b) {
					boolean autoTestFlag = initBean!=null&&initBean.getDebug()==1;
					showTestToast("init 接口调用 初始化成功 debug模式为"+ autoTestFlag);
					isPlatformInitRunning = false;
					// Set before the post, so a login call made from inside
					// mInitListener.onSuccess already passes the isInitSuccess check.
					isInitSuccess = true;
					handler.post(new Runnable() {
						@Override
						public void run() {
							mInitListener.onSuccess(b);
						}
					});
				}

				@Override
				public void onFailture(final int code, final String msg) {
					isPlatformInitRunning = false;
					handler.post(new Runnable() {
						@Override
						public void run() {
							mInitListener.onFailture(code, msg);
						}
					});
				}
			});
		} else {
			ViewUtils.showToast(context, "初始化进行中，请勿多次调用..");
		}
	}

	/**
	 * Public entry that skips the permission step. initConfig runs first so that initBean, the
	 * cached device ids and the stored gid and pid exist before the activation request goes out
	 * and before initPaltform reads initBean.
	 */
	public void initCore(Context cxt, String appkey, JLResultListener listener) {
		context = cxt;
		sendLogNoDebug("SDK开始初始化");
		initConfig(appkey);
		initSQPlatformRequest(listener);
		baseInitListener = listener;
	}

	/**
	 * 读取配置文件初始化一些配置
	 */
	private void initConfig(String appkey) {
		sendLogNoDebug("获取游戏参数");
		// Device MAC and IMEI are read from the cache, and only empty values are filled from the
		// device, so later inits keep the first values stored.
		String mac = MultiSDKUtils.getDevMac(context);
		String imei = MultiSDKUtils.getDevImei(context);
		sendLogNoDebug("缓存前 mac=" + mac + "|imei=" + imei);
		if (TextUtils.isEmpty(mac)) {// 没有缓存，缓存下
			MultiSDKUtils.setDevMac(context, MultiSDKUtils.getMac(context));
		}
		if (TextUtils.isEmpty(imei)) {
			MultiSDKUtils.setDevImei(context, MultiSDKUtils.getIMEI(context));
		}
		sendLogNoDebug("缓存后 mac=" + MultiSDKUtils.getDevMac(context) + "|imei=" + MultiSDKUtils.getDevImei(context));

		// On success the listener stores gid, pid and refer from the config bundle, and stores the
		// appkey after passing it through ZipString.json2ZipString.
		sqAppConfig = new SQAppConfig(this.context, new JLResultListener() {
			@Override
			public void onSuccess(Bundle data) {
				sendLogNoDebug("read xml config file  success");
				MultiSDKUtils.setGID(context, data.getString(BaseJLCore.LOGIN_KEY_GID));
				MultiSDKUtils.setPID(context, data.getString(BaseJLCore.LOGIN_KEY_PID));
				MultiSDKUtils.setRefer(context, data.getString("refer"));
				MultiSDKUtils.setKey(context, ZipString.json2ZipString(appkey));
			}

			@Override
			public void onFailture(int code, String msg) {
				sendLogNoDebug("read xml config file  ERROR_CODE:" + code + " MSG:" + msg);
			}
		});
		
		// A missing or unreadable config produces a default bean with usesdk 1, so the overrides
		// below apply.
		Properties prop = MultiSDKUtils.readPropertites(context, CONFIG_FILE);
		initBean = InitBean.inflactBean(context,prop);
		if (initBean == null) {
			initBean = new InitBean();
			initBean.setUsesdk(1);
		}
		// With usesdk 1, the appkey passed to init and the stored gid replace file values, the
		// splash is turned off and platform exit is on. Because of that, logout takes the
		// logoutPlatform path unless the login code is "1".
		if (initBean.getUsesdk() == 1) {//所有配置以项目策划为主，sdk自定义不再生效。
			initBean.setAppkey(appkey);
			initBean.setAppid(MultiSDKUtils.getGID(context));
			initBean.setIsSplashShow(0);
			initBean.setUsePlatformExit(1);
		}
		if (initBean.getIsPushDelay() == 1) {
			MultiSDKUtils.setPushIsDelay(context, true);
		}else{
			MultiSDKUtils.setPushIsDelay(context, false);
		}
		
		// Keeps the Util debug mode in step with initBean's debug value, the same flag that gates
		// sendLog.
		if (initBean.getDebug() == 1) {
			Util.setSQdebugMode(true);
		} else {
			Util.setSQdebugMode(false);
		}
		sendLog("lorsaro_config:" + sqAppConfig.toString() + " | key:***|");
		sendLog("jlconfig:" + initBean.toString());
        // When the info file is missing a toast is shown and debug4cp keeps its previous value,
        // which is null on first init, so the CP echo stays off.
        Properties sdkInfo = MultiSDKUtils.readPropertites(context, SDK_INFO_FILE);
        if(sdkInfo != null) {
        	debug4cp = sdkInfo.getProperty("debug") == null ? "0": sdkInfo.getProperty("debug");
        }else {
        	ViewUtils.showToast(context, "assets缺少nova_info文件");
        }
	}
	
	/**
	 * initLoading is never reset to null, so this loading dialog is shown at most once per
	 * BaseJLCore instance.
	 */
	private void showInitLoading() {
		if (initLoading == null && context != null) {
			initLoading = new SQSplashDialogBlackStyle(context);
			initLoading.show();
		}
	}
	private void hideInitLoading() {
		if (initLoading != null && initLoading.isShowing() && context != null) {
			initLoading.dismiss();
		}
	}
	
	/**
	 * 处理SQ设备信息
	 * @param data
	 * @throws Exception
	 */
	private void onActiveResSData(JSONObject data) throws Exception {
		// "dev" is required. A missing key throws, and onRequestSuccessInitRequest then skips
		// every later step and reports failure. sdata is unpacked with MUtil.sqUnZip and its
		// "code" is stored as the login code, with "0" when sdata is absent. Code "1" later makes
		// changeAccount run a full login and makes logout show the plain exit dialog.
		String dev = data.getString("dev");
		MultiSDKUtils.setDevID(context, dev);
		if (data.has("sdata")) {
			String sdata = data.getString("sdata");
			String sdataUnzip = MUtil.sqUnZip(context, sdata);
			sendLog("解密内容=" + sdataUnzip);
			JSONObject sdataObj = new JSONObject(sdataUnzip);
			int loginCode = sdataObj.getInt("code");
			MultiSDKUtils.setCodeOfLogin(context, loginCode + "");
		} else {
			MultiSDKUtils.setCodeOfLogin(context, "0");
		}
	}
	
	/**
	 * 处理强制更新信息
	 * @param data
	 * @throws Exception
	 */
	private void onActiveResUpdate(JSONObject data) throws Exception {
		// A utype of "2" offers an optional update and "3" forces one; "1" and any other value do
		// nothing. When utype is present, uurl and uct must also be present or getString throws.
		// The version passed on is always "1.0".
		if (!data.isNull("utype")) {
			String updateType = data.getString("utype");
			String apkUrl = data.getString("uurl");
			String updateContent = data.getString("uct");
			String version = "1.0";
			if ("1".equals(updateType)) {
				// 没有更新信息
			} else if ("2".equals(updateType)) {
				// 推荐更新
				SQUpdateManager.checkUpdate(context, false, updateContent, apkUrl, version);
			} else if ("3".equals(updateType)) {
				// 强制更新
				SQUpdateManager.checkUpdate(context, true, updateContent, apkUrl, version);
			}
		}
	}
	
	/**
	 * 处理其他接口信息，只是存储接口
	 * @param data
	 * @throws Exception
	 */
	private void onActiveResOther(JSONObject data) throws Exception {
		// Each key is optional and is stored only when present and non-null.
		if (!data.isNull("vptapi")) {
			String vptapi = data.getString("vptapi");
			MultiSDKUtils.setVerifyTokenUrl(context, vptapi);
		}
		if (!data.isNull("oapi")) {
			String oapi = data.getString("oapi");
			MultiSDKUtils.setPayOrderUrl(context, oapi);
		}
		if (!data.isNull("lapi")) {
			String lapi = data.getString("lapi");
			MultiSDKUtils.setSubmitUrl(context, lapi);
		}
		if (!data.isNull("eapi")) {
			String eapi = data.getString("eapi");
			MultiSDKUtils.setEnterUrl(context, eapi);
		}
		// ph is given in hours and stored in milliseconds, so ph=2 gives 2*60*60*1000 = 7,200,000.
		// The product is int arithmetic, which holds values up to 596 hours.
		if (!data.isNull("ph")) {
			int delay = data.getInt("ph");
			MultiSDKUtils.setPushDelay(context, delay*60*60*1000);
		}
		if (!data.isNull("papi")) {
			String pushUrl = data.getString("papi");
			MultiSDKUtils.setPushUrl(context, pushUrl);
		}
		if (!data.isNull("vbcapi")) {
			String vbcapi = data.getString("vbcapi");
			checkUrlNeedUpdate(vbcapi, IMUrl.URL_ACTIVATION_CODE_CHECK);
		}
	}
	
	
	/**
	 * Runs only when the response carries a user. The credentials are stored, and the
	 * switch-account listener gets token, gid and pid as if a login had happened. A parse error
	 * inside the try is logged, and the listener is not called.
	 */
	private void onActiveResUser(JSONObject data) throws Exception {
		// Credentials are stored only after all of token, uid and uname were read. An upwd is
		// stored after ZipString.json2ZipString both in MultiSDKUtils and in the account file.
		if (!data.isNull("user")) {
			final Bundle b = new Bundle();
			try {
				JSONObject userInfo = data.getJSONObject("user");
				String token = userInfo.getString("token");
				String uid = userInfo.getString("uid");
				String uname = userInfo.getString("uname");
				if (userInfo.has("upwd")) {// 返回了用户密码，交给SDK存储
					sendLog("sq initSuccessCallBack,has pwd!");
					String upwd = userInfo.getString("upwd");
					MultiSDKUtils.setPassword(context, ZipString.json2ZipString(upwd));// 加密存储密码
					UserInfo uinfo = new UserInfo();
					uinfo.setUname(uname);
					uinfo.setUpwd(ZipString.json2ZipString(upwd));
					AccountTools.setAccountToFile(context, uinfo);
				}

				sendLog("token:::BaseJLCore" + (TextUtils.isEmpty(token) ? "" : "***"));
				MultiSDKUtils.setToken(context, token);
				MultiSDKUtils.setUserid(context, uid);
				MultiSDKUtils.setUsername(context, uname);
				if (!userInfo.isNull("nurl")) {
					String nurl = userInfo.getString("nurl");
					MultiSDKUtils.showNoticeDialog(context, "", nurl);
				}
				b.putString(LOGIN_KEY_TOKEN, token);
				b.putString(LOGIN_KEY_GID, sqAppConfig.getGameid());
				b.putString(LOGIN_KEY_PID, sqAppConfig.getPartner());
				sendLog("bundle test : token = " + (b.getString(LOGIN_KEY_TOKEN) != null ? "***" : "empty")
						+ ", gid = " + b.getString(LOGIN_KEY_GID, "empty") + ", pid = " + b.getString(LOGIN_KEY_PID, "empty"));
			} catch (Exception e) {
				e.printStackTrace();
				sendLog("初始化,激活验证过程－异常 ： " + e.toString(), 1);
				return;
			}

			// With a beta section, the listener is called only after the activation-code dialog
			// reports success; without one, it is called at once.
			if (!data.isNull("beta")) {
				String betaInfo = data.getJSONObject("beta").toString();
				MultiSDKUtils.showActivationCodeDialog(context, betaInfo,
						new SQActivationCodeDialog.CheckActivationCodeCallback() {
					@Override
					public void onActiveSucecess() {
						if (switchAccountListener != null) {
							switchAccountListener.onSuccess(b);
						} else {
							sendLog("switchAccountListener is NULL ，login onFailed");
						}
					}

				});
			} else {

				if (switchAccountListener != null) {
					switchAccountListener.onSuccess(b);
				} else {
					sendLog("switchAccountListener is NULL ，login onFailed");
				}
			}
		}
	}
	
	/**
	 * 下发的类名中任意一个存在时退出进程
	 * @param data
	 * @throws Exception
	 */
	private void onActiveResLibs(JSONObject data) throws Exception {
		// "libs" is a JSON array string of class names, and an empty string is treated as an empty
		// array. If any listed class loads through Class.forName, the process ends with
		// System.exit(0). A class that fails to load throws and is skipped. An element that is not
		// a string fails the cast outside the try and aborts init through the caller's catch.
		if (!data.isNull("libs")) {
			String libsStr = data.getString("libs");
			JSONArray libs = "".equals(libsStr) ? new JSONArray() : new JSONArray(libsStr);
			if (libsStr == null || "".equals(libsStr) || libs.length() == 0) {// 没有配置
				sendLog("onActiveResLibs : libs empty");
			} else {// 配置不为空
				int len = libs.length();
				for (int i = 0; i < len; i++) {
					String className = (String) libs.get(i);
					boolean isExit = false;
					try {
						isExit = Class.forName(className) == null ? false : true;
					} catch (Throwable t) {
						sendLog("onActiveResLibs : not exit  : " + t.toString());
						isExit = false;
					}
					if (isExit) {
						sendLog("onActiveResLibs : exit  : " + className);
						System.exit(0);
					}
				}
			}
		} else {
			sendLog("onActiveResLibs : service not libs");
		}
	}
	
	/**
	 * 防沉迷获取数据逻辑
	 * @param data
	 */
	private void onActiveAntiAddiction(JSONObject data) {
		// An alarm is set only when state is non-zero and ejection_time, exit_time and message are
		// all non-empty. For example, "2" and "5" set an alarm after 2*TimeUtils.HOUR that asks
		// for the message to be shown for 5*TimeUtils.MINUTE. A non-numeric value throws inside
		// this try and is only printed, so init goes on without an alarm.
		if (data.has("anti_addiction")) {//防沉迷相关
			try {
				JSONObject anti_addiction = data.getJSONObject("anti_addiction");
				int state = 0;
				if (anti_addiction.has("state")) {
					state = anti_addiction.getInt("state");
				}
				if (state != 0) {
					sendLog("防沉迷提示状态为开");
					String ejection_time = "";
					if (anti_addiction.has("ejection_time") ) {
						ejection_time = anti_addiction.getString("ejection_time");
					}
					String exit_time = "";
					if (anti_addiction.has("exit_time") ) {
						exit_time = anti_addiction.getString("exit_time");
					}
					String message = "";
					if (anti_addiction.has("message") ) {
						message = anti_addiction.getString("message");
					}						
					sendLog(ejection_time + "小时之后显示");
					sendLog("显示" + exit_time + "分钟");
					sendLog("显示信息：" + message);
					
					//启动闹钟，闹钟触发后显示提示exit_time分钟
					if (!TextUtils.isEmpty(ejection_time) && !TextUtils.isEmpty(exit_time) && !TextUtils.isEmpty(message)) {
						int hour = Integer.valueOf(ejection_time);
						int time =  Integer.valueOf(exit_time);
						Intent intent = new Intent();
						intent.setAction("com.game.tip.alarm");
						intent.putExtra("tips",message);
						intent.putExtra("showTime",time*TimeUtils.MINUTE);
						sendLog("启动闹钟");
						AlarmUtil.setAlarm(context,hour*TimeUtils.HOUR, 1001, intent);
					}
				} else {
					sendLog("防沉迷开关为关");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			sendLog("防沉迷开关为关");
		}
	}
	
	/**
	 * Shows a notice from the activation reply's nurl, with an empty title, when the key is
	 * present and non-null.
	 */
	private void onActiveNotice(JSONObject data) throws Exception {
		if (!data.isNull("nurl")) {
			String url = data.getString("nurl");
			MultiSDKUtils.showNoticeDialog(context, "", url);
		}
	}
	
	/**
	 * When pInfo is present, the locally collected device info is uploaded together with it
	 * through requestManager.
	 */
	private void onActivePInfo(JSONObject data) {
		if (data.has("pInfo")) {
			try {
				String pinfo = data.getString("pInfo");
				sendLog("激活返回数据中读取到pInfo信息-->" + pinfo);
				final String deviceInfo = DeviceUtils.loadInfo(context);
				requestManager.uploadDeviceInfo(deviceInfo,pinfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			sendLog("激活返回数据中没有读取到pInfo信息");
		}
	}
	
	/**
	 * state, msg and data are all required. On state 1 the handlers run in this fixed order, and
	 * the first exception skips the rest after earlier ones have already stored their data, then
	 * reports code 204. initPaltform is last, so sdkapi exists only once every handler has
	 * completed. Success is not reported here; it comes from the platform through the listener
	 * given to getPlatform.
	 */
	private void onRequestSuccessInitRequest(String content, JLResultListener initListener) {
		sendLog("active Response: " + content);
        JSONObject jsonObj;
        try {
	        jsonObj = new JSONObject(content);
	        int state = jsonObj.getInt("state");
			String msg = jsonObj.getString("msg");
			JSONObject data = jsonObj.getJSONObject("data");
	        if (state == 1) {//初始化成功
	        	onActiveResSData(data);
	        	onActiveResUpdate(data);
	        	onActiveResOther(data);
	        	onActiveResUser(data);
	        	onActiveResLibs(data);
	        	onActiveAntiAddiction(data);
	        	onActiveNotice(data);
	        	onActivePInfo(data);
	        	hideInitLoading();
	        	initPaltform(baseInitListener);//  初始化第三方平台
	        } else {//请求失败
	        	sendLog("初始化请求失败：" + msg, 1);
	        	initListener.onFailture(204, "init sdk request fail, state is not 1");
	        	MultiSDKUtils.showTips(context, "初始化请求失败：" + msg);
	        	hideInitLoading();
	        }
        } catch (Exception e) {
			e.printStackTrace();
			ViewUtils.showToast(context, "初始化解析过程－异常");
			sendLog("初始化解析过程－异常 ： " + e.toString(), 1);
			initListener.onFailture(204, "init sdk parse data fail.");
        	hideInitLoading();
		}
	}
	
	/**
	 * requestManager is created here. Methods that use it, such as submitRoleInfo and
	 * submitStatisticsInfo, need init to have reached this point. A network error reports code 204
	 * with the error message.
	 */
	private void initSQPlatformRequest(final JLResultListener initListener) {
		SqTrackActionManager.getInstance().trackAction(SqTrackAction.SDK_INIT, isLogin);
		sendLog("平台初始化请求");
		showInitLoading();
		requestManager = new MRequestManager(context);
		requestManager.active(new MRequestCallBack() {
			@Override
			public void onRequestSuccess(String content) {
				onRequestSuccessInitRequest(content,initListener);
			}

			@Override
			public void onRequestError(String errorMsg) {
				ViewUtils.showToast(context, errorMsg);
				sendLog("初始化请求异常", 1);
				initListener.onFailture(204, errorMsg);
				hideInitLoading();
			}
		}, false);
	}
	
	/**
	 * Creates sdkapi and replays the listeners registered before the platform existed. Setters
	 * called after this forward to sdkapi directly, except setScreenshotListener.
	 */
	private synchronized void initPaltform(JLResultListener initListener) {
		sendLog("初始化平台代码");
		sdkapi = getPlatform(context, initBean, initListener);
		if(this.switchAccountListener != null){
			sdkapi.setSwitchAccountListener(switchAccountListener);
		}
		if(this.back2GameListener != null){
			sdkapi.setBackToGameLoginListener(back2GameListener);
		}
		//通知平台，设置截图回调接口
		if (mScreenshotListener != null) {
			sdkapi.setScreenshotListener(mScreenshotListener);
		}
	}

	/**
	 * 获取遍平台信息，包括游戏id，平台id，refer等信息，参考AppConfig
	 * @return
	 */
	public SQAppConfig getAppConfig(){
		return sqAppConfig;
	}
	

	/**
	 * 平台标示<br/>
	 */
	public static final int Platform_BelvaZo = 1;

    public static boolean isInitBelvazo = false;
    public static boolean isPlatformInitRunning = false;
	/**
	 * Set true after a successful login and passed to the init and login tracking calls.
	 */
	public boolean isLogin = false;
	public boolean isSubmit = false;

	/**
	 * Static, so the value is shared by all instances. It is set true by the initSelf wrapper and
	 * cleared at the start of each init.
	 */
	private static boolean isInitSuccess = false;
	
	/**
	 * 登陆
	 *
	 * @param context
	 * @param loginListener
	 *            登陆回调
	 */
	@Override
	public void login(Context context, final JLResultListener loginListener) {
		// Gated on isInitSuccess rather than on sdkapi, and fails with code 204 before init
		// reports success.
		SqTrackActionManager.getInstance().trackAction(SqTrackAction.CALL_LOGIN, isLogin);

		showTestToast("登录接口login调用成功");
		sendLogBase4CP("登录接口");
		if (!isInitSuccess) {
			loginListener.onFailture(204,
				"初始化成功之后，才能调用登录");
		} else {
			sdkapi.login(context, new JLResultListener() {
				@Override
				public void onSuccess(Bundle b) {
					loginListener.onSuccess(b);
					isLogin = true;
					SqTrackActionManager.getInstance().trackAction(SqTrackAction.LOGIN_SUCCESS);
				}

				@Override
				public void onFailture(int code, String error) {
					loginListener.onFailture(code, error);
				}
			});
		}
	}

	/**
	 * 
	 * @param context
	 * @param doid
	 *            订单号
	 * @param dpt
	 *            商品名称
	 * @param dcn
	 *            CP方自定义参数
	 * @param dsid
	 *            游戏区服id
	 * @param dsname
	 *            游戏区服名称
	 * @param dext
	 *            扩展字段
	 * @param drid
	 *            游戏角色id
	 * @param drname
	 *            游戏角色名字
	 * @param drlevel
	 *            游戏角色等级
	 * @param dmoney
	 *            充值金额
	 * @param dradio
	 *            兑换比例
	 * @param payListener
	 *            支付回调
	 */
	@Override
	public void pay(final Context context, final String doid, final String dpt, final String dcn, final String dsid,
			final String dsname, final String dext, final String drid, final String drname, final int drlevel,
			final float dmoney, final int dradio, final JLResultListener payListener) {
		// All parameters are logged for the game to check before anything else. A null sdkapi
		// fails with code 205. Unless initBean sets the SDK202 or SDK210 flag to 1, each string
		// parameter except dext must be non-empty, or the call fails with 205 and shows a tip.
		sendLogBase4CP("支付接口");
		StringBuilder payParams = new StringBuilder();
		payParams.append("  doid=" + doid + "\n");
		payParams.append("  dpt=" + dpt + "\n");
		payParams.append("  dcn=" + dcn + "\n");
		payParams.append("  dsid=" + dsid + "\n");
		payParams.append("  dsname=" + dsname + "\n");
		payParams.append("  dext=" + dext + "\n");
		payParams.append("  drid=" + drid + "\n");
		payParams.append("  drname=" + drname + "\n");
		payParams.append("  drlevel=" + drlevel + "\n");
		payParams.append("  dmoney=" + dmoney + "\n");
		payParams.append("  dradio=" + dradio + "\n");
		sendLogBase4CP("请CP检查参数是否为空:\n" + payParams.toString());
		showTestToast("pay 接口调用 \n请检查参数正确性：\n" + payParams.toString());
		if(sdkapi==null){//此情况断定是初始化还未完成
			sendLogBase4CP("初始化还未完成");
			payListener.onFailture(205, "初始化还未完成");
			return;
		}
		if (initBean == null || (initBean.getIsSDK202() != 1 && initBean.getIsSDK210() != 1)) {
			if (TextUtils.isEmpty(doid) || TextUtils.isEmpty(dpt) || TextUtils.isEmpty(dcn) || TextUtils.isEmpty(dsid)
					|| TextUtils.isEmpty(dsname) || TextUtils.isEmpty(drid) || TextUtils.isEmpty(drname)
					|| TextUtils.isEmpty("" + drlevel) || TextUtils.isEmpty("" + dmoney) || TextUtils.isEmpty("" + dradio)) {
				MultiSDKUtils.showTips(context, "pay方法提交的参数不能为空");
				payListener.onFailture(205, "pay方法提交的参数不能为空");
				return;
			}
		}else{
			sendLog("当期版本不需要验证支付参数");
		}

		sdkapi.pay(context, doid, dpt, dcn, dsid, dsname, dext, drid, drname, drlevel, dmoney, dradio,
				new JLResultListener() {
					@Override
					public void onSuccess(Bundle b) {

						//----------检测是否需要请求进行支付结果查询，并进行公告的逻辑----------start----------------------//
						String moid = MultiSDKUtils.getString(context, doid);
						boolean isShow = MultiSDKUtils.getBoolean(context, moid);
						BaseJLCore.sendLog("支付成功,是否要显示公告框呢？" + isShow + " 订单号是:" + moid);
						if(isShow && moid != null && !"".equals(moid)){
							//移出缓存信息
							MultiSDKUtils.removeBoolean(context, moid);
							BaseJLCore.sendLog("显示支付公告框..");
							showNoticeAfterPay(context, moid, 1);//支付之后显示的
						}
						//清除支付order缓存信息
						MultiSDKUtils.removeString(context, doid);
						//----------检测是否需要请求进行支付结果查询，并进行公告的逻辑----------end------------------------//

						payListener.onSuccess(b);
					}

					@Override
					public void onFailture(int code, String error) {
						payListener.onFailture(code, error);
					}
				});

	}


	/**
	 * 设置切换帐号监听
	 *
	 * @param listener
	 *            切换帐号回调
	 */
	@Override
	public void setSwitchAccountListener(JLResultListener listener) {
		// Stored for initPaltform and forwarded at once when the platform already exists, so it
		// may be set before or after init.
		sendLogBase4CP("设置切换账号监听");
		showTestToast("悬浮窗-切换账号 \n setSwitchAccountListener 调用成功");
		switchAccountListener = listener;
		if(sdkapi != null){
			sdkapi.setSwitchAccountListener(listener);
		}
	}
	
	/**
	 * 设置回到游戏登录的监听
	 *
	 * @param listener
	 *            回到游戏登录监听
	 */
	@Override
	public void setBackToGameLoginListener(JLResultListener listener) {
		sendLogBase4CP("设置回到游戏登录监听");
		showTestToast("悬浮窗-账户-注销登录 \n setBackToGameLoginListener 调用成功");
		back2GameListener = listener;
		if(sdkapi != null){
			sdkapi.setBackToGameLoginListener(listener);
		}
	}


	/**
	 * 打开Web容器
	 * */
	@Override
	public void showSQWebDialog(String url) {
		// Both the tracking event and the log are sent even when sdkapi is null, in which case the
		// web dialog does not open.
		sendLogBase4CP("打开NovaWeb容器，url --> " + url);
		SqTrackActionManager.getInstance().trackAction(SqTrackAction.EXTERNAL_WEB_LOAD);
		if(sdkapi != null){
			sdkapi.showSQWebDialog(url);
		}
	}

	/**
	 * 打开实名制
	 * */
	@Override
	public void showSQPersonalDialog(Context context) {
		sendLogBase4CP("打开Nova实名制窗口");
		if(sdkapi != null){
			sdkapi.showSQPersonalDialog(context);
		}
	}


	/**
	 * 切换帐号
	 *
	 * @param context
	 */
	@Override
	public void changeAccount(final Context context, final JLResultListener listener) {
		// There are three paths. If the skip flag is set, the listener gets success at once with
		// an empty bundle. If the login code is "1", a full platform login runs. Otherwise the
		// platform's changeAccount runs. Before init, the listener gets code 203.
		sendLogBase4CP("主动调用切换账号");
		showTestToast("游戏内切换账号：changeAccount接口调用成功");
		if(sdkapi != null){//真正执行切换账号的操作
			boolean isSkipSQChangeAccountLogin = Util.isSkipSQChangeAccountLogin(context);
			if(isSkipSQChangeAccountLogin){
				listener.onSuccess(new Bundle());
			}else{
				String code = MultiSDKUtils.getCodeOfLogin(context);
				if(!TextUtils.isEmpty(code) && "1".equals(code)){//强制登录
					//切换账号
					sdkapi.login(context, new JLResultListener() {
						@Override
						public void onSuccess(Bundle bundle) {
							listener.onSuccess(bundle);
						}

						@Override
						public void onFailture(int code, String msg) {
							listener.onFailture(code, msg);
						}
					});
				}else{
					sdkapi.changeAccount(context, new JLResultListener() {
						@Override
						public void onSuccess(Bundle bundle) {
							listener.onSuccess(bundle);
						}

						@Override
						public void onFailture(int code, String msg) {
							listener.onFailture(code, msg);
						}
					});
				}
			}
		}else{
			listener.onFailture(203, "初始化成功之后，才能调用登录");
		}
	}
	
	/**
	 * 显示退出框
	 * */
	@Override
	public void showExitDailog(final Context context, final JLResultListener listener) {
		// Behaves exactly like logout; the only difference is the extra toast and log.
		showTestToast("退出框接口showExitDialog调用成功");
		sendLogBase4CP("调用退出弹窗");
		logout(context, listener);
	}

	@Override
	public void logout(final Context context, final JLResultListener logoutListener) {
		sendLog("退出框逻辑实现..logout");
		if(sdkapi!=null){//store和官包
			//判断是否有账号存在
			final String code = MultiSDKUtils.getCodeOfLogin(context);
			if(!TextUtils.isEmpty(code) && "1".equals(code)){//强制登录
				showAndoridExit(context, logoutListener);
			}else{	
				if (initBean != null && initBean.getUsePlatformExit() == 1) {
					//调用第三方退出提示
					logoutPlatform(context, logoutListener);
				} else {
					//显示android原生提示
					logoutPlatformWithAndroidExit(context, logoutListener);
				}
			}
		}else{
			//走android带响应的回调退出接口
			showAndoridExit(context, logoutListener);
		}
	}

	/**
	 * Runs on the main thread. Confirming tracks the exit and calls onSuccess with an empty
	 * bundle; cancelling calls neither listener method.
	 */
	private void showAndoridExit(final Context context, final JLResultListener logoutListener){
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new CommonAlertDialog
						.Builder(context)
						.setTitle("您确定退出游戏吗？")
						.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SqTrackActionManager.getInstance().trackAction(SqTrackAction.SDK_EXIT);
								logoutListener.onSuccess(new Bundle());
							}
						}).setNegativeButton("取消",null)
						.show();
			}
		});
	}

	/**
	 * The platform logout starts only after the user confirms; cancelling leaves the listener
	 * uncalled.
	 */
	private void logoutPlatformWithAndroidExit(final Context context, final JLResultListener logoutListener){

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new CommonAlertDialog
						.Builder(context)
						.setTitle("您确定退出游戏吗？")
						.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								logoutPlatform(context, logoutListener);
							}
						}).setNegativeButton("取消",null)
						.show();
			}
		});
	}

	/**
	 * sdkapi is read when the posted runnable runs, and the platform's result goes to
	 * logoutListener unchanged.
	 */
	private void logoutPlatform(final Context context, final JLResultListener logoutListener){
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				sdkapi.logout(context, new JLResultListener() {
					@Override
					public void onSuccess(Bundle bundle) {
						sendLogBase4CP("调用退出游戏接口,退出成功..");
						SqTrackActionManager.getInstance().trackAction(SqTrackAction.SDK_EXIT);
						logoutListener.onSuccess(bundle);
					}

					@Override
					public void onFailture(int code, String msg) {
						sendLogBase4CP("调用退出游戏接口,退出失败..");
						logoutListener.onFailture(code, msg);
					}
				});
			}
		});
	}

	/**
	 * 检查URL是否需要更新
	 * @param urlString
	 * @param targetUrlString
	 */
	private void checkUrlNeedUpdate(String urlString, String targetUrlString) {
		if(!TextUtils.isEmpty(urlString)){
		}
	}
	
	/**
	 * 支付成功之后显示公告
	 * @param context
	 * @param oid
	 * @param times
	 */
	private void showNoticeAfterPay(final Context context,final String oid ,final int times) {
		// The first query waits 5 s and each retry 10 s. A retry happens only on a request error
		// while times is below 5, so there are at most five queries, the last about 45 s after
		// payment. A parse error, or a reply without nurl, ends the cycle with no notice.
		int delayTime = 10000;
		if(times == 1){
			delayTime = 5000;
		}
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				BaseJLCore.this.requestManager.payQueryRequst(oid, new MRequestCallBack() {
					@Override
					public void onRequestSuccess(String content) {
						try {
							JSONObject jsonObj = new JSONObject(content);
							int state = jsonObj.getInt("state");
							JSONObject data = jsonObj.getJSONObject("data");
							if(!data.isNull("nurl")){
								String nurl = data.getString("nurl");
								MultiSDKUtils.showNoticeDialog(context, "",nurl);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onRequestError(String errorMsg) {
						sendLog("查询失败，再次查询");
						if(times<5){
							showNoticeAfterPay(context,oid,times+1);
						}
					}
				}, false);
			}
		}, delayTime);
	}
	
	
	/** 角色创建成功后需要调用此接口，提交必要角色信息 */
	@Override
	public void creatRoleInfo(HashMap<String, String> info) {
		// Type 1 selects the create-role test toast. The platform call and the tracking event
		// happen only when sdkapi exists.
		showRoleInfo(info,1);
		if(sdkapi != null){
			sdkapi.creatRoleInfo(info);
			SqTrackActionManager.getInstance().trackAction(SqTrackAction.SUBMIT_CREATE_ROLE);
		}
	}

	/** 角色升级后需要调用此接口，提交必要角色信息 */
	@Override
	public void upgradeRoleInfo(HashMap<String, String> info) {
		showRoleInfo(info,3);
		if(sdkapi != null)
			sdkapi.upgradeRoleInfo(info);
	}

	/** 角色登陆游戏的情况下需要调用此接口，提交必要帐号信息 */
	@Override
	public void submitRoleInfo(HashMap<String, String> info) {
		// The role map is always stored in Util and always sent to the server through
		// requestManager. Forwarding, caching server and role fields, setting isSubmit and
		// tracking happen only when sdkapi exists.
		showRoleInfo(info,2);
		Util.setRoleInfos(info);
		if(sdkapi != null){
			sdkapi.submitRoleInfo(info);
			//缓存角色信息
			MultiSDKUtils.setServerid(context,info.get(BaseJLCore.INFO_SERVERID));
			MultiSDKUtils.setRoleid(context,info.get(BaseJLCore.INFO_ROLEID));
			MultiSDKUtils.setRolename(context,info.get(BaseJLCore.INFO_ROLENAME));
			MultiSDKUtils.setRolelevel(context,info.get(BaseJLCore.INFO_ROLELEVEL));
			
			isSubmit = true;
			SqTrackActionManager.getInstance().trackAction(SqTrackAction.SUBMIT_ENTER_GAME);
		}
		sendLogBase4CP("调用提交角色信息接口");
		//提交角色信息到平台
    	requestManager.submitRoleInfoRequst(info,new MRequestCallBack(){
			@Override
			public void onRequestSuccess(String content) {
				sendLog("Nova提交用户角色信息成功:"+content);
			}	

			@Override
			public void onRequestError(String errorMsg) {
				sendLog("Nova提交用户角色信息失败:"+errorMsg);
			}
        },false);
	}

	/**
	 * 展示角色的详细信息
	 * 
	 * @param info
	 */
	private void showRoleInfo(HashMap<String, String> info,int type) {
		// Only in test mode (testTag 1). Type 1 is role creation, 2 is entering a server and 3 is
		// a level-up; any other type shows nothing. Missing keys print as null.
		if (initBean != null && initBean.getTestTag() == 1) {
			StringBuilder values = new StringBuilder();
			values.append(INFO_SERVERID + " = " + info.get(INFO_SERVERID) + "\n");
			values.append(INFO_SERVERNAME + " = " + info.get(INFO_SERVERNAME) + "\n");
			values.append(INFO_ROLEID + " = " + info.get(INFO_ROLEID) + "\n");
			values.append(INFO_ROLENAME + " = " + info.get(INFO_ROLENAME) + "\n");
			values.append(INFO_ROLELEVEL + " = " + info.get(INFO_ROLELEVEL) + "\n");
			values.append(INFO_BALANCE + " = " + info.get(INFO_BALANCE) + "\n");
			values.append(INFO_PARTYNAME + " = " + info.get(INFO_PARTYNAME) + "\n");
			values.append(INFO_VIPLEVEL + " = " + info.get(INFO_VIPLEVEL) + "\n");
			values.append(INFO_ROLE_TIME_CREATE + " = " + info.get(INFO_ROLE_TIME_CREATE) + "\n");
			values.append(INFO_ROLE_TIME_LEVEL + " = " + info.get(INFO_ROLE_TIME_LEVEL) + "\n");
			switch (type) {
			case 1:
				showTestToast("创建角色 \n请检查参数正确性：\n" + values.toString());
				break;
			case 2:
				showTestToast("进入服务器 \n请检查参数正确性：\n" + values.toString());
				break;
			case 3:
				showTestToast("角色升级 \n请检查参数正确性：\n" + values.toString());
				break;
			default:
				break;
			}

		}
	}
	
	/**
	 * 提交一般的统计信息
	 */
	public void submitStatisticsInfo(String key, String values) {
		sendLogBase4CP("调用提交统计信息接口");
		// Fire-and-forget: both callbacks are empty, so the caller never learns the outcome.
		requestManager.statisticsRequst(key, values,new MRequestCallBack() {
			@Override
			public void onRequestSuccess(String content) {
				
			}
			@Override
			public void onRequestError(String errorMsg) {
				
			}
		}, false);
	}

	/**
	 * 创建角色的多次调用
	 * 
	 * @param serverId
	 */
	@Override
	public void creatRole(Context context, String serverId) {
		// Ignored when the platform has not been created yet.
		if(sdkapi != null)
			sdkapi.creatRole(context, serverId);
	}
	
	/**
	 * Each lifecycle method shows a test toast and forwards only when sdkapi exists, so calls made
	 * before init reach nothing.
	 */
	@Override
	public void onStart() {
		showTestToast("生命周期检查：\nonStart 调用成功");
		if(sdkapi != null)
			sdkapi.onStart();
	}

	@Override
	public void onRestart() {
		showTestToast("生命周期检查：\nonRestart 调用成功");
		if(sdkapi != null)
			sdkapi.onRestart();
	}

	@Override
	public void onResume() {
		showTestToast("生命周期检查：\nonResume 调用成功");
		if(sdkapi != null)
			sdkapi.onResume();
	}

	@Override
	public void onPause() {
		showTestToast("生命周期检查：\nonPause 调用成功");
		if(sdkapi != null)
			sdkapi.onPause();
	}

	@Override
	public void onStop() {
		showTestToast("生命周期检查：\nonStop 调用成功");
		if(sdkapi != null)
			sdkapi.onStop();
	}

	@Override
	public void onDestroy() {
		showTestToast("生命周期检查：\nonDestroy 调用成功");
		if(sdkapi != null)
			sdkapi.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		showTestToast("生命周期检查：\nonActivityResult 调用成功");
		// 2121 is the result from the settings page opened by the permission dialog. Re-running
		// checkPermission either starts init or asks again. SettingHelper still receives every
		// result, which casts context to Activity.
		if (requestCode == 2121) {
			JLCore.sendLogNoDebug("设置页回调");
			checkPermission();
		}

		SettingHelper.getInstance((Activity)context).onActivityResult(requestCode, resultCode, data);
		if(sdkapi != null)
			sdkapi.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Intent intent) {
		showTestToast("生命周期检查：\nonNewIntent 调用成功");
		if(sdkapi != null)
			sdkapi.onNewIntent(intent);
	}

	/**
	 * Keeps only the results for permissions in mInitPermissions, packed to the front in their
	 * original order. For example, permissions [CAMERA, READ_PHONE_STATE] with results [0, -1]
	 * become [READ_PHONE_STATE] with [-1]. Nothing is forwarded when none match or when
	 * checkPermission has not run yet.
	 */
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (mPermissionHelper == null) {
			JLCore.sendLogNoDebug("mPermissionHelper为空，不回调权限");
		} else {
			JLCore.sendLogNoDebug("权限申请回调：" + requestCode);

			//只回调本SDK需要监听的
			List<String> initPermissionList = Arrays.asList(mInitPermissions);
			List<String> sdkPermissionList = new ArrayList<>();
			int[] sdkResults = new int[permissions.length];
			for (int i = 0; i < permissions.length; i++) {
				if (initPermissionList.contains(permissions[i])) {
					sdkResults[sdkPermissionList.size()] = grantResults[i];
					sdkPermissionList.add(permissions[i]);
				}
			}

			if (sdkPermissionList.size() > 0) {
				String[] permissionLeagel = new String[sdkPermissionList.size()];
				mPermissionHelper.onRequestPermissionsResult(requestCode, sdkPermissionList.toArray(permissionLeagel),
						Arrays.copyOf(sdkResults, sdkPermissionList.size()));
			}
		}
	}

	/**
	 * 更改Context
	 * @param cxt
	 */
	@Override
	public void setContext(Context cxt) {
		// Updates the context used here, on the platform and on requestManager; sContextReference
		// keeps the Activity given to init.
		context = cxt;
		if(sdkapi != null)
			sdkapi.setContext(cxt);
		
		if(requestManager != null){
			requestManager.setContext(cxt);
		}
	}


	/**
	 * 设置debug
	 * @param stat
	 */
	public void setDebug(Boolean stat){
		isCheckOn = stat;
	}

	/**
	 * Toasts only when initBean's testTag is 1, and uses the current context, so it is silent
	 * before initConfig has run.
	 */
	public void showTestToast(String info) {
		String showInfo = "母包检查：\n" + info;
		if (initBean != null && initBean.getTestTag() == 1) {
			Toast.makeText(context, showInfo, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Prints warning-level logs only when initBean exists and its debug value is 1.
	 */
	public static void sendLog(String logString) {
		if(initBean!=null&&initBean.getDebug()==1){
			Log.w("sqsdk_m", logString);
		}
	}
	
	/**
	 * Always logs at debug level, so it works during the permission step, before initBean exists.
	 */
	public static void sendLogNoDebug(String logString) {
		Log.d("sqsdk_m", logString);
    }
	
	/**
	 * Error-level variant with the same gate; a code of 1 and "x" prints "CODE:1 x".
	 */
	public static void sendLog(String logString,int ecode) {
		if(initBean!=null&&initBean.getDebug()==1){
			Log.e("sqsdk_m", "CODE:" + ecode+ " " + logString);
		}
    }
	
	/**
	 * Echoes to System.out only when debug4cp is exactly "1", and always passes the text on to
	 * sendLog, which applies its own debug gate.
	 */
	public static void sendLogBase4CP(String log){
		if(!TextUtils.isEmpty(debug4cp) && "1".equals(debug4cp)){
			System.out.println("-->"+log);
		}
		sendLog("BaseJLCore-->" + log);
	}

	/**
	 * Same as sendLogBase4CP, but marks the line as coming from the platform side.
	 */
	public static void sendLogPlat4CP(String log){
		if(!TextUtils.isEmpty(debug4cp) && "1".equals(debug4cp)){
			System.out.println("-->"+log);
		}
		sendLog("Platform-->" + log);
	}
	
	/**
     * 子类实现此方法,根据sdk自行实现，此处只定义接口
     * @param context
     * @param initBean
     * @param sqInitListener
     */
	public abstract PelviTecInterface getPlatform(Context context, InitBean initBean, JLResultListener sqInitListener);

	/**
	 * Forwarded only when the platform exists; otherwise only the log line is written.
	 */
	@Override
	public void performFeatureBBS() {
		sendLogBase4CP("应用宝BBS论坛");
		if(sdkapi != null)
			sdkapi.performFeatureBBS();
	}

	@Override
	public void performFeatureVPlayer() {
		sendLogBase4CP("应用宝V+特权");
		if(sdkapi != null)
			sdkapi.performFeatureVPlayer();
	}

	@Override
	public void performFeature(Context context, String type, Object data, JLResultListener listener) {
		sendLogBase4CP("调用扩展接口");
		if(sdkapi != null)
			sdkapi.performFeature(context, type, data, listener);
	}

	@Override
	public void setScreenshotListener(IScreenshotListener listener) {
		// Only stores the listener. It reaches the platform only through initPaltform, so a
		// listener set after init is not passed on.
		sendLogBase4CP("设置游戏中截图回调");
		mScreenshotListener = listener;
	}

}
