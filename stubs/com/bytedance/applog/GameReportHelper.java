// Stand-in for the ad-attribution SDK's GameReportHelper: a plain stand-in that only logs the event.
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {
    public static final String TAG = "GameReportHelper";

    /**
     * Only logs, where the real SDK reports a register event.
     */
    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i(TAG, "register method=" + method + " success=" + isSuccess);
    }
}
