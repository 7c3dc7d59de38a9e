package com.mobile.cloudcubic.home.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.photo.PhotoViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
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

    /** A reply with a picture to a follow-up is posted with its picture and counted under it; the next reply with a picture keeps its own too. */
    @Test
    public void repliesWithAPictureAreCountedUnderTheFollowUp() throws Exception {
        server = AppHost.startServer();
        ActivityController<? extends Activity> list = dynamics();
        Activity screen = list.get();
        View bar = replyBar(screen);
        bar.findViewById(R.id.orther_view).performClick();
        AppHost.pickerAnswers(screen, "plan.jpg");
        ((EditText) bar.findViewById(R.id.edit_input_text)).setText("量房时间定在周三");
        bar.findViewById(R.id.send_view).performClick();
        assertTrue(reloadUntil(screen, "共1条回复 >"));
        assertTrue(server.store().first("trackingLogs", "remarks", "量房时间定在周三").getString("photoList").contains(".jpg"));
        // a second reply with a picture is sent with its picture too
        View again = replyBar(screen);
        again.findViewById(R.id.orther_view).performClick();
        AppHost.pickerAnswers(screen, "room.jpg");
        ((EditText) again.findViewById(R.id.edit_input_text)).setText("客户要先看户型图");
        again.findViewById(R.id.send_view).performClick();
        assertTrue(reloadUntil(screen, "共2条回复 >"));
        assertTrue(server.store().first("trackingLogs", "remarks", "客户要先看户型图").getString("photoList").contains(".jpg"));
        list.pause().stop().destroy();
    }

    /** Pulls the list down, as a person does, until it shows the words (the list reloads itself after a reply; a pull comes only when that shows nothing). */
    private static boolean reloadUntil(Activity screen, String word) throws Exception {
        for (int i = 0; i < 3; i++) {
            if (AppHost.runUntil(() -> AppHost.screenText(screen).contains(word), 8000)) {
                return true;
            }
            AppHost.runUntil(() -> !AppHost.loading(screen), 5000);
            AppHost.pullDown(screen.findViewById(R.id.pullScrollview));
        }
        return false;
    }

    /** The reply bar that a tap on the follow-up opens, once the screen's loading box is gone. */
    private static View replyBar(Activity screen) throws Exception {
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(screen), 10000));
        assertTrue(AppHost.tap(screen, "电话沟通两室一厅的报价，约下周量房2026-12-15 09:00"));
        assertTrue(AppHost.runUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 5000));
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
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
