/*
 * Collects device details into a JSON string for upload.
 */
package com.lorsaro.common.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.lorsaro.msdk.api.MultiSDKUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {
    /**
     * 设备信息（激活返回 pInfo 时上报）
     */
    public static String loadInfo(Context context) {
        // A JSONException is only printed, and whatever fields were already added are still
        // returned.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        JSONObject info = new JSONObject();
        try {
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("os", Build.VERSION.RELEASE);
            info.put("sdk", Build.VERSION.SDK_INT);
            info.put("screen", dm.widthPixels + "x" + dm.heightPixels);
            // IMEI and MAC come from the SDK's cache, not from the device; each is "" if it was
            // never stored.
            info.put("imei", MultiSDKUtils.getDevImei(context));
            info.put("mac", MultiSDKUtils.getDevMac(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }
}
