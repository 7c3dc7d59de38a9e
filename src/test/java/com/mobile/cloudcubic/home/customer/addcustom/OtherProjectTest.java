/*
 * Goes from 陈先生's details to the project dialog, which holds one project, 锦绣路100弄, then adds a
 * project through CustomerDefinedEditProjectActivity. It then checks that a different, newly shown
 * dialog lists two projects. Dialogs are read through their own helpers. rows counts the items of
 * a dialog list's adapter, and texts flattens a view tree to text for dialogShows. anyDialogShows
 * checks every dialog that Robolectric has recorded as shown and is still showing. The success
 * check accepts the text on either the form or a dialog.
 */
package com.mobile.cloudcubic.home.customer.addcustom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** A customer's other projects: 添加项目 adds a project that the list of the customer's projects shows. */
@RunWith(RobolectricTestRunner.class)
public class OtherProjectTest {
    private AppServer server;
    private Activity main;

    @Before
    public void signIn() throws Exception {
        server = AppHost.startServer();
        main = AppHost.signIn("13800000001", "admin123").get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    @Test
    public void addedProjectIsAmongTheCustomersProjects() throws Exception {
        Activity archives = AppHost.openModule(main, "1010100", "客户档案库").get();
        assertTrue(AppHost.runUntil(() -> shows(archives, "我负责的客户"), 10000));
        assertTrue(AppHost.tap(archives, "我的客户"));
        Activity mine = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(mine, "客户：陈先生"), 10000));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(details, "客户姓名："), 10000));

        // the project row opens the customer's projects; 添加项目 opens the project form
        details.findViewById(R.id.project_linear).performClick();
        // This takes the dialog that the project row just opened; it is kept so the final check
        // can exclude it.
        Dialog projects = AppHost.latestDialog();
        assertTrue(AppHost.runUntil(() -> dialogShows(projects, "锦绣路100弄"), 10000));
        projects.findViewById(R.id.add_project_linear).performClick();
        Intent started = AppHost.startedActivity(5000);
        assertEquals(CustomerDefinedEditProjectActivity.class.getName(), started.getComponent().getClassName());
        Activity form = AppHost.launch(started);
        // The phone number showing means the form has loaded, so it can be saved as it stands.
        assertTrue(AppHost.runUntil(() -> shows(form, "13900000011"), 10000));

        // saved with the customer's name and phone, the app reopens the customer's projects: two now
        assertEquals(1, rows(projects));
        form.findViewById(R.id.customer_add_btn).performClick();
        // Either place counts as success, because the text may show on the form itself or in a
        // dialog over it.
        assertTrue(AppHost.runUntil(() -> shows(form, "添加成功") || anyDialogShows("添加成功"), 10000));
        // The old dialog is excluded, so the match must be a dialog that is showing and has
        // exactly 2 rows.
        assertTrue(AppHost.runUntil(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d != projects && d.isShowing() && rows(d) == 2), 10000));
    }

    private static boolean anyDialogShows(String text) {
        return org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && dialogShows(d, text));
    }

    private static int rows(Dialog dialog) {
        android.widget.ListView list = dialog.findViewById(R.id.listviewscroll_area_material_view);
        // This returns 0 when the list view or its adapter is missing, so a poll in runUntil sees
        // 0 instead of failing on null.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static boolean dialogShows(Dialog dialog, String text) {
        return texts(dialog.getWindow().getDecorView()).contains(text);
    }

    private static String texts(View view) {
        StringBuilder b = new StringBuilder();
        // Every TextView, EditText included, adds its text and then a newline, so one view's text
        // cannot run on into the next one's.
        if (view instanceof TextView) {
            b.append(((TextView) view).getText()).append('\n');
        }
        // The recursion goes down through nested groups, in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                b.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return b.toString();
    }
}
