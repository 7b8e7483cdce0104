/*
 * Runs the SDK start and later calls against a local HTTP back end. Each test edits
 * backend.settings, or the active block inside it, before calling initGranted. It then checks the
 * answers a Recorder collected, the dialogs seen through Robolectric shadows, written files,
 * scheduled alarms and the requests the back end recorded for each path. Work that finishes off
 * the calling thread is awaited with waitFor. A test that starts init twice gives init a fresh
 * Recorder first, so each run's answers stay apart.
 */
package com.lorsaro.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.lorsaro.msdk.api.MultiSDKUtils;
import com.lorsaro.msdk.views.SQActivationCodeDialog;
import com.pelvitec.platform.PelviTecPlatform;
import com.pelvitec.utils.AccountTools;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Jobs that run through the back-end stand-in, reached by the HttpDNS fallback. */
public class BackendFlowTest extends SdkTestBase {

    /**
     * Returns the live object, so puts on it change how the next active request is answered.
     */
    JSONObject active() throws Exception {
        return backend.settings.getJSONObject("active");
    }

    @Test
    public void initRunsEndToEndAndLoginAnswersThePlatformBundle() throws Exception {
        initGranted();

        // Default settings give one success answer and install PelviTecPlatform as the platform.
        assertEquals("[success]", init.answers.toString());
        assertTrue(BaseJLCore.sdkapi instanceof PelviTecPlatform);
        // The gid sent comes from the game config, and the URLs in the answer are stored for
        // getString.
        assertEquals("1001", backend.received("/sdk/active").get(0).get("gid"));
        assertEquals("http://mpay.api.m.sdkvendor.example/sdk/order",
                MultiSDKUtils.getString(activity, "pay_order_url"));
        assertEquals("http://pvt.api.m.sdkvendor.example/sdk/push", MultiSDKUtils.getString(activity, "push_url"));
        // The device report goes out asynchronously, so the test polls for it; its info field is
        // JSON that holds the model.
        waitFor(() -> !backend.received("/sdk/device").isEmpty());
        assertTrue(backend.received("/sdk/device").get(0).get("info").contains("\"model\""));

        Recorder login = new Recorder();
        // Login after init is checked right after the call and carries a token and gid 1001.
        core.login(activity, login);
        assertEquals("[success]", login.answers.toString());
        assertNotNull(login.bundle.getString(BaseJLCore.LOGIN_KEY_TOKEN));
        assertEquals("1001", login.bundle.getString(BaseJLCore.LOGIN_KEY_GID));
    }

    @Test
    public void anActiveAnswerWithStateZeroFailsInit() throws Exception {
        // A gid the back end does not accept makes it answer state 0; init then answers 204 and no
        // platform is set.
        backend.settings.put("gid", "9999");
        initGranted();

        assertEquals("[204]", init.answers.toString());
        assertNull(BaseJLCore.sdkapi);
    }

    @Test
    public void sdataCodeBecomesTheLoginCode() throws Exception {
        // The code value in the answer is stored as the login code; once the key is removed, a
        // second init stores "0", so the old "1" does not survive.
        backend.settings.put("code", 1);
        initGranted();
        assertEquals("1", MultiSDKUtils.getCodeOfLogin(activity));

        backend.settings.remove("code");
        init = new Recorder();
        initGranted();
        assertEquals("0", MultiSDKUtils.getCodeOfLogin(activity));
    }

    @Test
    public void updateTypesTwoAndThreeShowTheUpdateDialog() throws Exception {
        // utype 2 gives a cancelable dialog showing uct; utype 3 gives a forced one that cannot be
        // cancelled.
        active().put("utype", "2").put("uct", "new maps");
        initGranted();
        AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("new maps", shadowOf(optional).getMessage().toString());
        assertTrue(shadowOf(optional).isCancelable());

        active().put("utype", "3");
        init = new Recorder();
        initGranted();
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        // The identity check shows that the second init built a new dialog rather than leaving the
        // first as the latest.
        assertTrue(forced != optional);
        assertFalse(shadowOf(forced).isCancelable());
    }

    @Test
    public void aUserBlockReachesTheSwitchListenerAndNoticeAndLibsLetInitGoOn() throws Exception {
        // A user block, a notice URL and a libs list naming a class that does not exist; none of
        // these may stop init.
        active().put("user", new JSONObject().put("token", "t-1").put("uid", "7").put("uname", "ann").put("upwd", "pw"))
                .put("nurl", "http://127.0.0.1/notice").put("libs", "[\"com.absent.Lib\"]");
        Recorder switched = new Recorder();
        core.setSwitchAccountListener(switched);
        initGranted();

        assertEquals("[success]", init.answers.toString());
        // The switch listener receives the user's token, with gid 1001 and pid "1".
        assertEquals("t-1", switched.bundle.getString(BaseJLCore.LOGIN_KEY_TOKEN));
        assertEquals("1001", switched.bundle.getString(BaseJLCore.LOGIN_KEY_GID));
        assertEquals("1", switched.bundle.getString(BaseJLCore.LOGIN_KEY_PID));
        // The account file holds the user name, and the newest dialog shows the notice URL in a
        // WebView as its first content child.
        File account = new File(Environment.getExternalStorageDirectory(), AccountTools.ACCOUNT_FILE);
        assertTrue(new String(Files.readAllBytes(account.toPath()), StandardCharsets.UTF_8).contains("\"ann\""));
        Dialog notice = ShadowDialog.getLatestDialog();
        WebView web = (WebView) ((ViewGroup) notice.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1/notice", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void anEmptyLibsFieldLetsInitGoOn() throws Exception {
        active().put("libs", "");
        initGranted();
        assertEquals("[success]", init.answers.toString());
    }

    @Test
    public void aBetaBlockWaitsForAListedActivationCode() throws Exception {
        // With a beta block, the user is held back until an activation code is accepted, so the
        // switch listener stays silent at first.
        active().put("user", new JSONObject().put("token", "t-2").put("uid", "8").put("uname", "bob"))
                .put("beta", new JSONObject().put("msg", "beta only"));
        Recorder switched = new Recorder();
        core.setSwitchAccountListener(switched);
        initGranted();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SQActivationCodeDialog);
        assertTrue(switched.answers.isEmpty());

        // Confirming with an empty field is rejected locally; the single check request counted
        // below shows nothing was sent.
        dialog.findViewById(android.R.id.button1).performClick();

        ((EditText) dialog.findViewById(android.R.id.edit)).setText("BETA2026");
        // A code the back end lists passes the check, which closes the dialog and releases the
        // user to the switch listener.
        dialog.findViewById(android.R.id.button1).performClick();
        waitFor(() -> !switched.answers.isEmpty());
        assertEquals("t-2", switched.bundle.getString(BaseJLCore.LOGIN_KEY_TOKEN));
        assertFalse(dialog.isShowing());
        assertEquals(1, backend.received("/sdk/activation/check").size());
    }

    @Test
    public void antiAddictionSetsTheAlarmAndItsFiringShowsTheTip() throws Exception {
        // Anti-addiction state 1 schedules an alarm; its timing values arrive as strings.
        active().put("anti_addiction", new JSONObject().put("state", 1)
                .put("ejection_time", "2").put("exit_time", "5").put("message", "time to rest"));
        initGranted();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());

        // Sending the alarm's PendingIntent at once, instead of advancing the clock, delivers the
        // broadcast whose receiver shows the message as a tip.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("time to rest", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void payAfterInitChecksFieldsAndAnswersWhatBillingSays() {
        initGranted();
        Recorder pay = new Recorder();
        // An empty fifth argument (dsname) answers 205; with it filled, an unpaid order answers
        // 206; once setPaid(true) makes billing report payment, the answer is success. The finally
        // block resets the static flag for other tests.
        core.pay(activity, "order-1", "gem", "cp", "s1", "", "", "r1", "hero", 1, 6f, 10, pay);
        core.pay(activity, "order-1", "gem", "cp", "s1", "S1", "", "r1", "hero", 1, 6f, 10, pay);
        PelviTecPlatform.setPaid(true);
        try {
            core.pay(activity, "order-1", "gem", "cp", "s1", "S1", "", "r1", "hero", 1, 6f, 10, pay);
        } finally {
            PelviTecPlatform.setPaid(false);
        }
        assertEquals("[205, 206, success]", pay.answers.toString());
    }

    @Test
    public void roleAndStatisticsReachThePlatformAndTheBackEnd() {
        initGranted();
        HashMap<String, String> role = new HashMap<>();
        role.put(BaseJLCore.INFO_ROLEID, "r9");
        role.put(BaseJLCore.INFO_SERVERID, "s1");
        // Role info goes both to the platform, seen in its log, and to /sdk/role; the statistic
        // goes to /sdk/statistics as key and values fields.
        core.submitRoleInfo(role);
        core.submitStatisticsInfo("level", "12");
        waitFor(() -> !backend.received("/sdk/statistics").isEmpty() && !backend.received("/sdk/role").isEmpty());

        assertTrue(ShadowLog.getLogsForTag("PelviTecPlatform").toString().contains("submitRoleInfo"));
        assertEquals("r9", backend.received("/sdk/role").get(0).get(BaseJLCore.INFO_ROLEID));
        Map<String, String> stat = backend.received("/sdk/statistics").get(0);
        assertEquals("level=12", stat.get("key") + "=" + stat.get("values"));
    }

    @Test
    public void changeAccountSkipsLogsInOrChangesAsConfigured() throws Exception {
        initGranted();
        Recorder changed = new Recorder();
        // With the skip switch set in jlconfig, the call answers success with an empty bundle and
        // makes no platform call. With the login code as init left it, the platform's
        // changeAccount runs. With login code "1", the platform's login runs.
        core.changeAccount(withAssets("jlconfig", "isSkipSQChangeAccountLogin=1\n"), changed);
        assertTrue(changed.bundle.isEmpty());
        core.changeAccount(activity, changed);
        MultiSDKUtils.setCodeOfLogin(activity, "1");
        core.changeAccount(activity, changed);

        assertEquals("[success, success, success]", changed.answers.toString());
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PelviTecPlatform")) {
            calls.add(item.msg);
        }
        assertEquals("[changeAccount, login]", calls.toString());
    }

    /** The Activity, reading its assets from a package that holds only this one file. */
    Context withAssets(String name, String text) throws Exception {
        // A temporary zip with one entry under assets/ is laid out like an APK, so an AssetManager
        // can read it.
        File apk = File.createTempFile("assets", ".apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("assets/" + name));
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        // The AssetManager constructor and addAssetPath are reached by reflection; the wrapper
        // changes only getAssets, so everything else still comes from the Activity.
        AssetManager assets = AssetManager.class.getConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        return new ContextWrapper(activity) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }
}
