/*
 * Logs a registration event, then forwards the method and success flag to the applog
 * GameReportHelper.onEventRegister call.
 */
package com.pelvitec.utils;

import com.bytedance.applog.GameReportHelper;
import com.lorsaro.common.util.Logger;

public class JrttEventUtils {
    public static void setRegister(String method, boolean isSuccess) {
        Logger.info("JL_SDK", "Register post to toutiao, method %s, isSuccess %b", method, isSuccess);
        GameReportHelper.onEventRegister(method, isSuccess);
    }
}
