package com.mobile.cloudcubic.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.MainActivity;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * The daily sign-in, reached from the 资讯 tab (FragmentNews, the news tab of a company without a custom domain):
 * it records once a day, refuses a second, and the ranking counts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SignOnceADayTest {
    private AppServer server;

    @Before
    public void start() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theDailySignInRecordsOnceAndRefusesASecond() throws Exception {
        AppHost.signIn("13800000001", "admin123");
        // the same user on a company without a custom domain: the app starts again with its 资讯 tab
        RuntimeEnvironment.getApplication().getSharedPreferences("cloudiomain", Application.MODE_PRIVATE).edit()
                .putBoolean("isdio", false).commit();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_rb_d).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(main).contains("三室两厅的水电改造"), 15000));
        while (AppHost.nextStartedActivity() != null) {
            // drops what the start opened
        }
        main.findViewById(R.id.sgin_news).performClick();
        Intent started = AppHost.startedActivity(5000);
        assertEquals(SignActivity.class.getName(), started.getComponent().getClassName());
        Activity sign = AppHost.launch(started);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sign).contains("当月累计签到0天"), 10000));

        sign.findViewById(R.id.qiandao_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sign).contains("签到成功"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sign).contains("当月累计签到1天"), 10000));
        AppHost.latestDialog().dismiss();

        sign.findViewById(R.id.qiandao_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sign).contains("今天已经签到过了"), 10000));
        AppHost.runUntil(() -> false, 1000);
        assertTrue(AppHost.screenText(sign).contains("当月累计签到1天"));

        sign.findViewById(R.id.sort_btn).performClick();
        Activity ranking = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(ranking).contains("1. 王总"), 10000));
        assertTrue(AppHost.screenText(ranking).contains("签到1次"));
    }
}
