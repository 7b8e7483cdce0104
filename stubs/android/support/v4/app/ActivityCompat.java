// Stand-in for the support library's ActivityCompat: the support-v4 that Maven Central serves is
// too old to have shouldShowRequestPermissionRationale, so this hands on to the Activity's own.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
    /**
     * This stub calls the Activity with no API-level check. The support library returns false
     * below API 23.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
