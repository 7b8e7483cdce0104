/*
 * Singleton that accepts forwarded Activity results and drops them; getInstance ignores its
 * Activity argument.
 */
package com.pelvitec.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 设置页结果的接收方；目前没有经它打开的页面，所以没有要转交的结果
 */
public class SettingHelper {
    private static final SettingHelper instance = new SettingHelper();

    public static SettingHelper getInstance(Activity activity) {
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
