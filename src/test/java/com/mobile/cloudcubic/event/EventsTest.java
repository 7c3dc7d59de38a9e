/*
 * Exercises three daily events reached from the main screen's news tab, against a local test
 * server started before and stopped after each test. fromNewsTab signs in, stores isdio as false,
 * starts MainActivity afresh, opens the tab and taps the event's view, checking which screen that
 * starts. Each test then tries the event twice, expecting the first try to succeed and the second
 * to be refused, and follows the screen's record link to find the entry; the red envelope test
 * also counts the store's records.
 */
package com.mobile.cloudcubic.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * The events of the 资讯 tab (FragmentNews, the news tab of a company without a custom domain): the daily sign-in
 * records once a day, refuses a second, and the ranking counts it; the daily lucky draw draws the event's next prize,
 * once a day, and records it; the daily red envelope draws the store's next envelope, once a day, and records it.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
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
        Activity sign = fromNewsTab(R.id.sgin_news, SignActivity.class);
        // Waiting for the month total to read 0 first shows the screen has loaded its count before
        // the sign-in changes it to 1.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sign).contains("当月累计签到0天"), 10000));

        sign.findViewById(R.id.qiandao_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sign).contains("签到成功"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sign).contains("当月累计签到1天"), 10000));
        // The success dialog is dismissed before the second tap, so what the screen shows next is
        // the refusal.
        AppHost.latestDialog().dismiss();

        sign.findViewById(R.id.qiandao_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sign).contains("今天已经签到过了"), 10000));
        // A condition that is never true just lets the app run for 1000 ms, so a late reload of
        // the count happens before the count is checked to still read 1.
        AppHost.runUntil(() -> false, 1000);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sign).contains("当月累计签到1天"), 10000));

        sign.findViewById(R.id.sort_btn).performClick();
        Activity ranking = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(ranking).contains("1. 王总"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(ranking).contains("签到1次"), 10000));
    }

    @Test
    public void theDailyLuckyDrawDrawsTheNextPrizeOnceAndRecordsIt() throws Exception {
        Activity draw = fromNewsTab(R.id.luckdraw_pictures, LuckDrawActivity.class);
        TextView left = draw.findViewById(R.id.num_sum);
        // The draws left start at 1, so exactly one draw succeeds and the second must be refused.
        assertTrue(AppHost.runUntil(() -> "1".contentEquals(left.getText()), 10000));

        draw.findViewById(R.id.xuanzz_pictx).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(draw).contains("恭喜您抽中保温杯一个"), 10000));
        assertEquals("0", left.getText().toString());
        // Closes the result before trying again; the refusal comes as a toast, read from
        // ShadowToast rather than from a dialog.
        draw.findViewById(R.id.backdiately_btn).performClick();
        draw.findViewById(R.id.xuanzz_pictx).performClick();
        assertEquals("已经没有抽奖次数了", ShadowToast.getTextOfLatestToast());

        draw.findViewById(R.id.my_priz).performClick();
        Activity prizes = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(prizes).contains("恭喜您抽中保温杯一个"), 10000));
    }

    @Test
    public void theDailyRedEnvelopeDrawsTheNextEnvelopeOnceAndRecordsIt() throws Exception {
        Activity red = fromNewsTab(R.id.red_diary, RedActivity.class);
        red.findViewById(R.id.immediately_btn).performClick();
        TextView money = red.findViewById(R.id.bigprizenum_tx);
        // isShown also needs the view's ancestors visible, so the amount must be both set and on
        // show.
        assertTrue(AppHost.runUntil(() -> "8.88".contentEquals(money.getText()) && money.isShown(), 10000));

        red.findViewById(R.id.reimmediately_btn).performClick();
        red.findViewById(R.id.immediately_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(red).contains("今天已经抢过红包了，明天再来吧"), 10000));
        // After two tries the store holds exactly one record.
        assertEquals(1, server.store().list("redPacketRushes").size());
        AppHost.latestDialog().dismiss();

        red.findViewById(R.id.my_record).performClick();
        Activity records = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(records).contains("抢到每日红包8.88元"), 10000));
    }

    /** Signs in, starts the app again as a company without a custom domain does, and taps an event of its 资讯 tab. */
    private static Activity fromNewsTab(int event, Class<? extends Activity> screen) throws Exception {
        AppHost.signIn("13800000001", "admin123");
        // commit writes the flag before returning, so the MainActivity built next already reads
        // isdio as false.
        RuntimeEnvironment.getApplication().getSharedPreferences("cloudiomain", Application.MODE_PRIVATE).edit()
                .putBoolean("isdio", false).commit();
        // setup takes the activity through create, start and resume.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_rb_a).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(main).contains("三室两厅的水电改造"), 15000));
        // Drains every activity the fresh start queued, so the startedActivity call after the tap
        // returns the one the event opens.
        while (AppHost.nextStartedActivity() != null) {
            // drops what the start opened
        }
        main.findViewById(event).performClick();
        Intent started = AppHost.startedActivity(5000);
        // Compares class names, so a tap that opens a different screen fails here rather than at
        // the cast in the caller.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return AppHost.launch(started);
    }
}
