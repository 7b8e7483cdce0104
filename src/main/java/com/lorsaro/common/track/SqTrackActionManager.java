/*
 * Sends tracking events to the track endpoint through an eagerly created singleton. Each event
 * carries the action name, a login flag and the cached device, gid and pid values. The events need
 * an Activity from the reference held by BaseJLCore, and the server's answer is ignored.
 */
package com.lorsaro.common.track;

import android.app.Activity;

import com.lorsaro.common.util.SqRequestCallBack;
import com.lorsaro.common.util.SqSdkHttpUtil;
import com.lorsaro.msdk.BaseJLCore;
import com.lorsaro.msdk.api.IMUrl;
import com.lorsaro.msdk.api.MultiSDKUtils;

import java.util.HashMap;

/**
 * 打点上报，结果不处理
 */
public class SqTrackActionManager {
    private static final SqTrackActionManager instance = new SqTrackActionManager();

    public static SqTrackActionManager getInstance() {
        return instance;
    }

    public void trackAction(String action) {
        trackAction(action, false);
    }

    public void trackAction(String action, boolean isLogin) {
        // If no Activity has been stored, or it has been collected, the event is dropped without
        // any error.
        Activity activity = BaseJLCore.sContextReference == null ? null : BaseJLCore.sContextReference.get();
        if (activity == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        // The boolean is sent as "1" or "0".
        params.put("isLogin", isLogin ? "1" : "0");
        params.put("dev", MultiSDKUtils.getDevID(activity));
        params.put("gid", MultiSDKUtils.getGID(activity));
        params.put("pid", MultiSDKUtils.getPID(activity));
        // Both outcomes are ignored, so a failed event is neither retried nor reported.
        SqSdkHttpUtil.getInstance(activity).post(IMUrl.URL_TRACK, params, new SqRequestCallBack() {
            @Override
            public void onRequestSuccess(String result) {
            }

            @Override
            public void onRequestError(String msg) {
            }
        });
    }
}
