/*
 * An example activity that drives the SDK singleton through one session. onCreate starts init with
 * a listener, and only a successful init leads to play(). play() then calls login, role
 * submission, payment and the exit dialog one after another, without waiting for any listener to
 * answer. Every callback is printed by a Printer. Each lifecycle and result callback is forwarded
 * to the same singleton: start-side calls go after super, and pause, stop and destroy calls go
 * before super.
 */
package com.lorsaro.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorsaro.msdk.BaseJLCore;
import com.lorsaro.msdk.JLCore;
import com.lorsaro.msdk.api.JLResultListener;

import java.util.HashMap;

/** The example game: it starts the SDK, and once init succeeds logs in, reports its role, pays and exits. */
public class GameActivity extends Activity {

    /** Prints each SDK callback: its name, then the code and message or the Bundle. */
    static class Printer implements JLResultListener {
        /**
         * Prefix printed before every result, so the output shows which SDK call answered.
         */
        private final String name;

        Printer(String name) {
            this.name = name;
        }

        @Override
        public void onSuccess(Bundle bundle) {
            StringBuilder sb = new StringBuilder(name + ": success {");
            // Assumes a non-null Bundle, because keySet() is called on it directly; an empty
            // Bundle prints as "name: success { }".
            for (String key : bundle.keySet()) {
                sb.append(' ').append(key).append('=').append(bundle.get(key));
            }
            System.out.println(sb.append(" }"));
        }

        @Override
        public void onFailture(int code, String msg) {
            System.out.println(name + ": failure code=" + code + " msg=" + msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The anonymous subclass keeps Printer's output and adds the next step; a failed init only
        // prints, so play() never runs.
        JLCore.getInstance().init(this, "example-appkey", new Printer("init") {
            @Override
            public void onSuccess(Bundle bundle) {
                super.onSuccess(bundle);
                // Runs on whatever thread the SDK delivers init success on; the calls below depend
                // on init having finished.
                play();
            }
        });
    }

    private void play() {
        JLCore core = JLCore.getInstance();
        // The login listener only prints, so the role info and payment below are issued whether or
        // not login has answered yet.
        core.login(this, new Printer("login"));
        HashMap<String, String> role = new HashMap<>();
        role.put(BaseJLCore.INFO_SERVERID, "s1");
        role.put(BaseJLCore.INFO_SERVERNAME, "Server 1");
        role.put(BaseJLCore.INFO_ROLEID, "r1");
        role.put(BaseJLCore.INFO_ROLENAME, "Hero");
        role.put(BaseJLCore.INFO_ROLELEVEL, "10");
        core.submitRoleInfo(role);
        core.pay(this, "order-1", "60 gems", "cp-ext", "s1", "Server 1", "", "r1", "Hero", 10, 6f, 10,
                new Printer("pay"));
        core.showExitDailog(this, new Printer("exit"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        JLCore.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JLCore.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JLCore.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        // Teardown callbacks reach the SDK before the framework's own handling, which is the
        // reverse of the start-side order above.
        JLCore.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        JLCore.getInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        JLCore.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JLCore.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JLCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JLCore.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
