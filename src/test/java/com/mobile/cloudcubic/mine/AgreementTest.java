/*
 * Signs in, opens settings from the mine tab, then opens the registration agreement page and the
 * privacy policy page in turn from the same settings activity. Each page is checked by the HTML
 * that its WebView was last given through loadDataWithBaseURL.
 */
package com.mobile.cloudcubic.mine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** Settings' 注册协议 and 隐私政策 show the company server's texts. */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theRegistrationAgreementAndThePrivacyPolicyShowTheirTexts() throws Exception {
        server = AppHost.startServer();
        Activity home = AppHost.signIn("13800000001", "admin123").get();
        home.findViewById(R.id.tab_rb_d).performClick();
        // The settings entry exists only after the mine tab's content has been inflated, so the
        // test polls for it before clicking.
        assertTrue(AppHost.runUntil(() -> home.findViewById(R.id.site_re) != null, 10000));
        home.findViewById(R.id.site_re).performClick();
        Activity settings = AppHost.launch(AppHost.startedActivity(5000));

        settings.findViewById(R.id.registration_linear).performClick();
        Activity register = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shown(register).contains("用户注册协议"), 10000));

        settings.findViewById(R.id.privacy_policy_linear).performClick();
        Activity privacy = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shown(privacy).contains("不向第三方出售"), 10000));
    }

    private static String shown(Activity page) {
        WebView web = page.findViewById(R.id.webView_web);
        // The shadow records the last loadDataWithBaseURL call. It is null until the page has
        // loaded its text, and it is mapped to "" so that the polling contains() check returns
        // false instead of throwing.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}
