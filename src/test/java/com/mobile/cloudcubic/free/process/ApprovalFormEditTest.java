/*
 * Walks from the process settings list into one process, then to its form list and the forms'
 * editor list, then opens a form, renames it and saves. Each screen is reached through next(),
 * which launches the intent the last click started, so every click that opens a screen must be
 * followed by exactly one next() call. The rename is checked on the editor list that the save
 * returns to. The store's form 2 is also checked to still hold two fields.
 */
package com.mobile.cloudcubic.free.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** A process's form list leads to the forms' editor: a form opened there shows its fields, and renamed it is listed so. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalFormEditTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aFormRenamedInItsEditorIsListedSo() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity flows = AppHost.openModule(main, "1060300", "流程设置").get();
        // tap returns false until the row exists, so runUntil retries the tap itself instead of
        // first waiting on text.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(flows, "请假审批"), 10000));
        Activity flow = next();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(flow).contains("主管审批"), 10000));
        flow.findViewById(R.id.process_from_tx).performClick();
        Activity forms = next();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(forms).contains("报销单"), 10000));
        forms.findViewById(R.id.all_operation_btn).performClick();
        Activity editList = next();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(editList).contains("报销单"), 10000));

        // Several rows can show a form name and an edit button, so rowOf finds the row holding
        // this name and the click goes to the button inside that row.
        rowOf(editList.getWindow().getDecorView(), "报销单").findViewById(R.id.button_edit_and_delete_item).performClick();
        Activity form = next();
        EditText name = form.findViewById(R.id.role_name_edit);
        // The name box is filled only after the form loads. contentEquals compares the Editable's
        // characters, which String.equals against an Editable would not.
        assertTrue(AppHost.runUntil(() -> "报销单".contentEquals(name.getText()), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("费用明细"), 10000));
        name.setText("费用报销单");
        assertTrue(AppHost.tap(form, "下一步"));
        // After the save the earlier editor list is expected to reload, so the wait runs on that
        // activity, not on the form.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(editList).contains("费用报销单"), 10000));
        assertEquals(2, server.store().find("workForms", 2).getJSONArray("fields").size());
    }

    /**
     * Depth-first search from a root view for a TextView whose text equals text exactly. On a hit
     * it climbs parents until the parent is an AdapterView and returns that direct list child, the
     * row; it returns null when no TextView matches.
     */
    private static View rowOf(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View row = view;
            while (!(row.getParent() instanceof AdapterView)) {
                row = (View) row.getParent();
            }
            return row;
        }
        // The loop condition tests instanceof ViewGroup on each pass, so leaf views skip the loop,
        // and a match in an earlier child wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = rowOf(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Fails with "no screen started" when no intent arrives within 5000 ms, rather than handing
     * null to launch.
     */
    private static Activity next() throws Exception {
        Intent started = AppHost.startedActivity(5000);
        assertTrue("no screen started", started != null);
        return AppHost.launch(started);
    }
}
