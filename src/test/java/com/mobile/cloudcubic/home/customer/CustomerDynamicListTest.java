package com.mobile.cloudcubic.home.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.photo.PhotoViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.AppServer;

/** The messages tab's 实时推送客户跟进所有动态 (10048) opens 客户动态列表: each followed-up customer with its follow-ups. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDynamicListTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheCustomersFollowUps() throws Exception {
        server = AppHost.startServer();
        ActivityController<? extends Activity> list = dynamics();
        String shown = AppHost.screenText(list.get());
        assertTrue(shown.contains("刘女士") && shown.contains("李设计") && shown.contains("下次跟进：2026-12-15 09:00"));
        list.pause().stop().destroy();
    }

    /** A follow-up's five pictures stand in one row wider than the screen: a finger's drag settles on the 5th, whole, and a finger on it opens it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen, 1080x1920
    public void aDragOnAFollowUpsPicturesShowsTheFifthAndATouchOpensIt() throws Exception {
        server = AppHost.startServer();
        server.store().find("trackingLogs", 4451).put("photoList", "/upload/poster/3001.jpg,/upload/poster/3002.jpg,/upload/poster/3003.jpg,/upload/case/2221-1.jpg,/upload/case/2221-2.jpg");
        ActivityController<? extends Activity> list = dynamics();
        GridView pictures = list.get().findViewById(R.id.gridview_comment_message);
        assertTrue(AppHost.runUntil(() -> pictures.getChildCount() == 5 && pictures.getChildAt(4).getWidth() > 0, 10000));
        View fifth = pictures.getChildAt(4);
        assertFalse(AppHost.wholeWidthShown(fifth));
        assertTrue(AppHost.dragShowsWhole((View) pictures.getParent().getParent(), pictures, -200, fifth));
        AppHost.touch(fifth);
        assertEquals(PhotoViewActivity.class.getName(), AppHost.startedActivity(5000).getComponent().getClassName());
        list.pause().stop().destroy();
    }

    private ActivityController<? extends Activity> dynamics() throws Exception {
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        while (AppHost.nextStartedActivity() != null) {
            // drops what signing in started
        }
        main.findViewById(R.id.tab_rb_c).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(main).contains("客户动态\n实时推送客户跟进所有动态"), 10000));
        assertTrue(AppHost.tap(main, "客户动态"));
        ActivityController<? extends Activity> list = AppHost.controller(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list.get()).contains("电话沟通两室一厅的报价，约下周量房"), 10000));
        return list;
    }
}
