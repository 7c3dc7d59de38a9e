/*
 * Walks the construction progress template screens against a local server. Each test signs in,
 * opens the template module and enters the construction list, then chains screens with next(),
 * which takes the activity the previous click started and launches it. Every click that opens a
 * screen must therefore be followed by next(), in order. Earlier activities such as the template
 * list and the node list stay referenced and are read again after later screens save, which proves
 * their lists reload. rowOf finds the list row holding an exact text, ticked reads which drawable
 * a picker row's tick was built from, and server.store() checks what was written.
 */
package com.mobile.cloudcubic.free.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** A construction progress template is added with its first progress, renamed in its settings and deleted there; a progress is edited and deleted in its settings. */
@RunWith(RobolectricTestRunner.class)
public class ProgressTemplateTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aTemplateAddedIsListedWithItsProgressThenRenamedAndDeleted() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity set = AppHost.openModule(main, "1060100", "进度模板").get();
        set.findViewById(R.id.construction_progress_linear).performClick();
        Activity templates = next();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(templates).contains("标准施工进度"), 10000));

        templates.findViewById(R.id.add_template_btn).performClick();
        Activity add = next();
        ((EditText) add.findViewById(R.id.template_name_edit)).setText("别墅施工进度");
        // With only the template name set, the submit is refused: the toast asks for the progress
        // name and nothing is saved.
        add.findViewById(R.id.process_submit_btn).performClick();
        assertEquals("进度名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.process_name_edit)).setText("拆除清运");
        ((EditText) add.findViewById(R.id.day_number_edit)).setText("2");
        // Name and day count are now filled, so the submit goes through, and the template list
        // held from before must pick up the new entry.
        add.findViewById(R.id.process_submit_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(templates).contains("别墅施工进度"), 10000));

        assertTrue(AppHost.tap(templates, "别墅施工进度"));
        Activity nodes = next();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(nodes).contains("拆除清运"), 10000));
        // Settings opens from the node list, and the rename is checked on the template list two
        // screens back.
        nodes.findViewById(R.id.set_template_btn).performClick();
        Activity settings = next();
        ((EditText) settings.findViewById(R.id.role_name_edit)).setText("别墅全包施工进度");
        assertTrue(AppHost.tap(settings, "保存"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(templates).contains("别墅全包施工进度"), 10000));

        // Reopened from the same node list for the delete, and 确定 confirms it.
        nodes.findViewById(R.id.set_template_btn).performClick();
        Activity again = next();
        again.findViewById(R.id.delete_template_btn).performClick();
        assertTrue(AppHost.tap(again, "确定"));
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(templates).contains("别墅全包施工进度"), 10000));
        // Both the added name and its rename start with 别墅, so this shows neither is listed any
        // more.
        assertFalse(AppHost.screenText(templates).contains("别墅"));
        // The seeded template must still be listed, so the delete removed only the added one.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(templates).contains("标准施工进度"), 10000));
    }

    @Test
    public void aProgressEditedInItsSettingsIsListedSoAndADeletedOneIsGone() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity set = AppHost.openModule(main, "1060100", "进度模板").get();
        set.findViewById(R.id.construction_progress_linear).performClick();
        Activity templates = next();
        // The tap is retried inside runUntil until it succeeds, since the seeded row may not be
        // loaded yet.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(templates, "标准施工进度"), 10000));
        Activity nodes = next();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(nodes).contains("水电施工"), 10000));
        // the progress's own row opens its sub-progress, whose settings edit the progress
        rowOf(nodes.getWindow().getDecorView(), "水电施工").findViewById(R.id.nodeintent_linear).performClick();
        Activity child = next();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(child).contains("水电验收"), 10000));
        child.findViewById(R.id.set_template_btn).performClick();
        Activity edit = next();
        EditText name = edit.findViewById(R.id.process_name_edit);
        // The edit screen fills its fields once its data arrives, so the name is polled rather
        // than read once. contentEquals compares the field's text with the string.
        assertTrue(AppHost.runUntil(() -> "水电施工".contentEquals(name.getText()), 10000));
        // The screen must also show the progress's stage before anything is edited, so the save
        // carries fully loaded data.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(edit).contains("水电阶段"), 10000));
        name.setText("水电改造");
        ((EditText) edit.findViewById(R.id.day_number_edit)).setText("8");
        assertTrue(AppHost.tap(edit, "保存"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(nodes).contains("水电改造"), 10000));
        // The store must hold the new day count, as a string, on progress record 2.
        assertEquals("8", server.store().find("progressNodes", 2).getString("day"));

        child.findViewById(R.id.set_template_btn).performClick();
        Activity again = next();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("水电改造"), 10000));
        // On this settings screen the submit button starts the delete, which 确定 then confirms.
        again.findViewById(R.id.process_submit_btn).performClick();
        assertTrue(AppHost.tap(again, "确定"));
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(nodes).contains("水电改造"), 10000));
        // Another seeded progress is still listed, so the node list reloaded rather than emptied.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(nodes).contains("开工交底"), 10000));
        // The deleted record is gone from the store, so find yields null for it.
        assertEquals(null, server.store().find("progressNodes", 3));
    }

    @Test
    public void aParentPickedBeforeThePickerReloadsIsNoLongerChosen() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity set = AppHost.openModule(main, "1060100", "进度模板").get();
        set.findViewById(R.id.construction_progress_linear).performClick();
        Activity templates = next();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(templates, "标准施工进度"), 10000));
        Activity nodes = next();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(nodes).contains("水电施工"), 10000));
        rowOf(nodes.getWindow().getDecorView(), "水电施工").findViewById(R.id.nodeintent_linear).performClick();
        Activity child = next();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(child).contains("水电验收"), 10000));
        child.findViewById(R.id.set_template_btn).performClick();
        Activity edit = next();
        assertTrue(AppHost.runUntil(() -> "水电施工".contentEquals(((EditText) edit.findViewById(R.id.process_name_edit)).getText()), 10000));
        // Opens the picker for the progress's parent node.
        edit.findViewById(R.id.template_name_tx).performClick();
        Activity picker = next();
        // a node ticked, then the list pulled down: the reloaded list ticks none, and 选择 takes none
        assertTrue(AppHost.tap(picker, "开工交底"));
        assertTrue(AppHost.runUntil(() -> ticked(picker, "开工交底"), 5000));
        // Pull-to-refresh reloads the picker's list. The tick made before the reload must not
        // survive it.
        AppHost.pullDown(picker.findViewById(R.id.pullScrollview));
        assertTrue(AppHost.runUntil(() -> !ticked(picker, "开工交底"), 10000));
        assertTrue(AppHost.tap(picker, "选择"));
        // With nothing ticked, 选择 is refused with a toast and the picker stays open.
        assertEquals("请选择一个节点", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
    }

    /** Whether the picker's row of the node shows its tick. */
    private static boolean ticked(Activity picker, String name) {
        ImageView tick = rowOf(picker.getWindow().getDecorView(), name).findViewById(R.id.checked_selected_item);
        // Compares the resource the tick's drawable was created from with the selected icon; any
        // other resource id gives false.
        return shadowOf(tick.getDrawable()).getCreatedFromResId() == R.drawable.selected_work;
    }

    /** The list row that shows the text. */
    private static android.view.View rowOf(android.view.View view, String text) {
        // A match needs the TextView's whole text to equal the string, not contain it. From the
        // match, the walk climbs parents until the next parent is an AdapterView. For example, a
        // TextView in a LinearLayout in a ListView returns the LinearLayout, which is the row
        // item.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            android.view.View row = view;
            // Precondition: the matched text sits inside an AdapterView row.
            while (!(row.getParent() instanceof android.widget.AdapterView)) {
                row = (android.view.View) row.getParent();
            }
            return row;
        }
        // Searches depth-first in child order, so the first matching TextView in layout order
        // wins. A view that is not a group ends the loop at once and yields null.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = rowOf(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Activity next() throws Exception {
        // Waits up to 5000 for the intent the last click started. A null result fails with a clear
        // message instead of failing inside launch.
        Intent started = AppHost.startedActivity(5000);
        assertTrue("no screen started", started != null);
        return AppHost.launch(started);
    }
}
