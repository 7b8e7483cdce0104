// Stand-in for the channel platform (its sign-in and billing services are not rebuilt): reports
// init success, signs in with a fresh token, and answers every pay unpaid unless a test's own call
// has set it paid. The other calls are only logged.
package com.pelvitec.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lorsaro.msdk.BaseJLCore;
import com.lorsaro.msdk.api.JLResultListener;
import com.lorsaro.msdk.api.MultiSDKUtils;
import com.lorsaro.msdk.api.PelviTecInterface;
import com.lorsaro.msdk.api.tool.IScreenshotListener;

import java.util.HashMap;
import java.util.UUID;

public class PelviTecPlatform implements PelviTecInterface {
    private static final String TAG = "PelviTecPlatform";
    private static boolean paid;

    public PelviTecPlatform(Context context, final JLResultListener initListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initListener.onSuccess(new Bundle());
            }
        });
    }

    /** Only a test's own call sets the billing answer to paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    @Override
    public void login(Context context, JLResultListener loginListener) {
        log("login");
        loginListener.onSuccess(signIn(context));
    }

    @Override
    public void changeAccount(Context context, JLResultListener listener) {
        log("changeAccount");
        listener.onSuccess(signIn(context));
    }

    private Bundle signIn(Context context) {
        Bundle b = new Bundle();
        b.putString(BaseJLCore.LOGIN_KEY_TOKEN, UUID.randomUUID().toString());
        b.putString(BaseJLCore.LOGIN_KEY_USERID, "10001");
        b.putString(BaseJLCore.LOGIN_KEY_USERNAME, "player10001");
        b.putString(BaseJLCore.LOGIN_KEY_GID, MultiSDKUtils.getGID(context));
        b.putString(BaseJLCore.LOGIN_KEY_PID, MultiSDKUtils.getPID(context));
        return b;
    }

    @Override
    public void pay(Context context, String doid, String dpt, String dcn, String dsid, String dsname, String dext,
                    String drid, String drname, int drlevel, float dmoney, int dradio, JLResultListener payListener) {
        if (paid) {
            Bundle b = new Bundle();
            b.putString("doid", doid);
            payListener.onSuccess(b);
        } else {
            payListener.onFailture(206, "unpaid: " + doid);
        }
    }

    @Override
    public void logout(Context context, JLResultListener logoutListener) {
        logoutListener.onSuccess(new Bundle());
    }

    @Override
    public void setSwitchAccountListener(JLResultListener listener) {
        log("setSwitchAccountListener");
    }

    @Override
    public void setBackToGameLoginListener(JLResultListener listener) {
        log("setBackToGameLoginListener");
    }

    @Override
    public void showSQWebDialog(String url) {
        log("showSQWebDialog " + url);
    }

    @Override
    public void showSQPersonalDialog(Context context) {
        log("showSQPersonalDialog");
    }

    @Override
    public void showExitDailog(Context context, JLResultListener listener) {
        log("showExitDailog");
    }

    @Override
    public void creatRoleInfo(HashMap<String, String> info) {
        log("creatRoleInfo " + info);
    }

    @Override
    public void upgradeRoleInfo(HashMap<String, String> info) {
        log("upgradeRoleInfo " + info);
    }

    @Override
    public void submitRoleInfo(HashMap<String, String> info) {
        log("submitRoleInfo " + info);
    }

    @Override
    public void creatRole(Context context, String serverId) {
        log("creatRole " + serverId);
    }

    @Override
    public void onStart() {
        log("onStart");
    }

    @Override
    public void onRestart() {
        log("onRestart");
    }

    @Override
    public void onResume() {
        log("onResume");
    }

    @Override
    public void onPause() {
        log("onPause");
    }

    @Override
    public void onStop() {
        log("onStop");
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode);
    }

    @Override
    public void onNewIntent(Intent intent) {
        log("onNewIntent");
    }

    @Override
    public void setContext(Context cxt) {
        log("setContext");
    }

    @Override
    public void performFeatureBBS() {
        log("performFeatureBBS");
    }

    @Override
    public void performFeatureVPlayer() {
        log("performFeatureVPlayer");
    }

    @Override
    public void performFeature(Context context, String type, Object data, JLResultListener listener) {
        log("performFeature " + type);
    }

    @Override
    public void setScreenshotListener(IScreenshotListener listener) {
        log("setScreenshotListener");
    }

    private void log(String call) {
        Log.d(TAG, call);
    }
}
