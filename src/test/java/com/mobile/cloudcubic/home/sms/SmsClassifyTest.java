/*
 * Exercises the SMS center's templates through module code 1060500, titled 短信中心. Every test starts
 * a server, signs in, opens the module and taps 短信模板. next() turns the most recently started
 * intent into a launched screen, so it must follow the click that starts that screen. longPress
 * stands in for a finger held on a row, which the category list needs to offer 编辑. The tests add a
 * category, refusing a duplicate name, and rename it. They also edit a template's text while
 * keeping its name, and check that a select-all followed by a clear-all leaves 删除 with nothing to
 * delete.
 */
package com.mobile.cloudcubic.home.sms;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** The SMS templates' categories: one added from the template form's category picker, then renamed from its row. */
@RunWith(RobolectricTestRunner.class)
public class SmsClassifyTest {
    private AppServer server;

    /**
     * There is no null check, because every test assigns the server on its first line.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits up to 5000 ms for a started intent and launches it. The caller must have just clicked
     * something that starts a screen.
     */
    private static Activity next() throws Exception {
        return AppHost.launch(AppHost.startedActivity(5000));
    }

    /** A person's long press on the row that shows the text. */
    private static boolean longPress(View view, String text) {
        // contentEquals compares the text's characters, so a styled CharSequence still matches a
        // plain String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // Climbs from the matching TextView through its parents and long-presses the first
            // long-clickable one, which is the row itself when only the row holds the listener.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isLongClickable()) {
                    v.performLongClick();
                    return true;
                }
            }
        }
        // Searches children depth-first in order, so the first matching view in drawing order wins
        // and later duplicates are never pressed.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (longPress(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // False means no view held the exact text, or none of its ancestors accepted a long click.
        return false;
    }

    @Test
    public void aCategoryAddedFromTheTemplateFormIsListedAndRenamed() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity home = AppHost.openModule(main, "1060500", "短信中心").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(home, "短信模板"), 10000));
        Activity templates = next();
        templates.findViewById(R.id.tv_add_template).performClick();
        Activity form = next();
        form.findViewById(R.id.rela_sms_classify).performClick();
        Activity classes = next();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(classes).contains("活动通知"), 10000));

        classes.findViewById(R.id.all_operation_btn).performClick();
        Activity add = next();
        ((EditText) add.findViewById(R.id.et_name)).setText("活动通知");
        add.findViewById(R.id.tv_submit).performClick();
        // a name the company already has: the server's message, the form stays
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(add).contains("已有同名的短信分类"), 10000));
        AppHost.latestDialog().dismiss();
        ((EditText) add.findViewById(R.id.et_name)).setText("装修进度");
        add.findViewById(R.id.tv_submit).performClick();
        // A successful add finishes the form, and the category list must then show the new name on
        // its own.
        assertTrue(AppHost.runUntil(add::isFinishing, 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(classes).contains("装修进度"), 10000));

        // The long press opens the row's menu, from which 编辑 is tapped.
        assertTrue(longPress(classes.getWindow().getDecorView(), "装修进度"));
        assertTrue(AppHost.tap(classes, "编辑"));
        Activity edit = next();
        EditText name = edit.findViewById(R.id.et_name);
        name.setText("施工进度");
        edit.findViewById(R.id.tv_submit).performClick();
        assertTrue(AppHost.runUntil(edit::isFinishing, 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(classes).contains("施工进度"), 10000));
        // The old name must be gone, proving the edit renamed the category instead of adding a
        // second one.
        assertFalse(AppHost.screenText(classes).contains("装修进度"));
    }

    @Test
    public void aTemplatesEditedTextKeepsItsName() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity home = AppHost.openModule(main, "1060500", "短信中心").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(home, "短信模板"), 10000));
        Activity templates = next();
        templates.findViewById(R.id.tv_mine_count).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(templates, "量房提醒"), 10000));
        Activity detail = next();
        // The template's category, 活动通知, shows before the edit, and the name 量房提醒 must survive the
        // text change.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(detail).contains("活动通知"), 10000));
        assertTrue(AppHost.tap(detail, "修改"));
        ((EditText) detail.findViewById(R.id.et_sms_content)).setText("您好，设计师将于后天上午上门量房。");
        assertTrue(AppHost.tap(detail, "完成"));
        // 修改 showing again marks that the screen has left edit mode after 完成.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(detail).contains("修改"), 10000));
        assertTrue(AppHost.tap(detail, "返回"));
        // the list reloads: the template keeps its name, with the new text
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(templates).contains("您好，设计师将于后天上午上门量房。"), 10000));
        // The screen's text is the assertion message, so a failure shows which name the reloaded
        // list carried.
        assertTrue(AppHost.screenText(templates), AppHost.screenText(templates).contains("量房提醒"));
    }

    @Test
    public void templatesClearedAfterSelectAllAreNotDeleted() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity home = AppHost.openModule(main, "1060500", "短信中心").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(home, "短信模板"), 10000));
        Activity templates = next();
        templates.findViewById(R.id.tv_mine_count).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(templates).contains("量房提醒"), 10000));
        // 编辑 switches the list into edit mode, where the title bar's left button changes role.
        assertTrue(AppHost.tap(templates, "编辑"));
        // in edit mode the title bar's left button selects all, then clears all
        assertTrue(AppHost.tap(templates, "返回"));
        // The second tap on the same button clears the selection made by the first.
        assertTrue(AppHost.tap(templates, "返回"));
        // 删除 is tapped with no template checked.
        assertTrue(AppHost.tap(templates, "删除"));
        // nothing is checked: refused by the screen, no removal offered
        assertFalse(AppHost.screenText(templates), AppHost.screenText(templates).contains("是否确定删除?"));
    }
}
