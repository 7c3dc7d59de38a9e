/*
 * Runs the account screens against the local AppServer: signing up, resetting a password, signing
 * in by SMS code, refusals on the login and register screens, creating a company, a password
 * change with a wrong code, and signing out. The server writes the codes it issues to System.err.
 * start tees that stream into the log buffer, and code() reads the last matching code back, so
 * each test types exactly the code that was issued. guestMain, openLogin and askForCode build the
 * path from app start to the SMS code screen, and next() launches whatever the last step started.
 * tearDown stops the server and then gives System.err back its original stream.
 */
package com.mobile.cloudcubic.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.MainActivity;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.WaitForActivity;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.login.activity.DecorateRegisterActivity;
import com.mobile.cloudcubic.login.activity.InputCodeActivity;
import com.mobile.cloudcubic.login.activity.InputNewsPassWordActivity;
import com.mobile.cloudcubic.login.activity.InputPassWordActivity;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.AppServer;

/** The account's screens against the server stand-in: signing up, resetting the password, signing out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private AppServer server;
    /**
     * Holds the original System.err so that each byte can still pass through to it and tearDown
     * can restore it.
     */
    private PrintStream err;
    /** what the stand-in logs: the codes that it would send to a phone (SMS) or draw (image code) */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();

    @Before
    public void start() throws Exception {
        err = System.err;
        // Every byte goes to the original stream and to log. log is locked because writes can come
        // from other threads while code() reads it. The PrintStream is built with autoflush set to
        // true.
        System.setErr(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                err.write(b);
                synchronized (log) {
                    log.write(b);
                }
            }
        }, true));
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        System.setErr(err);
    }

    /** The last code that the stand-in logged for the number ("SMS to" or "image code for"), null when none. */
    private String code(String kind, String mobile) {
        String text;
        synchronized (log) {
            text = log.toString();
        }
        // kind and mobile are placed into the pattern unescaped. In these calls they contain only
        // letters, spaces and digits, so they match literally.
        Matcher m = Pattern.compile("\\[server\\] " + kind + " " + mobile + ": (\\d+)").matcher(text);
        String found = null;
        // The loop keeps overwriting found, so the last match wins. If two image codes were logged
        // for one number, the second one is returned.
        while (m.find()) {
            found = m.group(1);
        }
        return found;
    }

    private Activity next() throws Exception {
        // Waits up to ten seconds for a started intent. assertNotNull makes a missing screen fail
        // here rather than inside launch.
        Intent started = AppHost.startedActivity(10000);
        assertNotNull(started);
        return AppHost.launch(started);
    }

    /** A returning guest (agreement accepted, guide seen) starts the app and reaches the main screen. */
    private ActivityController<? extends Activity> guestMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location, calendar and media permissions are granted before any activity of the app is
        // built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        SharePreferencesUtils.setBasePreferencesInteger(app, "RegistrationAgreement", 1);
        app.getSharedPreferences("cloudguide", Activity.MODE_PRIVATE).edit().putString("guide", "Not_for_the_first_time").commit();
        // WaitForActivity is set up only to start the next screen. Its intent becomes a
        // controller, which lets tests pause and resume the main screen later.
        Robolectric.buildActivity(WaitForActivity.class).setup();
        ActivityController<? extends Activity> main = AppHost.controller(AppHost.startedActivity(10000));
        assertEquals(MainActivity.class, main.get().getClass());
        return main;
    }

    /** A guest opens a module, which sends them to the login screen; the agreement is ticked there. */
    private DecorateLoginActivity openLogin(ActivityController<? extends Activity> main) throws Exception {
        // 客户管理 may not be drawn yet, so the tap is retried until it succeeds.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(main.get(), "客户管理"), 10000));
        Intent next = AppHost.startedActivity(5000);
        // The main screen is paused as the login screen comes in front. Tests resume it once the
        // login flow has finished.
        main.pause();
        DecorateLoginActivity login = (DecorateLoginActivity) AppHost.launch(next);
        login.findViewById(R.id.check_view).performClick();
        return login;
    }

    /** On the phone-number screen (register or forgotten password): types the number and the image code and asks for the SMS. */
    private InputCodeActivity askForCode(DecorateRegisterActivity phone, String mobile) throws Exception {
        ((EditText) phone.findViewById(R.id.et_phone)).setText(mobile);
        // tv_next is enabled only after the typed number has been taken in, so it is polled.
        assertTrue(AppHost.runUntil(() -> phone.findViewById(R.id.tv_next).isEnabled(), 10000));
        // the screen's own request for the image code reaches the stand-in, and its picture shows (loaded at 240x240)
        ImageView image = phone.findViewById(R.id.image_code_img);
        // The width check of 240 shows the picture decoded from the server's response, not some
        // placeholder drawable.
        assertTrue(AppHost.runUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 240, 10000));
        // The image code must already be logged for this number. The next line reads it again and
        // gets the same value unless a newer code was logged in between.
        assertNotNull(code("image code for", mobile));
        ((EditText) phone.findViewById(R.id.et_imgcode)).setText(code("image code for", mobile));
        phone.findViewById(R.id.tv_next).performClick();
        // The cast fails at once if the button opened any screen other than the code input.
        return (InputCodeActivity) next();
    }

    @Test
    public void aNewUserSignsUpReachesTheMainScreenAndSignsInAgain() throws Exception {
        ActivityController<? extends Activity> main = guestMain();
        DecorateLoginActivity login = openLogin(main);
        login.findViewById(R.id.register_tx).performClick();
        DecorateRegisterActivity phone = (DecorateRegisterActivity) next();
        phone.findViewById(R.id.check_view).performClick();
        InputCodeActivity code = askForCode(phone, "13900001601");
        ((EditText) code.findViewById(R.id.input_code_edit)).setText(code("SMS to", "13900001601"));
        InputPassWordActivity password = (InputPassWordActivity) next();
        // digits alone are refused: the screen keeps its button off
        ((EditText) password.findViewById(R.id.et_password)).setText("12345678");
        // Eight digits alone keep tv_next disabled. The value typed next, with letters and digits,
        // enables it.
        assertFalse(password.findViewById(R.id.tv_next).isEnabled());
        ((EditText) password.findViewById(R.id.et_password)).setText("abc12345");
        password.findViewById(R.id.tv_next).performClick();

        // The password screen finishing marks the end of sign-up. isUser then confirms that a
        // signed-in user was saved.
        assertTrue(AppHost.runUntil(password::isFinishing, 15000));
        assertTrue(Utils.isUser(password));
        // The paused main screen is resumed, as it is when the flow in front of it ends.
        main.resume();
        // the main screen of a user with no company yet, who is asked for their real name
        assertTrue(AppHost.runUntil(() -> "请完善真实姓名".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 15000));

        signOut(main);
        // After signing out, the main screen started again is turned into a controller and used to
        // reach the login screen once more.
        DecorateLoginActivity again = openLogin(AppHost.controller(AppHost.startedActivity(10000)));
        // phone_btn switches the login screen to number-and-password mode before its fields are
        // filled.
        again.findViewById(R.id.phone_btn).performClick();
        ((EditText) again.findViewById(R.id.et_phone_number)).setText("13900001601");
        ((EditText) again.findViewById(R.id.et_password)).setText("abc12345");
        again.findViewById(R.id.tv_next).performClick();
        assertTrue(AppHost.runUntil(again::isFinishing, 15000));
        assertEquals("13900001601", Utils.getUsername(again));
    }

    @Test
    public void aUserResetsThePasswordSignsInWithTheNewOneAndNotTheOld() throws Exception {
        ActivityController<? extends Activity> main = guestMain();
        DecorateLoginActivity login = openLogin(main);
        login.findViewById(R.id.forgot_password_tx).performClick();
        InputCodeActivity code = askForCode((DecorateRegisterActivity) next(), "13800000003");
        ((EditText) code.findViewById(R.id.input_code_edit)).setText(code("SMS to", "13800000003"));
        InputNewsPassWordActivity password = (InputNewsPassWordActivity) next();
        ((EditText) password.findViewById(R.id.et_password)).setText("site4567");
        password.findViewById(R.id.tv_next).performClick();
        // the new password signs in at once
        assertTrue(AppHost.runUntil(password::isFinishing, 15000));
        // The reset screen signs in by itself, so the saved username is the number just reset.
        assertEquals("13800000003", Utils.getUsername(password));

        main.resume();
        // the quick sign-in token is signed with the new password
        assertTrue(AppHost.runUntil(() -> SharePreferencesUtils.getBasePreferencesStr(password, "cloud_token").startsWith("Bearer "), 10000));
        signOut(main);
        DecorateLoginActivity again = openLogin(AppHost.controller(AppHost.startedActivity(10000)));
        again.findViewById(R.id.phone_btn).performClick();
        ((EditText) again.findViewById(R.id.et_phone_number)).setText("13800000003");
        ((EditText) again.findViewById(R.id.et_password)).setText("site123");
        again.findViewById(R.id.tv_next).performClick();
        // The old password is refused, and the refusal text appears on the login screen itself.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("账号或密码错误"), 15000));
        assertFalse(Utils.isUser(again));
    }

    /** A new password with a plus sign reaches the server as typed. */
    @Test
    public void aNewPasswordWithAPlusSignIsKeptAsTyped() throws Exception {
        openLogin(guestMain()).findViewById(R.id.forgot_password_tx).performClick();
        InputCodeActivity code = askForCode((DecorateRegisterActivity) next(), "13800000002");
        ((EditText) code.findViewById(R.id.input_code_edit)).setText(code("SMS to", "13800000002"));
        InputNewsPassWordActivity password = (InputNewsPassWordActivity) next();
        ((EditText) password.findViewById(R.id.et_password)).setText("design+123");
        password.findViewById(R.id.tv_next).performClick();
        assertTrue(AppHost.runUntil(password::isFinishing, 15000));
        // The stored users record, looked up by mobile, must hold the password with its plus sign
        // and not with a space in its place.
        assertEquals("design+123", server.store().first("users", "mobile", "13800000002").getString("password"));
    }

    /** Signed in by an SMS code (the login screen's own mode), the user stays signed in on the /api screens: 组织 shows the company. */
    @Test
    public void aUserSignsInByCodeAndTheOrganisationTabShowsTheCompany() throws Exception {
        ActivityController<? extends Activity> main = guestMain();
        DecorateLoginActivity login = openLogin(main);
        ((EditText) login.findViewById(R.id.et_phone_number)).setText("13800000001");
        // In code mode the login screen requests the image code itself, so the test waits until
        // that code is logged.
        assertTrue(AppHost.runUntil(() -> code("image code for", "13800000001") != null, 10000));
        ((EditText) login.findViewById(R.id.et_imgcode)).setText(code("image code for", "13800000001"));
        assertTrue(AppHost.runUntil(() -> login.findViewById(R.id.tv_next).isEnabled(), 10000));
        login.findViewById(R.id.tv_next).performClick();
        InputCodeActivity code = (InputCodeActivity) next();
        ((EditText) code.findViewById(R.id.input_code_edit)).setText(code("SMS to", "13800000001"));
        // The code screen finishes with no further click once the typed SMS code is accepted.
        assertTrue(AppHost.runUntil(code::isFinishing, 15000));
        assertTrue(Utils.isUser(code));

        // back on the main screen, which asks its /api token, the 组织 tab
        main.resume();
        Activity signed = main.get();
        assertTrue(AppHost.runUntil(() -> SharePreferencesUtils.getBasePreferencesStr(signed, "cloud_token").startsWith("Bearer "), 10000));
        signed.findViewById(R.id.tab_rb_b).performClick();
        assertTrue(AppHost.screenText(signed), AppHost.runUntil(() -> AppHost.screenText(signed).contains("示例装饰工程有限公司"), 15000));
        // The absence of 登录已失效 shows that the /api screens kept the sign-in.
        assertFalse(AppHost.screenText(signed).contains("登录已失效"));
    }

    @Test
    public void weChatOnAPhoneWithoutItAWrongCodeAndAnEmptyImageCodeAreRefused() throws Exception {
        DecorateLoginActivity login = openLogin(guestMain());
        login.findViewById(R.id.line_wechat_login).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(login).contains("请先安装微信客户端！"), 10000));
        // 确定 closes the dialog so the register link beneath it can be clicked.
        assertTrue(AppHost.tap(login, "确定"));
        login.findViewById(R.id.register_tx).performClick();
        DecorateRegisterActivity phone = (DecorateRegisterActivity) next();
        ((EditText) phone.findViewById(R.id.et_phone)).setText("13900001603");
        assertTrue(AppHost.runUntil(() -> phone.findViewById(R.id.tv_next).isEnabled(), 10000));
        // the agreement on this screen is not ticked yet
        phone.findViewById(R.id.tv_next).performClick();
        assertEquals("请先阅读并同意《注册协议》和《隐私政策》", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // No screen was started, so the refusal stopped the flow before any request moved it on.
        assertNull(AppHost.nextStartedActivity());
        phone.findViewById(R.id.check_view).performClick();
        phone.findViewById(R.id.tv_next).performClick();
        // With the agreement ticked but no image code typed, the screen refuses with this toast.
        assertEquals("请输入图形验证码", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertNull(AppHost.nextStartedActivity());

        InputCodeActivity code = askForCode(phone, "13900001603");
        String sent = code("SMS to", "13900001603");
        // Only the first digit is changed, so the wrong code keeps its length but always differs:
        // "123456" becomes "923456", and "912345" becomes "112345".
        String wrong = (sent.charAt(0) == '9' ? "1" : "9") + sent.substring(1);
        ((EditText) code.findViewById(R.id.input_code_edit)).setText(wrong);
        assertTrue(AppHost.runUntil(() -> "验证码错误或已过期".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
        assertNull(AppHost.nextStartedActivity());
        // The code screen stays open and starts nothing after a wrong code.
        assertFalse(code.isFinishing());
    }

    @Test
    public void aUserWithNoCompanyCreatesOneAndSeesItOnTheMainScreen() throws Exception {
        // Signs in as a user who has no company, for whom the 组织 tab shows create_company_btn.
        ActivityController<? extends Activity> main = AppHost.signIn("13900001602", "abc12345");
        while (AppHost.nextStartedActivity() != null) {
            // drops what the main screen started on its own
        }
        main.get().findViewById(R.id.tab_rb_b).performClick();
        assertTrue(AppHost.runUntil(() -> main.get().findViewById(R.id.create_company_btn) != null, 5000));
        main.get().findViewById(R.id.create_company_btn).performClick();
        Activity create = next();
        // The main screen is paused while the create screen is in front and resumed once that
        // screen has finished.
        main.pause();
        create.findViewById(R.id.tv_next).performClick();
        // A click with an empty company name is refused by a toast before any request is made.
        assertEquals("请输入公司名称", String.valueOf(ShadowToast.getTextOfLatestToast()));

        ((EditText) create.findViewById(R.id.et_company_name)).setText("新家装饰工作室");
        ((EditText) create.findViewById(R.id.et_user_name)).setText("赵新");
        create.findViewById(R.id.tv_next).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(create).contains("公司创建成功"), 10000));
        assertTrue(AppHost.tap(create, "确定"));
        // Tapping 确定 in the success dialog finishes the create screen at once, so no wait is
        // needed.
        assertTrue(create.isFinishing());

        main.resume();
        main.get().findViewById(R.id.tab_rb_e).performClick();
        // The e tab of the resumed main screen must show the new company's name.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(main.get()).contains("新家装饰工作室"), 10000));
    }

    @Test
    public void aPasswordChangeWithAWrongCodeKeepsTheSignInAndThePassword() throws Exception {
        Activity home = AppHost.signIn("13800000001", "admin123").get();
        home.findViewById(R.id.tab_rb_d).performClick();
        assertTrue(AppHost.runUntil(() -> home.findViewById(R.id.site_re) != null, 5000));
        home.findViewById(R.id.site_re).performClick();
        next().findViewById(R.id.update_pwd_re).performClick();
        Activity change = next();
        ((EditText) change.findViewById(R.id.identcode_ed)).setText("000000");
        ((EditText) change.findViewById(R.id.newpwd_ed)).setText("new12345");
        ((EditText) change.findViewById(R.id.chongnewpwd_ed)).setText("new12345");
        change.findViewById(R.id.update_tijiao).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(change).contains("验证码错误或已过期"), 10000));
        // The refused change keeps the user signed in, and the users record with key 1 still holds
        // admin123.
        assertTrue(Utils.isUser(change));
        assertEquals("admin123", server.store().find("users", 1).getString("password"));
    }

    /** Mine tab, settings, 退出 and its confirmation: the app is back on the main screen as a guest. */
    private void signOut(ActivityController<? extends Activity> main) throws Exception {
        // Drains earlier intents so next() below opens the settings screen started by site_re.
        while (AppHost.nextStartedActivity() != null) {
            // drops what the main screen started on its own
        }
        main.get().findViewById(R.id.tab_rb_d).performClick();
        assertTrue(AppHost.runUntil(() -> main.get().findViewById(R.id.site_re) != null, 5000));
        main.get().findViewById(R.id.site_re).performClick();
        Activity settings = next();
        settings.findViewById(R.id.esc_linear).performClick();
        // esc_linear brings up the confirmation, and 退出 in it signs out.
        assertTrue(AppHost.tap(settings, "退出"));
        assertTrue(AppHost.runUntil(settings::isFinishing, 10000));
        // The settings screen finishing and isUser turning false together show that the sign-out
        // is complete.
        assertFalse(Utils.isUser(settings));
    }
}
