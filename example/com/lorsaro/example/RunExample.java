package com.lorsaro.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/**
 * Runs the example game on Robolectric (Android's host here) against the back-end stand-in, and
 * plays the player's part: it grants the two permissions the SDK asks for. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
    @Test
    public void play() throws Exception {
        // setup() drives create, start and resume, so init has run and the permission request has
        // been made.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        System.out.println("the SDK asks for " + String.join(", ", asked.requestedPermissions) + ": granted");
        shadowOf(game).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // The grant alone does not reach the activity's callback, so it is called here with every
        // permission granted.
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);

        // The game runs until the back end has answered its role info, for twenty seconds at most.
        for (int i = 0; i < 1000 && roleInfoAnswer() == null; i++) {
            // Replies are posted to the main looper, which Robolectric runs only when idled; 1000
            // rounds of 20 ms give the twenty seconds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs anything posted after the final check.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("role info: " + roleInfoAnswer());
    }

    /** The SDK logs the back end's answer to the role info it submits. */
    private static String roleInfoAnswer() {
        // Returns the first matching line, or null while none has been logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("sqsdk_m")) {
            if (item.msg.contains("提交用户角色信息")) {
                return item.msg;
            }
        }
        return null;
    }
}
