package com.mobile.cloudcubic.home.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.activity.AddedFollowUpActivity;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** My sites: a project opens from the list with its feed; a follow-up posted to one of its nodes shows in the feed. */
@RunWith(RobolectricTestRunner.class)
public class ProjectDynamicTest {
    private AppServer server;
    private Activity list;
    private Activity details;

    @Before
    public void openProject() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("赵先生·龙华中路56号801"), 10000));
        details = open();
        assertTrue(AppHost.runUntil(() -> shows(details, "水电开槽完成，明日布管"), 10000));
    }

    /** Opens the project from the site list, as a tap on its row does. */
    private Activity open() throws Exception {
        assertTrue(AppHost.tap(list, "赵先生·龙华中路56号801"));
        Intent started = AppHost.startedActivity(4000);
        assertEquals(ProjectSummaryNewActivity.class.getName(), started.getComponent().getClassName());
        return AppHost.launch(started);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    /** The feed's first row (the latest follow-up: the 水电改造 node) opens the follow-up form from its menu. */
    private AddedFollowUpActivity openFollowUpForm() throws Exception {
        View menu = find(details.getWindow().getDecorView(), R.id.menu_item);
        assertNotNull(menu);
        menu.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.comment_menu_item).performClick();
        Intent started = AppHost.startedActivity(4000);
        assertEquals(AddedFollowUpActivity.class.getName(), started.getComponent().getClassName());
        AddedFollowUpActivity form = (AddedFollowUpActivity) AppHost.launch(started);
        AppHost.runUntil(() -> false, 1000);
        return form;
    }

    private static View find(View view, int id) {
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aFollowUpPostedToANodeShowsInTheProjectFeed() throws Exception {
        AddedFollowUpActivity form = openFollowUpForm();
        ((EditText) form.findViewById(R.id.remark_added_follow_up)).setText("线管已全部铺设，打压测试通过");
        form.findViewById(R.id.complement_added_follow_up).performClick();
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));
        // the feed shows what the app last fetched for it (its own cache) while it fetches anew: opened again, it shows the post
        boolean shown = false;
        for (int i = 0; i < 3 && !shown; i++) {
            AppHost.runUntil(() -> false, 1500);
            Activity again = open();
            shown = AppHost.runUntil(() -> shows(again, "线管已全部铺设，打压测试通过"), 5000);
        }
        assertTrue(shown);
    }

    @Test
    public void anEmptyFollowUpIsRefusedByTheForm() throws Exception {
        AddedFollowUpActivity form = openFollowUpForm();
        form.findViewById(R.id.complement_added_follow_up).performClick();
        AppHost.runUntil(() -> false, 1000);
        assertEquals("请输入跟进信息", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(2, server.store().where("nodeMarks", "projectId", 1).size());
    }
}
