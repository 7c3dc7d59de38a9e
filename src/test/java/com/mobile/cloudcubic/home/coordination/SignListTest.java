package com.mobile.cloudcubic.home.coordination;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mobile.cloudcubic.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * Electronic sign-in (1040800): the company's sign-in records are listed with who signed, where and
 * as which kind; and the clock-in screens refuse while no map key is configured for the app.
 */
@RunWith(RobolectricTestRunner.class)
public class SignListTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    @Test
    public void signInsAreListedWithWhoWhereAndKind() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1040800", "电子签到").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "张工长") && shows(list, "李设计"), 10000));
        String text = AppHost.screenText(list);
        assertTrue(text, text.contains("上海市黄浦区人民大道200号") && text.contains("2026-12-10 08:52:00"));
        assertTrue(text, text.contains("项目签到") && text.contains("日常签到"));
        assertTrue(text, text.contains("内勤签到") && text.contains("外勤签到"));
        assertFalse(text, text.contains("暂无数据"));
    }

    @Test
    public void clockInIsRefusedWithoutAMapKey() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity punch = AppHost.openModule(main, "1040100", "考勤统计").get();
        assertTrue(AppHost.runUntil(() -> AppHost.latestDialog() != null
                && AppHost.screenText(punch).contains("当前公司未配置地图Key，无法打卡"), 5000));
        assertTrue(((androidx.fragment.app.FragmentActivity) punch).getSupportFragmentManager().getFragments().isEmpty());
    }
}
