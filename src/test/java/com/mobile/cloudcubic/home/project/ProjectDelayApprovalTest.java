/*
 * Drives a delay's details screen under Robolectric against an in-process AppServer whose store
 * each test seeds or changes first, then checks both the screen's text and visibility and the
 * stored delay record. Screens are reached either by tapping through sign-in, the site list and
 * the summary's second pager page (detailsByTouch), or straight by intent (openDetails). Both keep
 * the details controller in a field so tearDown can take it down before stopping the server.
 * confirm fills and submits whichever dialog was shown last, so it must follow the click that
 * opens the approval box.
 */
package com.mobile.cloudcubic.home.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.delay.DelayNewDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.fragment.DelayNewFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.AppServer;

/** Delay approval: a delay's details submit it, its approver passes or rejects it, and a signed one is not unaudited. */
@RunWith(RobolectricTestRunner.class)
public class ProjectDelayApprovalTest {
    /**
     * Started at the top of each test and stopped in tearDown.
     */
    private AppServer server;
    /**
     * Set by openDetails and detailsByTouch; a later openDetails overwrites it, so a test that
     * opens details twice destroys the first controller itself before reopening.
     */
    private ActivityController<? extends Activity> details;
    /**
     * The site summary reached by detailsByTouch; it has no controller here, so tests that use it
     * finish it themselves at their end.
     */
    private Activity summary;

    @After
    public void tearDown() {
        // Null when a test never opened a details screen.
        if (details != null) {
            // Runs the details activity through pause, stop and destroy so it does not outlive the
            // test.
            details.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Finds the delay tab among the summary's fragments by type rather than by pager position; it
     * returns null until the pager has created the fragment, which is why callers poll it.
     */
    private Fragment delayTab(Activity summary) {
        for (Fragment f : ((FragmentActivity) summary).getSupportFragmentManager().getFragments()) {
            if (f instanceof DelayNewFragment) {
                return f;
            }
        }
        return null;
    }

    /** The approval dialog (ToExamineJsonDialog) that the tap opened: types the comment and confirms. */
    private static void confirm(String comment) {
        // The most recently shown dialog, which has to be the one the preceding click opened.
        Dialog dialog = AppHost.latestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.input_examine_edit)).setText(comment);
        dialog.findViewById(R.id.submit_tx).performClick();
    }

    /** The flow that the details screen submits into: it comes with a reply to its start that nothing on screen shows. */
    private static int processId(Activity screen) {
        // Reads the screen's processId field through AppHost and unboxes it, so a null field
        // throws instead of comparing false.
        return (Integer) AppHost.fieldValue(screen, "processId");
    }

    private Activity openDetails(int delayId) throws Exception {
        // Project 1 is the seeded project whose store records the tests change.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DelayNewDetailsActivity.class)
                .putExtra("id", delayId).putExtra("projectId", 1);
        // setup() creates, starts, resumes and shows the activity, so the screen begins loading at
        // once.
        details = Robolectric.buildActivity(DelayNewDetailsActivity.class, intent).setup();
        return details.get();
    }

    /** 我的工地 → 赵先生's site → its 延期 tab → the delay's row: its details, as a finger opens them. */
    private Activity detailsByTouch() throws Exception {
        // Signs in with the seeded admin account, then opens the site list module by its code and
        // title.
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        // Polls until the site's row has loaded, since tapping earlier would find nothing.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("赵先生·龙华中路56号801"), 10000));
        assertTrue(AppHost.tap(list, "赵先生·龙华中路56号801"));
        // Tapping the site starts the summary; launch turns the captured intent into a running
        // activity.
        summary = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("延期"), 10000));
        ((ViewPager) summary.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        // Waits until the tab fragment exists, has a view, and its list holds at least one row,
        // since getChildAt(0) below would otherwise be null.
        assertTrue(AppHost.runUntil(() -> delayTab(summary) != null && delayTab(summary).getView() != null
                && ((ListView) delayTab(summary).getView().findViewById(R.id.gencenter_list)).getAdapter().getCount() > 0, 10000));
        ListView rows = delayTab(summary).getView().findViewById(R.id.gencenter_list);
        // Clicks the first row as a finger would, through the list's item-click path.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent started = AppHost.startedActivity(4000);
        assertEquals(DelayNewDetailsActivity.class.getName(), started.getComponent().getClassName());
        // Stored so tearDown destroys this screen.
        details = AppHost.controller(started);
        return details.get();
    }

    @Test
    public void aDelayIsSubmittedAndApprovedFromItsDetails() throws Exception {
        server = AppHost.startServer();
        // Turning on the project's dynamic and delay tabs makes the 延期 tab appear on the summary.
        server.store().find("projects", 1).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowDelay\"]"));
        // Status 1 puts the seeded delay back to a draft, which the screen shows as 待提交.
        server.store().find("delays", 2601).put("status", 1);
        Activity screen = detailsByTouch();

        // a draft: submitted at once (no approval flow for delays)
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(screen).contains("立即提交"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(screen).contains("待提交"), 10000));
        // Either reason text proves the delay's own fields have bound, not only its status.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(screen).contains("水电改造") || AppHost.screenText(screen).contains("业主原因"), 10000));
        // With no flow, submitting moves the delay straight to review: the examine button appears
        // and the submit button hides.
        screen.findViewById(R.id.measure_submit_tx).performClick();
        assertTrue(AppHost.runUntil(() -> screen.findViewById(R.id.measure_examine_linear).getVisibility() == View.VISIBLE, 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(screen).contains("待审核"), 10000));
        assertEquals(View.GONE, screen.findViewById(R.id.measure_submit_tx).getVisibility());

        // the approver passes it: the details reload as approved, with 反审核 offered
        screen.findViewById(R.id.measure_examine_linear).performClick();
        // The comment typed here is what the store later keeps as auditRemark.
        confirm("同意延期");
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(screen).contains("已审核/未签署"), 10000));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.measure_no_examine_linear).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.measure_examine_linear).getVisibility());
        // Status 3 is the stored state behind 已审核/未签署.
        assertEquals(3, server.store().find("delays", 2601).getIntValue("status"));
        assertEquals("同意延期", server.store().find("delays", 2601).getString("auditRemark"));
        // The summary has no controller, so it is finished here.
        summary.finish();
    }

    @Test
    public void aRejectedDelayCanBeSubmittedAgainAndASignedOneIsNotUnaudited() throws Exception {
        server = AppHost.startServer();
        // Only the session matters here; the details are then opened by intent, skipping the site
        // list.
        AppHost.signIn("13800000001", "admin123");
        // Delay 2601 as seeded is awaiting review, so the reject action is offered.
        Activity screen = openDetails(2601);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(screen).contains("待审核"), 10000));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.measure_more_linear).getVisibility());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(screen).contains("驳回"), 10000));
        // measure_more_linear carries the reject action; confirm types the rejection reason.
        screen.findViewById(R.id.measure_more_linear).performClick();
        confirm("天数过多");
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(screen).contains("已驳回"), 10000));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.measure_submit_tx).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.measure_edit_linear).getVisibility());
        // A rejection returns the stored status to 1, the draft state, which brings back the
        // submit and edit buttons.
        assertEquals(1, server.store().find("delays", 2601).getIntValue("status"));
        // Taken down here because openDetails below replaces the controller field.
        details.pause().stop().destroy();

        // signed (已审核/已签署): 反审核 is refused by the screen, the server is not asked
        server.store().find("delays", 2601).put("status", 5);
        Activity signed = openDetails(2601);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(signed).contains("已审核/已签署"), 10000));
        // Remembered so that a dialog opened by the click can be told apart from whatever was
        // shown last before it.
        Dialog before = AppHost.latestDialog();
        signed.findViewById(R.id.measure_no_examine_linear).performClick();
        // The condition is never true, so this waits the whole 1000 and gives anything the click
        // set off time to show.
        AppHost.runUntil(() -> false, 1000);
        // Passes when no new dialog came, the new one is closed, or it is not the approval box (it
        // has no comment field).
        assertTrue(AppHost.latestDialog() == before || !AppHost.latestDialog().isShowing()
                || AppHost.latestDialog().findViewById(R.id.input_examine_edit) == null);
        // Status still 5 shows the server was never asked to unaudit.
        assertEquals(5, server.store().find("delays", 2601).getIntValue("status"));
        assertFalse(AppHost.screenText(signed).contains("待审核"));
    }

    /** Refused (400) since the delay was sent back meanwhile, the approval box stays open; confirmed again, it shows its loading box. */
    @Test
    public void aRefusedApprovalShowsItsLoadingBoxAgainOnTheRetry() throws Exception {
        server = AppHost.startServer();
        AppHost.signIn("13800000001", "admin123");
        Activity screen = openDetails(2601);
        // Also waits for loading to end, so the later loading check reflects only the retry.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(screen).contains("待审核") && !AppHost.loading(screen), 10000));
        screen.findViewById(R.id.measure_examine_linear).performClick();
        // Kept because the retry must click this same box, while confirm only finds whichever
        // dialog was last shown.
        Dialog box = AppHost.latestDialog();
        // Putting the delay back to a draft after the box opened makes the server refuse the
        // approval.
        server.store().find("delays", 2601).put("status", 1);
        confirm("同意延期");
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(screen), 10000));
        // The refused approval leaves the box open for another try.
        assertTrue(box.isShowing());
        // Status 2 makes the delay reviewable again, so the retry is accepted.
        server.store().find("delays", 2601).put("status", 2);
        box.findViewById(R.id.submit_tx).performClick();
        // Checked right after the click, before any waiting, so it sees the loading box the retry
        // itself shows.
        assertTrue(AppHost.loading(screen));
        // The accepted approval ends at status 3.
        assertTrue(AppHost.runUntil(() -> server.store().find("delays", 2601).getIntValue("status") == 3, 10000));
    }

    @Test
    public void withAnApprovalFlowADraftIsSubmittedIntoIt() throws Exception {
        server = AppHost.startServer();
        server.store().find("delays", 2601).put("status", 1);
        // A type-1 workflow for company 1, stored in financeWorkflows; its new store id is the
        // processId the screen is expected to pick up.
        com.alibaba.fastjson.JSONObject flow = new com.alibaba.fastjson.JSONObject();
        flow.put("companyId", 1);
        flow.put("type", 1);
        flow.put("name", "延期审批（工程经理）");
        int flowId = server.store().add("financeWorkflows", flow);
        AppHost.signIn("13800000001", "admin123");
        Activity screen = openDetails(2601);
        // With a flow present the submit button reads 提交审批 instead of 立即提交.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(screen).contains("提交审批"), 10000));
        // the flow comes with a reply that follows the details' (checkischonse), then its own box (israngeperson) goes
        assertTrue(AppHost.runUntil(() -> processId(screen) == flowId && !AppHost.loading(screen), 10000));
        screen.findViewById(R.id.measure_submit_tx).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(screen).contains("待审核"), 10000));
        // The submitted delay records the id of the flow it went into.
        assertEquals(flowId, server.store().find("delays", 2601).getIntValue("flowId"));
    }

    /** Five pictures on a phone's screen: their one row is wider than the screen, and the fifth scrolls into view. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen, 1080x1920
    public void theFifthPictureOfADelayScrollsIntoView() throws Exception {
        server = AppHost.startServer();
        server.store().find("projects", 1).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowDelay\"]"));
        // Five comma-separated picture paths give the grid five cells.
        server.store().find("delays", 2601).put("imagePath", "/upload/poster/3001.jpg,/upload/poster/3002.jpg,/upload/poster/3003.jpg,/upload/case/2221-1.jpg,/upload/case/2221-2.jpg");
        GridView pictures = detailsByTouch().findViewById(R.id.annex_grid);
        // Waits for the fifth cell to have a width, since a zero-width cell would make the width
        // checks below hold trivially.
        assertTrue(AppHost.runUntil(() -> pictures.getChildCount() == 5 && pictures.getChildAt(4).getWidth() > 0, 10000));
        View fifth = pictures.getChildAt(4);
        Rect shown = new Rect();
        // Before scrolling, the fifth cell either has no visible rectangle or one narrower than
        // itself.
        assertFalse(fifth.getGlobalVisibleRect(shown) && shown.width() == fifth.getWidth());
        // Asks the cell's scrolling parents to bring its whole rectangle on screen immediately
        // (the true argument).
        fifth.requestRectangleOnScreen(new Rect(0, 0, fifth.getWidth(), fifth.getHeight()), true);
        // Fully shown means the visible rectangle matches both the cell's width and height.
        assertTrue(AppHost.runUntil(() -> fifth.getGlobalVisibleRect(shown) && shown.width() == fifth.getWidth()
                && shown.height() == fifth.getHeight(), 5000));
        summary.finish();
    }

    @Test
    public void theDelaysAffectedNodesLoadTheirSecondPageOnAPullUp() throws Exception {
        server = AppHost.startServer();
        // Nine more nodes for project 1 with sort 5 to 13 (i = 1 gets 5, i = 9 gets 13), so the
        // node list runs past one page.
        for (int i = 1; i <= 9; i++) {
            server.store().add("projectNodes", JSON.parseObject("{\"projectId\": 1, \"name\": \"收尾工程" + i + "\", \"sort\": " + (4 + i) + ", \"status\": 0}"));
        }
        AppHost.signIn("13800000001", "admin123");
        Activity screen = openDetails(2601);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(screen).contains("待审核"), 10000));
        screen.findViewById(R.id.node_linear).performClick();
        Activity nodes = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(nodes).contains("收尾工程7") && !AppHost.loading(nodes), 10000));
        // 收尾工程8 missing while 收尾工程7 is shown proves the first load stopped short of the last
        // nodes.
        assertFalse(AppHost.screenText(nodes).contains("收尾工程8"));
        PullToRefreshBase<?> pull = nodes.findViewById(R.id.pulltorefreshscrollview_area_material);
        // Pulls up until the scroll view reaches its bottom, with at most 20 pulls so the loop
        // ends even if it never does.
        for (int i = 0; i < 20 && pull.getRefreshableView().canScrollVertically(1); i++) {
            AppHost.pullUp(pull);
        }
        // One more pull at the bottom asks for the next page.
        AppHost.pullUp(pull);
        // On failure the message is the screen's text.
        assertTrue(AppHost.screenText(nodes), AppHost.runUntil(() -> AppHost.screenText(nodes).contains("收尾工程9"), 10000));
        // The seeded node is still listed, so the second page was added to the first rather than
        // replacing it.
        assertTrue(AppHost.screenText(nodes).contains("水电改造"));
    }
}
