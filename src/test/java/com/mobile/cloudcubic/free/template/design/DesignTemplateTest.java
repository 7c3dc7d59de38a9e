/*
 * Runs the same flow as the construction template tests, for design templates. Screens are chained
 * with next(), earlier activities stay held and are checked after later screens save, and rowOf
 * finds a list row by its exact text. Adding a design progress also needs a planned start date
 * from a dialog and a design form picked on its own screen. That screen's result is handed back to
 * the add screen by hand through the Robolectric shadow.
 */
package com.mobile.cloudcubic.free.template.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** A design progress template is added with its first progress and form, listed with it, renamed in its settings and deleted there; a progress is edited and deleted in its settings. */
@RunWith(RobolectricTestRunner.class)
public class DesignTemplateTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aDesignTemplateAddedShowsItsProgressThenIsRenamedAndDeleted() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity set = AppHost.openModule(main, "1060100", "进度模板").get();
        set.findViewById(R.id.design_progress_linear).performClick();
        Activity templates = next();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(templates).contains("标准设计进度"), 10000));

        templates.findViewById(R.id.add_template_btn).performClick();
        Activity add = next();
        ((EditText) add.findViewById(R.id.template_name)).setText("别墅设计进度");
        ((EditText) add.findViewById(R.id.progress_name)).setText("原始测量");
        add.findViewById(R.id.saveandadd_btn).performClick();
        // The first save is refused for lack of a planned start date, even though both names are
        // filled.
        assertEquals("计划开始时间不能为空!", ShadowToast.getTextOfLatestToast());
        // Opens the date dialog, whose positive button is pressed to accept the date it shows.
        add.findViewById(R.id.check_startdate_rela).performClick();
        ((AlertDialog) AppHost.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) add.findViewById(R.id.progress_time)).setText("3");
        // the form in the app's own list of design forms
        add.findViewById(R.id.check_process_rela).performClick();
        // The intent is kept because receiveResult needs it to match the add screen's request.
        Intent pick = AppHost.startedActivity(5000);
        Activity forms = AppHost.launch(pick);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(forms, "量房记录表"), 10000));
        // Robolectric doesn't deliver a finished activity's result on its own, so the form
        // screen's result code and intent are passed straight to the add screen.
        shadowOf(add).receiveResult(pick, shadowOf(forms).getResultCode(), shadowOf(forms).getResultIntent());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(add).contains("量房记录表"), 10000));
        // The second save goes out with the date, the days and the form all set.
        add.findViewById(R.id.saveandadd_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(templates).contains("别墅设计进度"), 10000));

        assertTrue(AppHost.tap(templates, "别墅设计进度"));
        Activity nodes = next();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(nodes).contains("原始测量"), 10000));
        nodes.findViewById(R.id.set_template_btn).performClick();
        Activity settings = next();
        ((EditText) settings.findViewById(R.id.role_name_edit)).setText("别墅全案设计进度");
        assertTrue(AppHost.tap(settings, "保存"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(templates).contains("别墅全案设计进度"), 10000));

        nodes.findViewById(R.id.set_template_btn).performClick();
        Activity again = next();
        again.findViewById(R.id.delete_template_btn).performClick();
        assertTrue(AppHost.tap(again, "确定"));
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(templates).contains("别墅全案设计进度"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(templates).contains("标准设计进度"), 10000));
        // Checked after the seeded template reappears, so the list has reloaded when no name
        // starting with 别墅 remains.
        assertFalse(AppHost.screenText(templates).contains("别墅"));
    }

    @Test
    public void aDesignProgressEditedInItsSettingsIsListedSoAndADeletedOneIsGone() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity set = AppHost.openModule(main, "1060100", "进度模板").get();
        set.findViewById(R.id.design_progress_linear).performClick();
        Activity templates = next();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(templates, "标准设计进度"), 10000));
        Activity nodes = next();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(nodes).contains("方案设计"), 10000));
        // The progress row's own link opens its sub-progress screen, whose settings edit the
        // progress.
        rowOf(nodes.getWindow().getDecorView(), "方案设计").findViewById(R.id.nodeintent_linear).performClick();
        Activity child = next();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(child).contains("平面布置图"), 10000));
        child.findViewById(R.id.set_template_btn).performClick();
        Activity edit = next();
        EditText name = edit.findViewById(R.id.progress_name);
        assertTrue(AppHost.runUntil(() -> "方案设计".contentEquals(name.getText()), 10000));
        // The edit screen must show the progress's form before it is changed, so the save carries
        // loaded data.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(edit).contains("设计方案确认单"), 10000));
        name.setText("方案深化设计");
        edit.findViewById(R.id.check_startdate_rela).performClick();
        ((AlertDialog) AppHost.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView planned = edit.findViewById(R.id.check_startdate);
        // The date text fills in after the dialog closes, so it is polled before saving.
        assertTrue(AppHost.runUntil(() -> planned.getText().length() > 0, 5000));
        assertTrue(AppHost.tap(edit, "保存"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(nodes).contains("方案深化设计"), 10000));

        child.findViewById(R.id.set_template_btn).performClick();
        Activity again = next();
        assertTrue(AppHost.runUntil(() -> "方案深化设计".contentEquals(((EditText) again.findViewById(R.id.progress_name)).getText()), 10000));
        // On this screen saveandnode_btn starts the delete, which 确定 confirms.
        again.findViewById(R.id.saveandnode_btn).performClick();
        assertTrue(AppHost.tap(again, "确定"));
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(nodes).contains("方案深化设计"), 10000));
        // Another seeded progress stays listed, so the node list reloaded rather than emptied.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(nodes).contains("量房"), 10000));
        // The deleted design record 3 is gone from the store.
        assertEquals(null, server.store().find("designTemplateNodes", 3));
    }

    /** The list row that shows the text. */
    private static android.view.View rowOf(android.view.View view, String text) {
        // Works as in the construction tests: an exact text match, then a climb to the child of
        // the nearest AdapterView.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            android.view.View row = view;
            while (!(row.getParent() instanceof android.widget.AdapterView)) {
                row = (android.view.View) row.getParent();
            }
            return row;
        }
        // Depth-first, so the first match in layout order is returned, and null comes back when
        // nothing matches.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = rowOf(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Activity next() throws Exception {
        // Waits up to 5000 for the started intent and fails with a message when the click opened
        // nothing.
        Intent started = AppHost.startedActivity(5000);
        assertTrue("no screen started", started != null);
        return AppHost.launch(started);
    }
}
