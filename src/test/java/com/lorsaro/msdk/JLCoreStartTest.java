/*
 * Checks the SDK start before the back end answers. Every test begins with core.init, which asks
 * for INIT_PERMISSIONS. The test then forwards a permission result as the game's Activity would,
 * or calls login, pay or the exit dialog directly. The main looper is idled by hand where a dialog
 * and its clicks depend on it.
 */
package com.lorsaro.msdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.lorsaro.common.dialog.PermissionDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The SDK's start through JLCore, as a game calls it, before the back end answers. */
public class JLCoreStartTest extends SdkTestBase {

    @Before
    public void startInit() {
        // Runs before each test, so a permission request is already pending.
        core.init(activity, "appkey", init);
    }

    @Test
    public void initAsksForPermissionsAndAGrantStartsTheActiveRequest() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Init asks with request code 1110, and results forwarded under that code drive the rest.
        assertEquals(1110, request.requestCode);
        assertArrayEquals(INIT_PERMISSIONS, request.requestedPermissions);

        shadowOf(activity).grantPermissions(INIT_PERMISSIONS);
        core.onRequestPermissionsResult(1110, INIT_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // After a granted result, the request manager exists and the loading dialog shows until
        // init answers.
        assertNotNull(core.requestManager);
        assertTrue(core.initLoading.isShowing());
        waitFor(() -> !init.answers.isEmpty());
    }

    @Test
    public void theHostsOwnPermissionForwardedAlongIsLeftOutWithItsResult() {
        shadowOf(activity).grantPermissions(INIT_PERMISSIONS);
        // The host's own CAMERA denial rides along in the same result; only the SDK's permissions
        // decide, so init still starts.
        core.onRequestPermissionsResult(1110, new String[]{Manifest.permission.CAMERA, INIT_PERMISSIONS[0], INIT_PERMISSIONS[1]},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertNotNull(core.requestManager);
        waitFor(() -> !init.answers.isEmpty());
    }

    @Test
    public void aForbiddenPermissionShowsItsTextAndOpensTheSettingsPage() {
        // Denying both shows a PermissionDialog whose message is the permission_sim_desc text.
        core.onRequestPermissionsResult(1110, INIT_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDialog);
        assertEquals(activity.getString(R.string.permission_sim_desc),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Its confirm button opens this app's settings details page for a result with code 2121,
        // and no request manager is created.
        dialog.findViewById(android.R.id.button1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2121, started.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
        assertEquals(null, core.requestManager);
    }

    @Test
    public void loginAndPayAreRefusedBeforeInitSucceeds() {
        // Without a successful init, login answers 204 and pay answers 205 even with every field
        // filled.
        Recorder login = new Recorder();
        core.login(activity, login);
        Recorder pay = new Recorder();
        core.pay(activity, "o1", "gem", "cp", "s1", "S1", "", "r1", "hero", 1, 6f, 10, pay);

        assertEquals("[204]", login.answers.toString());
        assertEquals("[205]", pay.answers.toString());
    }

    @Test
    public void exitDialogConfirmReachesTheListenerAndCancelReachesNothing() {
        Recorder exit = new Recorder();
        core.showExitDailog(activity, exit);
        // Idling runs queued main-thread work, so the dialog and the effects of each click are in
        // place before the next step.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel answers nothing at all; confirm then answers success on the same Recorder.
        assertEquals("[]", exit.answers.toString());

        core.showExitDailog(activity, exit);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[success]", exit.answers.toString());
    }
}
