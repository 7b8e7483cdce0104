/*
 * Process-wide singleton that checks and requests runtime permissions against the Activity passed
 * most recently. It keeps the one callback given with the last request and hands it whatever
 * result the host forwards to onRequestPermissionsResult.
 */
package com.pelvitec.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * 运行时权限申请，结果经 onRequestPermissionsResult 交给保存的回调
 */
public class PermissionHelper {
    private static PermissionHelper instance;
    private Activity activity;
    private PermissionCallback callback;

    public interface PermissionCallback {
        void onRequestPermissionsResult(String[] permissions, int[] grantResults);
    }

    private PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public static synchronized PermissionHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new PermissionHelper(activity);
        }
        // Each call rebinds to the given Activity, so checks and requests use the latest one.
        instance.activity = activity;
        return instance;
    }

    /**
     * An empty array counts as all granted.
     */
    public boolean checkPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissions(String[] permissions, int requestCode, PermissionCallback callback) {
        // A second request made before the first is answered replaces the first one's callback.
        this.callback = callback;
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * requestCode is not checked and the callback stays set, so every later forwarded result
     * reaches it as well.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (callback != null) {
            callback.onRequestPermissionsResult(permissions, grantResults);
        }
    }
}
