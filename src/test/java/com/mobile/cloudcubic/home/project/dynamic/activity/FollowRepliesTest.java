/*
 * Tests the reply thread of a follow-up on a site's dynamic. Replies are seeded straight into the
 * server's nodeMarks store, and the thread is reached through the site list, the project's details
 * and the dynamic's page. One test adds a reply to the store while the thread is open, and it must
 * appear only after a pull-down refresh. The other test sends a reply with a picture through the
 * popup input bar and checks the stored record.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import server.AppServer;

/** A follow-up's reply thread, opened from the dynamic's details (查看N条回复), shows a colleague's later reply once pulled down. */
@RunWith(RobolectricTestRunner.class)
public class FollowRepliesTest {
    /**
     * Assigned at the start of each test and stopped in tearDown.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** A colleague's reply to 张工长's follow-up 1802 (水电开槽完成，明日布管) on 赵先生's site */
    private void reply(int userId, String memo, String time) {
        // Built by string concatenation, so memo must hold no double quote or backslash or the
        // JSON will not parse; cspId and parentmarkId both point at follow-up 1802, and the empty
        // photoList means the reply has no pictures.
        server.store().add("nodeMarks", JSON.parseObject("{\"projectId\": 1, \"cspId\": 1802, \"module\": 1, \"parentmarkId\": 1802, \"photoList\": \"\", "
                + "\"userId\": " + userId + ", \"memo\": \"" + memo + "\", \"createTime\": \"" + time + "\"}"));
    }

    @Test
    public void aLaterReplyShowsAfterPullingDown() throws Exception {
        server = AppHost.startServer();
        // Three replies are seeded before sign-in, which is why the dynamic's link reads 查看3条回复>.
        reply(1, "布管走向请拍照留底", "2026-10-12 19:00:00");
        reply(2, "厨房插座位置按图纸调整", "2026-10-12 19:10:00");
        reply(1, "好的，明早现场确认", "2026-10-12 19:20:00");
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity sites = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sites).contains("赵先生·龙华中路56号801"), 10000));
        assertTrue(AppHost.tap(sites, "赵先生·龙华中路56号801"));
        FragmentActivity details = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> details.findViewById(R.id.ll_dynamic_parent) != null, 10000));
        details.findViewById(R.id.ll_dynamic_parent).performClick();
        Activity dynamic = AppHost.launch(AppHost.startedActivity(4000));
        // The tap is retried until it succeeds, because the link exists only after the dynamic's
        // page has loaded.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(dynamic, "查看3条回复>"), 10000));
        Activity thread = AppHost.launch(AppHost.startedActivity(4000));
        // The thread shows both the latest reply and the follow-up's own memo.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(thread).contains("好的，明早现场确认"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(thread).contains("水电开槽完成，明日布管"), 10000));

        // a colleague replies meanwhile; pulling the thread down shows it
        reply(3, "已拍照上传，插座已按图调整", "2026-10-13 08:30:00");
        // Checked before the pull, to show that the thread does not pick up the new reply by
        // itself.
        assertTrue(!AppHost.screenText(thread).contains("已拍照上传，插座已按图调整"));
        AppHost.pullDown(thread.findViewById(R.id.pullScrollview));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(thread).contains("已拍照上传，插座已按图调整"), 10000));
        // After the reload the follow-up's memo is still at the thread's head.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(thread).contains("水电开槽完成，明日布管"), 10000));
    }

    /** A reply sent in the thread with a picture is posted with its words and the picture's path. */
    @Test
    public void aReplyWithAPictureIsPostedWithIt() throws Exception {
        server = AppHost.startServer();
        reply(1, "布管走向请拍照留底", "2026-10-12 19:00:00");
        reply(2, "厨房插座位置按图纸调整", "2026-10-12 19:10:00");
        reply(1, "好的，明早现场确认", "2026-10-12 19:20:00");
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity sites = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sites).contains("赵先生·龙华中路56号801"), 10000));
        assertTrue(AppHost.tap(sites, "赵先生·龙华中路56号801"));
        FragmentActivity details = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> details.findViewById(R.id.ll_dynamic_parent) != null, 10000));
        details.findViewById(R.id.ll_dynamic_parent).performClick();
        Activity dynamic = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(dynamic, "查看3条回复>"), 10000));
        Activity thread = AppHost.launch(AppHost.startedActivity(4000));
        // Also waits until the thread has stopped loading, so the reply icon is clicked on a
        // settled screen.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(thread).contains("好的，明早现场确认") && !AppHost.loading(thread), 10000));

        // the reply icon opens the input bar: a picture picked and words typed, the reply is sent
        thread.findViewById(R.id.iv_reply).performClick();
        // The input bar is a PopupWindow, so it is found as the application's latest popup through
        // Robolectric's shadow rather than in the activity's views.
        assertTrue(AppHost.runUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 5000));
        View bar = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // orther_view starts picking a picture, and pickerAnswers gives the thread pipes.jpg as
        // the picker's answer.
        bar.findViewById(R.id.orther_view).performClick();
        AppHost.pickerAnswers(thread, "pipes.jpg");
        ((EditText) bar.findViewById(R.id.edit_input_text)).setText("线管已按图布好，见照片");
        bar.findViewById(R.id.send_view).performClick();
        // The reply is looked up in the store by its memo, which shows the post reached the
        // server.
        assertTrue(AppHost.runUntil(() -> server.store().first("nodeMarks", "memo", "线管已按图布好，见照片") != null, 10000));
        // Only the .jpg suffix is checked, not the full stored path.
        assertTrue(server.store().first("nodeMarks", "memo", "线管已按图布好，见照片").getString("photoList").contains(".jpg"));
    }
}
