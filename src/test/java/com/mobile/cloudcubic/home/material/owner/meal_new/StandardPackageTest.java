/*
 * Drives the app under Robolectric against a local AppServer through a package selection's stage
 * screens. It signs in, walks the customer archive to the selection's stage list and opens its
 * 水电阶段 stage. Each test then ticks, confirms, submits, approves, revokes or replaces on screen,
 * and checks both the text shown and the records in the server's store. Every activity opened
 * along the way goes into a shared list, which tearDown destroys after stopping the server. The
 * server is assigned only in stages(), which each test reaches first, and tearDown relies on it
 * being set.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/**
 * 业主选材 with a package (郑先生_精装套餐选材, 精装全包套餐): its stage opens 套餐标配, whose region tab lists the package's
 * materials with how many are confirmed; a material ticked there and confirmed through 材料确认 shows 已确认, and so does one
 * confirmed from its details (材料详情). The stage is submitted and approved there, after which the owner may decline the
 * purchase (不同意), leaving 确认申购 offered. A replaced material (已更换) is opened on its replacement and the replacement
 * revoked (撤销), after which it waits for confirmation again. A material with no standard limit (标配:∞) counts none of its
 * quantity as excess.
 */
@RunWith(RobolectricTestRunner.class)
public class StandardPackageTest {
    /**
     * Started by stages() and stopped after each test, so each test works on a freshly started
     * store; tests read it, and one also writes to it, to check or set the data behind the
     * screens.
     */
    private AppServer server;
    /**
     * Every controller built by open(), in opening order, so tearDown can take each one down.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        server.stop();
        for (ActivityController<? extends Activity> screen : screens) {
            // Calls run in pause, stop, destroy order, the order an activity leaves the
            // foreground.
            screen.pause().stop().destroy();
        }
    }

    /**
     * Builds a controller for the intent the previous screen started and records it for tearDown
     * before handing back its activity.
     */
    private Activity open(Intent intent) throws Exception {
        ActivityController<? extends Activity> screen = AppHost.controller(intent);
        screens.add(screen);
        return screen.get();
    }

    private static boolean shows(Activity screen, String text) {
        // A substring match over all the text AppHost gathers from the screen, so for example
        // "未确认：1" would also match "未确认：10".
        return AppHost.screenText(screen).contains(text);
    }

    /** 客户档案库 -> 我的客户 -> 郑先生 -> 业主选材 -> 郑先生_精装套餐选材 -> 水电阶段: 套餐标配 on its region 厨房. */
    private Activity packageStage() throws Exception {
        return packageStage(stages());
    }

    /** 客户档案库 -> 我的客户 -> 郑先生 -> 业主选材 -> 郑先生_精装套餐选材: its stages. */
    private Activity stages() throws Exception {
        // The server starts only here, so any test that skips stages() leaves tearDown without a
        // server to stop.
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity archives = AppHost.openModule(main, "1010100", "客户档案库").get();
        // runUntil polls for up to the given milliseconds; asserting its result stops the test
        // when a screen never loads, rather than tapping an empty one.
        assertTrue(AppHost.runUntil(() -> shows(archives, "我负责的客户"), 10000));
        assertTrue(AppHost.tap(archives, "我的客户"));
        // startedActivity waits for the intent the tap launched, and open() brings that intent up
        // as the next screen.
        Activity mine = open(AppHost.startedActivity(5000));
        // The tap is retried inside the wait because the customer row appears only after the list
        // loads.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(mine, "客户：郑先生"), 10000));
        Activity details = open(AppHost.startedActivity(5000));
        View selection = details.findViewById(R.id.material_selection_linear);
        // The selection entry is clicked as a view rather than tapped by its text, so the test
        // first waits for it to become visible.
        assertTrue(AppHost.runUntil(() -> shows(details, "郑先生") && selection.getVisibility() == View.VISIBLE, 10000));
        selection.performClick();
        Activity list = open(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "郑先生_精装套餐选材"), 20000));
        Activity stages = open(AppHost.startedActivity(4000));
        // The screen text is the failure message, so a failed wait shows what the stage list
        // actually displayed.
        assertTrue(AppHost.screenText(stages), AppHost.runUntil(() -> shows(stages, "材料确认数：30"), 10000));
        return stages;
    }

    /**
     * Taps 水电阶段 on a stage list that has already loaded and checks that StandardPackageActivity
     * was launched before opening it; aStageApprovedWithItsSelectionIsUnapproved calls it on a
     * list it has already approved.
     */
    private Activity packageStage(Activity stages) throws Exception {
        assertTrue(AppHost.tap(stages, "水电阶段"));
        Intent started = AppHost.startedActivity(4000);
        assertEquals(StandardPackageActivity.class.getName(), started.getComponent().getClassName());
        Activity pack = open(started);
        // Waiting for both materials and the counts 1 confirmed and 1 unconfirmed fixes the
        // starting point; confirming PPR冷热水管 then moves the counts to 2 and 0.
        assertTrue(AppHost.screenText(pack), AppHost.runUntil(() -> shows(pack, "厨房") && shows(pack, "PPR冷热水管")
                && shows(pack, "釉面墙砖") && shows(pack, "材料已确认：1") && shows(pack, "未确认：1"), 10000));
        return pack;
    }

    /** The row of the list that shows the material's name. */
    private static View row(Activity screen, String name) {
        // Searches every shown ListView in the window, and the first visible row whose title
        // equals the name wins.
        for (ListView list : lists(screen.getWindow().getDecorView(), new ArrayList<>())) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // Only attached children are compared, so a row scrolled out of view is not found.
                if (row.getVisibility() == View.VISIBLE && ((android.widget.TextView) row.findViewById(R.id.material_title)).getText().toString().equals(name)) {
                    return row;
                }
            }
        }
        // Callers that chain findViewById on the result expect the row to be on screen;
        // aReplacementIsSubmittedWithTheQuantityTypedForIt polls for a non-null row first.
        return null;
    }

    /**
     * A depth-first walk that collects shown ListViews; it does not descend into a ListView it has
     * found.
     */
    private static List<ListView> lists(View view, List<ListView> found) {
        if (view instanceof ListView && view.isShown()) {
            found.add((ListView) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                lists(((android.view.ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    @Test
    public void aPackageMaterialIsConfirmed() throws Exception {
        Activity pack = packageStage();
        // PPR冷热水管 ticked, then 材料确认
        row(pack, "PPR冷热水管").findViewById(R.id.id_arrows_icon).performClick();
        // The 材料确认 tap is retried until the button appears after the tick.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(pack, "材料确认"), 4000));
        assertTrue(AppHost.screenText(pack), AppHost.runUntil(() -> shows(pack, "材料已确认：2") && shows(pack, "未确认：0"), 10000));
        // The store is read only after the counts change on screen, so the confirmation has
        // already been written by then.
        assertEquals(3, server.store().find("ownerRegionMaterials", 5598).getIntValue("state"));
    }

    @Test
    public void aPackageMaterialIsConfirmedFromItsDetails() throws Exception {
        Activity pack = packageStage();
        assertTrue(AppHost.tap(pack, "PPR冷热水管"));
        Intent started = AppHost.startedActivity(4000);
        assertEquals(StandardMealDetailActivity.class.getName(), started.getComponent().getClassName());
        Activity details = open(started);
        assertTrue(AppHost.screenText(details), AppHost.runUntil(() -> shows(details, "PPR冷热水管") && shows(details, "标配:x20")
                && shows(details, "未确认"), 10000));
        // 确认 with the standard amount
        details.findViewById(R.id.tv_check).performClick();
        // The detail screen finishes itself after confirming, which hands the view back to the
        // package stage.
        assertTrue(AppHost.runUntil(details::isFinishing, 10000));
        // The stage behind it refreshes its counts without being reopened.
        assertTrue(AppHost.screenText(pack), AppHost.runUntil(() -> shows(pack, "材料已确认：2") && shows(pack, "已确认"), 10000));
    }

    @Test
    public void aPackageMaterialWithNoStandardLimitHasNoExcess() throws Exception {
        Activity pack = packageStage();
        // PPR冷热水管's standard amount set to 0: no limit (标配:∞)
        server.store().update("ownerRegionMaterials", 5598, java.util.Collections.<String, Object>singletonMap("amount", "0"));
        assertTrue(AppHost.tap(pack, "PPR冷热水管"));
        Activity details = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.screenText(details), AppHost.runUntil(() -> shows(details, "标配:∞"), 10000));
        // 实际数量 (0) tapped: it is cleared for typing, then 25 typed, of which nothing is excess
        android.widget.EditText count = details.findViewById(R.id.material_number);
        // Focusing the field is what clears its 0, as the empty-text check that follows shows.
        assertTrue(count.requestFocus());
        assertEquals("", count.getText().toString());
        count.setText("25");
        // With 标配:∞, typing 25 leaves the excess at 0.00 件 and its price at ¥0.00.
        assertEquals("0.00 件", ((TextView) details.findViewById(R.id.tv_compensation_price)).getText().toString());
        assertEquals("¥0.00", ((TextView) details.findViewById(R.id.tv_excess_price)).getText().toString());
    }

    @Test
    public void anApprovedPackageStageDeclinesThePurchase() throws Exception {
        Activity pack = packageStage();
        // 提交, confirmed
        pack.findViewById(R.id.topayfor_submit_tx).performClick();
        // Submitting asks for confirmation, and the 确定 tap is retried until the dialog shows it.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(pack, "确定"), 4000));
        View examine = pack.findViewById(R.id.topayfor_examine_linear);
        // The 审核 entry appears only once the submission has gone through.
        assertTrue(AppHost.runUntil(() -> examine.getVisibility() == View.VISIBLE && shows(pack, "审核"), 10000));
        // 审核: approved, offered 反审核 and the purchase choices
        examine.performClick();
        View decline = pack.findViewById(R.id.measure_more_linear);
        assertTrue(AppHost.screenText(pack), AppHost.runUntil(() -> shows(pack, "反审核") && decline.getVisibility() == View.VISIBLE, 10000));
        // Read only after the screen offers 反审核, so the approval has reached the store.
        assertEquals(2, server.store().find("ownerChosenStages", 5300).getIntValue("status"));
        // 不同意 the purchase: 确认申购 is offered instead
        decline.performClick();
        assertTrue(AppHost.screenText(pack), AppHost.runUntil(() -> shows(pack, "确认申购") && decline.getVisibility() != View.VISIBLE, 10000));
        // Declining the purchase changes this stage record, the same one approved above.
        assertEquals(0, server.store().find("ownerChosenStages", 5300).getIntValue("allowRequestOrder"));
    }

    @Test
    public void aStageApprovedWithItsSelectionIsUnapproved() throws Exception {
        // Stops at the stage list so that the whole selection is submitted and approved there, not
        // the single stage.
        Activity stages = stages();
        // the selection 提交 and 审核 in its stage list
        assertTrue(AppHost.tap(stages, "提交"));
        // The 审核 tap is retried inside the wait because the button comes only after 已提交 shows.
        assertTrue(AppHost.screenText(stages), AppHost.runUntil(() -> shows(stages, "已提交") && AppHost.tap(stages, "审核"), 10000));
        assertTrue(AppHost.screenText(stages), AppHost.runUntil(() -> shows(stages, "已审核"), 10000));
        // 水电阶段 offers 反审核; confirmed, the stage is open again with 提交 offered
        Activity pack = packageStage(stages);
        assertTrue(AppHost.tap(pack, "反审核"));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(pack, "确定"), 4000));
        View submit = pack.findViewById(R.id.topayfor_submit_tx);
        assertTrue(AppHost.screenText(pack), AppHost.runUntil(() -> submit.getVisibility() == View.VISIBLE && !shows(pack, "反审核"), 10000));
        // The check moves to the selection's record, not the stage's, since unapproving the stage
        // reopens the whole selection.
        assertEquals(0, server.store().find("ownerSelections", 5000).getIntValue("status"));
        // the stage list, reloaded from the app's cache and the server, takes the next 提交 from the server's answer
        assertTrue(AppHost.screenText(stages), AppHost.runUntil(() -> shows(stages, "未提交"), 10000));
        assertTrue(AppHost.tap(stages, "提交"));
        // A second 提交 has to succeed from the refreshed list.
        assertTrue(AppHost.screenText(stages), AppHost.runUntil(() -> shows(stages, "已提交"), 10000));
    }

    @Test
    public void aReplacedPackageMaterialIsRevoked() throws Exception {
        Activity pack = packageStage();
        // 仿古砖, replaced by 釉面墙砖
        assertTrue(AppHost.runUntil(() -> shows(pack, "已更换"), 10000));
        assertTrue(AppHost.tap(pack, "仿古砖"));
        Intent started = AppHost.startedActivity(4000);
        // A replaced material opens the replacement details, not StandardMealDetailActivity.
        assertEquals(StandardMealReplaceDetailActivity.class.getName(), started.getComponent().getClassName());
        Activity details = open(started);
        assertTrue(AppHost.screenText(details), AppHost.runUntil(() -> shows(details, "釉面墙砖") && shows(details, "已更换"), 10000));
        // 撤销, confirmed: back to 未确认
        details.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(details, "撤销"), 4000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(details, "确定"), 4000));
        assertTrue(AppHost.runUntil(details::isFinishing, 10000));
        assertEquals(0, server.store().find("ownerRegionMaterials", 5597).getIntValue("state"));
        // The revoked material joins the one already unconfirmed: 1 + 1 gives 未确认：2.
        assertTrue(AppHost.screenText(pack), AppHost.runUntil(() -> shows(pack, "未确认：2") && !shows(pack, "已更换"), 10000));
    }

    /**
     * The package stage's PPR冷热水管 swiped open: 更换, 选材更换, the replacements of equal grade
     */
    private Activity replacements() throws Exception {
        Activity pack = packageStage();
        // List rows here are SwipeMenuLayouts; the menu opens with an animation, so the test waits
        // until it is open.
        SwipeMenuLayout row = (SwipeMenuLayout) row(pack, "PPR冷热水管");
        row.smoothOpenMenu();
        assertTrue(AppHost.runUntil(row::isOpen, 5000));
        assertTrue(AppHost.tap(pack, "更换"));
        // The 选材更换 choice appears only after 更换, so its tap is retried.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(pack, "选材更换"), 4000));
        Activity replace = open(AppHost.startedActivity(4000));
        // 联塑PPR水管 on the first tab marks the list of equal-grade replacements as loaded.
        assertTrue(AppHost.screenText(replace), AppHost.runUntil(() -> shows(replace, "联塑PPR水管"), 10000));
        return replace;
    }

    @Test
    public void aMaterialOffersItsEqualUpgradedAndDowngradedReplacements() throws Exception {
        Activity replace = replacements();
        // the tabs 升级材料 and 降级材料 tapped
        ViewPager pages = replace.findViewById(R.id.approval_tab_viewpage);
        ViewGroup tabs = replace.findViewById(R.id.home_toptab_linear);
        // The label is checked before each click so that the child index is known to match the
        // tab; the pager's pages 1 and 2 hold the upgrades and the downgrades.
        assertEquals("升级材料", ((TextView) tabs.getChildAt(1)).getText().toString().trim());
        tabs.getChildAt(1).performClick();
        assertTrue(AppHost.screenText(replace), AppHost.runUntil(() -> pages.getCurrentItem() == 1 && shows(replace, "日丰PPR热水管"), 10000));
        assertEquals("降级材料", ((TextView) tabs.getChildAt(2)).getText().toString().trim());
        tabs.getChildAt(2).performClick();
        assertTrue(AppHost.screenText(replace), AppHost.runUntil(() -> pages.getCurrentItem() == 2 && shows(replace, "PPR冷水管"), 10000));
    }

    @Test
    public void aReplacementIsSubmittedWithTheQuantityTypedForIt() throws Exception {
        Activity replace = replacements();
        // 联塑PPR水管 ticked, 25 typed, 确定
        row(replace, "联塑PPR水管").findViewById(R.id.id_arrows_icon).performClick();
        // The row is looked up again after the tick, since the list may rebuild its rows.
        assertTrue(AppHost.runUntil(() -> row(replace, "联塑PPR水管") != null, 4000));
        ((EditText) row(replace, "联塑PPR水管").findViewById(R.id.material_number)).setText("25");
        assertTrue(AppHost.tap(replace, "确定"));
        // Saving runs asynchronously, so the test polls the store until a replacement is recorded
        // before it reads the quantity.
        assertTrue(AppHost.runUntil(() -> server.store().find("ownerRegionMaterials", 5598).getIntValue("changeGoodsId") != 0, 10000));
        assertEquals("25", server.store().find("ownerRegionMaterials", 5598).getString("num"));
    }
}
