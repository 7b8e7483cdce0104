package com.lorsaro.msdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.lorsaro.msdk.api.JLResultListener;
import com.lorsaro.stub.SdkBackend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** A game's Activity with JLCore, and the back-end stand-in that HttpDNS points at. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * The indexes line up with the results array that initGranted passes to
     * onRequestPermissionsResult.
     */
    static final String[] INIT_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    static SdkBackend backend;

    /** Records each answer as "success" or the failure code. */
    static class Recorder implements JLResultListener {
        final List<String> answers = new ArrayList<>();
        Bundle bundle;

        @Override
        public void onSuccess(Bundle b) {
            bundle = b;
            answers.add("success");
        }

        @Override
        public void onFailture(int code, String msg) {
            answers.add(String.valueOf(code));
        }
    }

    Activity activity;
    JLCore core;
    Recorder init = new Recorder();

    @Before
    public void setUp() throws Exception {
        // The back end keeps one port for the whole run: SqSdkHttpUtil caches the HttpDNS answer.
        String sample = new String(Files.readAllBytes(Paths.get("stubs/backend.json")), StandardCharsets.UTF_8);
        if (backend == null) {
            backend = new SdkBackend(0, new JSONObject(sample));
            // This is set only for the first test. A test that repoints httpdns.url has to restore
            // backend.httpDnsUrl() afterwards.
            System.setProperty("httpdns.url", backend.httpDnsUrl());
        }
        // Fresh settings and an empty request log for each test, so received() shows only this
        // test's requests.
        backend.reset(new JSONObject(sample));
        // Clear the statics an earlier test left behind, so each test starts without that test's
        // core.
        BaseJLCore.instance = null;
        BaseJLCore.sdkapi = null;
        BaseJLCore.isPlatformInitRunning = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        core = JLCore.getInstance();
    }

    /** init as a game calls it, with both permissions granted by the player. */
    void initGranted() {
        core.init(activity, "appkey", init);
        // Grant in the shadow before the callback, so permission checks made from it see both as
        // granted.
        shadowOf(activity).grantPermissions(INIT_PERMISSIONS);
        core.onRequestPermissionsResult(1110, INIT_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Returns on the first answer, success or failure. Tests read init.answers to tell which.
        waitFor(() -> !init.answers.isEmpty());
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 500; i++) {
                // Idle before each check so callbacks posted to the main looper run here. Work on
                // other threads gets 20 ms between rounds.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // A condition that throws, or an interrupted sleep, fails the test at once.
            throw new AssertionError(e);
        }
        // Reached only after all 500 rounds missed.
        assertTrue("timed out", false);
    }
}
