/*
 * Holds process-wide debug and role-info state, and reads the skip-change-account switch from the
 * config properties asset.
 */
package com.pelvitec.utils;

import android.content.Context;

import com.lorsaro.msdk.BaseJLCore;
import com.lorsaro.msdk.api.MultiSDKUtils;

import java.util.HashMap;
import java.util.Properties;

public class Util {
    private static boolean sqDebugMode;
    private static HashMap<String, String> roleInfos;

    public static void setSQdebugMode(boolean debug) {
        sqDebugMode = debug;
    }

    public static boolean isSQdebugMode() {
        return sqDebugMode;
    }

    /**
     * Keeps the caller's map itself, so later changes to that map show through.
     */
    public static void setRoleInfos(HashMap<String, String> infos) {
        roleInfos = infos;
    }

    /**
     * jlconfig 配置 isSkipSQChangeAccountLogin=1 时跳过切换账号登录
     */
    public static boolean isSkipSQChangeAccountLogin(Context context) {
        Properties prop = MultiSDKUtils.readPropertites(context, BaseJLCore.CONFIG_FILE);
        // A missing file or key gives false; the value is trimmed, so "1 " counts but "true" does
        // not.
        return prop != null && "1".equals(prop.getProperty("isSkipSQChangeAccountLogin", "").trim());
    }
}
