/*
 * Exercises sign-in through the app's real activities under Robolectric, against a local AppServer
 * that is started before each test and stopped after it. Setup grants the permissions the login
 * screen needs and presets the agreement and guide preferences, so the splash activity leads
 * straight to MainActivity. That controller is kept in main for the tests to pause and resume.
 * Each test reaches the login screen through openLogin, which taps a module as a guest. The tests
 * then check a successful sign-in, the server's error message, a disabled next button, or an
 * unread badge fed by messages sent directly through the IM SDK.
 */
package com.mobile.cloudcubic.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.MainActivity;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.WaitForActivity;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

/** Signing in through the app's own screens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * A new server is started in startAsGuest for every test and stopped in tearDown, so no test
     * sees another's changes.
     */
    private AppServer server;
    /**
     * The wildcard type is needed because AppHost.controller wraps whatever activity the intent
     * started; the constructor checks that it is MainActivity.
     */
    private ActivityController<? extends Activity> main;

    /** A returning guest (agreement accepted, guide seen) starts the app and reaches the main screen. */
    @Before
    public void startAsGuest() throws Exception {
        server = AppHost.startServer();
        // what the login screen asks for before it signs in: location, calendar and storage
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        // These two preferences are written before the splash activity is built, because it reads
        // them on launch to decide where to go next; the assertion below checks that it went to
        // MainActivity.
        SharePreferencesUtils.setBasePreferencesInteger(RuntimeEnvironment.getApplication(), "RegistrationAgreement", 1);
        RuntimeEnvironment.getApplication().getSharedPreferences("cloudguide", Activity.MODE_PRIVATE).edit()
                .putString("guide", "Not_for_the_first_time").commit();
        // setup() runs the splash activity through create, start and resume. The activity it then
        // starts is picked up by startedActivity, which waits up to 10 seconds.
        Robolectric.buildActivity(WaitForActivity.class).setup();
        main = AppHost.controller(AppHost.startedActivity(10000));
        assertEquals(MainActivity.class, main.get().getClass());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A guest opening a module is sent to the login screen, in its account-and-password mode with both fields typed. */
    private DecorateLoginActivity openLogin(String account, String password) throws Exception {
        // The tap sits inside runUntil because the module label may not exist until the main
        // screen has loaded; it is retried until it finds the label or 10 seconds pass.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(main.get(), "客户管理"), 10000));
        Intent next = AppHost.startedActivity(5000);
        // main is paused before the login activity comes up, as Android would do, so that resuming
        // it later runs its resume path again.
        main.pause();
        DecorateLoginActivity login = (DecorateLoginActivity) AppHost.launch(next);
        // The mode switch comes first so the text goes into the fields this mode uses.
        login.findViewById(R.id.phone_btn).performClick();
        ((EditText) login.findViewById(R.id.et_phone_number)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.check_view).performClick();
        return login;
    }

    @Test
    public void seedUserSignsInAndTheMainScreenListsTheirModules() throws Exception {
        DecorateLoginActivity login = openLogin("13800000001", "admin123");
        login.findViewById(R.id.tv_next).performClick();

        // Success shows as the login activity finishing itself; the 15-second limit covers the
        // request to the server.
        assertTrue(AppHost.runUntil(login::isFinishing, 15000));
        assertTrue(Utils.isUser(login));
        // Resuming main after sign-in lets it show the signed-in user's modules, which the next
        // line waits for.
        main.resume();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(main.get()).contains("项目管理"), 15000));
    }

    @Test
    public void aMessageThatArrivedWhileAwayShowsAsUnreadWhenTheUserReopensTheApp() throws Exception {
        DecorateLoginActivity login = openLogin("13800000001", "admin123");
        login.findViewById(R.id.tv_next).performClick();
        assertTrue(AppHost.runUntil(login::isFinishing, 15000));
        // what 13800000001 has unread already (notices that other steps sent), then, while the app is closed,
        // a colleague's device sends a message through the IM stand-in
        long[] before = new long[1];
        // before is a one-element array because the anonymous callback may only capture
        // effectively final locals. If onError runs instead, it stays 0 and the expected badge
        // becomes "1".
        V2TIMManager.getInstance().login("13800000001", "sig", null);
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
            public void onSuccess(Long count) {
                before[0] = count;
            }

            public void onError(int code, String desc) {
            }
        });
        // The owner account is logged out before the second account logs in, so the message below
        // is sent from the second account to the first.
        V2TIMManager.getInstance().logout(null);
        V2TIMManager.getInstance().login("13800000002", "sig", null);
        V2TIMManager.getInstance().sendC2CTextMessage("明天上午验收", "13800000001", null);
        V2TIMManager.getInstance().logout(null);

        // A cold start through the splash activity again, so the new MainActivity works out its
        // unread count from scratch.
        Robolectric.buildActivity(WaitForActivity.class).setup();
        Activity reopened = AppHost.controller(AppHost.startedActivity(10000)).get();
        assertEquals(MainActivity.class, reopened.getClass());
        TextView badge = reopened.findViewById(R.id.comp_tx);
        // The expected badge is the earlier count plus the new message; for example, a count of 3
        // gives the text "4". It is polled because the count arrives asynchronously.
        assertTrue(AppHost.runUntil(() -> String.valueOf(before[0] + 1).equals(badge.getText().toString()), 15000));
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.comptis_rela).getVisibility());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        DecorateLoginActivity login = openLogin("13800000001", "wrong123");
        login.findViewById(R.id.tv_next).performClick();

        // The error text comes from the server's reply; the screen must stay open and no signed-in
        // state may be stored.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(login).contains("账号或密码错误"), 15000));
        assertFalse(login.isFinishing());
        assertFalse(Utils.isUser(login));
    }

    @Test
    public void anEmptyPasswordIsRefusedByTheScreen() throws Exception {
        DecorateLoginActivity login = openLogin("13800000001", "");
        // No click is made here. The test relies on the screen disabling next as soon as the
        // password field is empty.
        assertFalse(login.findViewById(R.id.tv_next).isEnabled());
    }
}
