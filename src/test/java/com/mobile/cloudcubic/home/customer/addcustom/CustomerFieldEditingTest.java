/*
 * Opens the customer-entry form's field-editing screen twice against a local server, signed in as
 * the admin, and compares the colour of the 房屋结构 row's 必填 marker before and after a save. signIn
 * starts the server and signs in before each test, and tearDown stops it. openEditing taps 编辑,
 * checks that the started intent targets CustomerDefinedEditingActivity, launches it and waits for
 * the row. row walks the view tree to find that row. The marker's text colour is the only sign of
 * required status that the test reads.
 */
package com.mobile.cloudcubic.home.customer.addcustom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** 添加客户's field editing: a field made required there is required when the editing screen opens again. */
@RunWith(RobolectricTestRunner.class)
public class CustomerFieldEditingTest {
    /**
     * The second opening can show the field as required only if this server kept the first save.
     */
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

    private Activity openEditing(Activity form) throws Exception {
        // The tap is retried inside runUntil, and its result is asserted, so the test fails if 编辑
        // is never tappable within 10000 ms.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "编辑"), 10000));
        Intent started = AppHost.startedActivity(5000);
        assertEquals(CustomerDefinedEditingActivity.class.getName(), started.getComponent().getClassName());
        Activity editing = AppHost.launch(started);
        // The screen is returned only once the 房屋结构 row exists, so callers can read its marker at
        // once.
        assertTrue(AppHost.runUntil(() -> row(editing.getWindow().getDecorView(), "房屋结构") != null, 10000));
        return editing;
    }

    @Test
    public void fieldMadeRequiredStaysRequired() throws Exception {
        // 添加客户 asks whether the user may add customers, then opens the entry form
        Activity form = AppHost.openModule(main, "1010200", "添加客户").get();
        assertEquals(CustomerDefinedAddActivity.class, form.getClass());
        Activity editing = openEditing(form);
        // This colour is the baseline, read before any change, so the last assert shows that the
        // tap changed the state.
        int optional = ((TextView) row(editing.getWindow().getDecorView(), "房屋结构").findViewById(R.id.required_tx)).getCurrentTextColor();

        // 房屋结构's 必填 is tapped on, and the fields are saved
        row(editing.getWindow().getDecorView(), "房屋结构").findViewById(R.id.required_tx).performClick();
        editing.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.runUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Finishing this instance makes the second openEditing launch a new screen that must load
        // the fields again.
        editing.finish();

        // opened again from the form, the field shows as required
        Activity again = openEditing(form);
        int required = ((TextView) row(again.getWindow().getDecorView(), "房屋结构").findViewById(R.id.required_tx)).getCurrentTextColor();
        // Both checks are needed: the marker must match wuse37, and it must differ from the
        // baseline.
        assertEquals(again.getResources().getColor(R.color.wuse37), required);
        assertTrue(required != optional);
    }

    /** The row (the adapter's item view) whose name is the given text. */
    private static View row(View view, String name) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            View nameView = group.findViewById(R.id.name);
            // The parent check makes only the group that directly holds the name view match.
            // Without it, findViewById would also search deeper, and an outer container such as
            // the decor view would be returned instead of the row.
            if (nameView != null && nameView.getParent() == group && name.contentEquals(((TextView) nameView).getText())) {
                return group;
            }
            // The search is depth-first, and the first match in child order wins; null comes back
            // when no row has that name.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = row(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
