/*
 * Writes formatted info logs only while Util.isSQdebugMode() returns true; otherwise the format is
 * not applied.
 */
package com.lorsaro.common.util;

import android.util.Log;

import com.pelvitec.utils.Util;

public class Logger {
    public static void info(String tag, String format, Object... args) {
        if (Util.isSQdebugMode()) {
            Log.i(tag, String.format(format, args));
        }
    }
}
