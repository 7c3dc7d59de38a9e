/*
 * Drives one design phase's form end to end against a local AppServer: sign in, open a design's 进度
 * page, open the 施工图 phase, fill and submit its form, reopen it from the phase to edit it, and
 * finally open the form's details. Each screen is the Activity started by the previous tap, taken
 * with startedActivity and launch, and every check reads screen text through shows. input looks up
 * the form's field by its hint again on each screen, because the fill screen and the edit screen
 * are separate activities.
 */
package com.mobile.cloudcubic.home.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * 设计阶段的表单: 施工图 carries the company's 施工图交底单; it is filled from the phase, refused while its required field is
 * empty, shown in the phase's details, edited, and shown in the form's details waiting for its approval.
 */
@RunWith(RobolectricTestRunner.class)
public class PhaseFormTest {
    /**
     * Started inside the test rather than in a setup method, and stopped after it by tearDown.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A substring test over the whole screen's text, so a match may come from any view on the
     * screen.
     */
    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    /** The form's input whose hint is the given text. */
    private static EditText input(View view, String hint) {
        // Depth-first match: a view qualifies only if it is itself an EditText, its own visibility
        // is VISIBLE and its hint equals the text; contentEquals compares against the CharSequence
        // that getHint returns.
        if (view instanceof EditText && view.getVisibility() == View.VISIBLE && hint.contentEquals(((EditText) view).getHint())) {
            return (EditText) view;
        }
        // The instanceof check sits in the loop condition, so a leaf view runs no iterations;
        // children are searched in order, the first match wins, and null means no match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = input(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aPhasesFormIsFilledAndEdited() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1020100", "设计阶段").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "陈先生·锦绣路100弄3号602"), 10000));
        AppHost.tap(list, "陈先生·锦绣路100弄3号602");
        Activity details = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(details, "业主：陈先生"), 10000));
        AppHost.tap(details, "进度");
        View progress = DesignPages.page(details, com.mobile.cloudcubic.home.design.details.fragment.DesignProgressFragment.class);
        assertTrue(AppHost.runUntil(() -> DesignPages.text(progress).contains("施工图"), 10000));
        assertTrue(DesignPages.tap(progress, "施工图"));
        Activity phase = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(phase, "去填写"), 10000));

        // the form opens with its one flow picked; empty, it is refused
        assertTrue(AppHost.tap(phase, "去填写"));
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.screenText(form), AppHost.runUntil(() -> shows(form, "施工图交底单") && input(form.getWindow().getDecorView(), "请输入交底内容") != null, 10000));
        // Clicked before any input; the toast is read at once without waiting, so the refusal is
        // expected to come straight from the click.
        form.findViewById(R.id.contractsave_btn).performClick();
        assertEquals("必填项不能为空", ShadowToast.getTextOfLatestToast());
        input(form.getWindow().getDecorView(), "请输入交底内容").setText("水电点位按图施工");
        form.findViewById(R.id.contractsave_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shows(form, "提交成功"), 10000));

        // the phase shows what was filled, and offers its edit
        ((PullToRefreshBase<?>) phase.findViewById(R.id.pullScrollview)).setRefreshing();
        // Both texts are awaited after the refresh: the filled text shows the submit was stored,
        // and 去编辑 shows the phase now offers an edit.
        assertTrue(AppHost.runUntil(() -> shows(phase, "水电点位按图施工") && shows(phase, "去编辑"), 10000));
        AppHost.tap(phase, "去编辑");
        Activity edit = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(edit, "水电点位按图施工"), 10000));
        input(edit.getWindow().getDecorView(), "请输入交底内容").setText("水电点位按图施工，改插座高度");
        edit.findViewById(R.id.contractsave_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shows(edit, "修改成功"), 10000));

        // the form's details show the edited form, waiting for its approval
        phase.findViewById(R.id.find_form_linear).performClick();
        Activity approval = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(approval, "水电点位按图施工，改插座高度") && shows(approval, "审批中"), 10000));
    }
}
