/*
 * Declares the calls a channel platform must accept: login, payment, account switching and logout,
 * role reporting, web and personal dialogs, and feature hooks. It also takes the Activity
 * lifecycle and result callbacks forwarded to it. Outcomes reach the caller through the
 * JLResultListener passed with each call or registered beforehand through the setters.
 */
package com.lorsaro.msdk.api;

import android.content.Context;
import android.content.Intent;

import com.lorsaro.msdk.api.tool.IScreenshotListener;

import java.util.HashMap;

/**
 * 渠道平台接口，BaseJLCore 把游戏的调用转发给它
 */
public interface PelviTecInterface {
	void login(Context context, JLResultListener loginListener);

	/**
	 * Order fields come as strings in a fixed order, then drlevel, the float dmoney and the int
	 * dradio; the outcome goes to payListener.
	 */
	void pay(Context context, String doid, String dpt, String dcn, String dsid, String dsname, String dext,
			String drid, String drname, int drlevel, float dmoney, int dradio, JLResultListener payListener);

	void setSwitchAccountListener(JLResultListener listener);

	void setBackToGameLoginListener(JLResultListener listener);

	void showSQWebDialog(String url);

	void showSQPersonalDialog(Context context);

	void changeAccount(Context context, JLResultListener listener);

	void showExitDailog(Context context, JLResultListener listener);

	void logout(Context context, JLResultListener logoutListener);

	void creatRoleInfo(HashMap<String, String> info);

	void upgradeRoleInfo(HashMap<String, String> info);

	void submitRoleInfo(HashMap<String, String> info);

	void creatRole(Context context, String serverId);

	void onStart();

	void onRestart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onNewIntent(Intent intent);

	void setContext(Context cxt);

	void performFeatureBBS();

	void performFeatureVPlayer();

	void performFeature(Context context, String type, Object data, JLResultListener listener);

	void setScreenshotListener(IScreenshotListener listener);
}
