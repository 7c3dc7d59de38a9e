/*
 * Drives the app under Robolectric against a local AppServer to check a node's acceptance on the
 * older screens. Each test calls site() first, which starts the server, signs in, opens the seeded
 * site and keeps its details screen in the details field. From there, acceptances() reaches the
 * node's acceptance list through the progress tab's statistics, and standard() reaches its
 * standard acceptance through the acceptance tab. Rows are found by their shown words, not by ids:
 * text, find, selectTab and page walk the view tree and the fragment manager. tearDown stops the
 * server that site() started.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.fragment.AllStandardAcceptanceFragment;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.fragment.NotSubmittedFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.AcceptanceFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.ProgressFragment;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** A node's acceptance on the older screens, from the progress statistics' count: an item's opinion is added and the acceptance submitted; a batch left unsubmitted is submitted from the standard acceptance, whose record opens the owner's confirmation. */
@RunWith(RobolectricTestRunner.class)
public class ConstructionAcceptanceTest {
    /**
     * Assigned by site() at the start of each test and stopped by tearDown once the test ends.
     */
    private AppServer server;

    /**
     * Runs after each test, whatever its outcome, so the server started in site() does not outlive
     * that test.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Flattens a view tree depth first into the text of every TextView, one per line. A tab
     * holding the label "进度" gives "进度\n", and the callers search that with contains. A TextView
     * that is also a ViewGroup adds its own text and then its children's.
     */
    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * Returns the first TextView, depth first, whose whole text equals the word, or null when
     * there is none; callers poll until it is non-null. contentEquals compares the CharSequence as
     * it stands, so a styled text still matches, but a longer text such as "水电隐蔽验收(1)" does not
     * match "水电隐蔽验收".
     */
    private static View find(View view, String word) {
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The site's details screen set by site(); acceptances() and standard() reach its tab layout
     * and fragments through it.
     */
    private FragmentActivity details;

    /**
     * Selects each tab whose text contains the name, without waiting, so callers first wait until
     * the tab layout's text shows it. Because the match is by contains and the loop does not stop,
     * a name found in two tabs ends on the later of them.
     */
    private static void selectTab(TabLayout tabs, String tab) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (text(tabs.getTabAt(i).view).contains(tab)) {
                tabs.getTabAt(i).select();
            }
        }
    }

    /**
     * Polls for up to ten seconds for a fragment of the type that already has its view, and
     * returns that view. The one-element array carries the found view out of the lambda. The first
     * matching fragment the manager lists is the one taken.
     */
    private static View page(FragmentActivity screen, Class<? extends Fragment> type) throws InterruptedException {
        View[] page = {null};
        assertTrue("no page " + type.getSimpleName(), AppHost.runUntil(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    page[0] = f.getView();
                    return true;
                }
            }
            return false;
        }, 10000));
        return page[0];
    }

    /** Signs in and opens 陈先生's site. */
    private void site() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity sites = AppHost.openModule(main, "1030100", "我的工地").get();
        // The site list comes with the server's reply, so its row text is awaited before the tap.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sites).contains("陈先生·锦绣路100弄3号602"), 10000));
        assertTrue(AppHost.tap(sites, "陈先生·锦绣路100弄3号602"));
        // Waits up to four seconds for the activity the tap started, then brings it up; the cast
        // lets page() read its fragments.
        details = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        // The tabs are built from the details reply; waiting for "进度" means the layout is filled
        // before anyone selects a tab.
        assertTrue(AppHost.runUntil(() -> text(details.findViewById(R.id.enhance_tab_layout)).contains("进度"), 10000));
    }

    /** Opens the site, its progress statistics, and the count of 水电隐蔽验收's one acceptance: its acceptances. */
    private Activity acceptances() throws Exception {
        site();
        // The wait in site() already showed "进度", so the tab can be selected at once.
        selectTab(((EnhanceTabLayout) details.findViewById(R.id.enhance_tab_layout)).getTabLayout(), "进度");
        View progress = page(details, ProgressFragment.class);
        // The progress page loads its nodes asynchronously; the node's row must be present before
        // the statistics view is used.
        assertTrue(AppHost.runUntil(() -> find(progress, "水电隐蔽验收") != null, 10000));

        // the progress statistics list the node with its one acceptance; the count opens its acceptances
        progress.findViewById(R.id.project_statistics_view).performClick();
        Activity stats = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> find(stats.getWindow().getDecorView(), "水电隐蔽验收") != null, 10000));
        // Climbs from the matched TextView to the row itself, the ancestor whose parent is the
        // AdapterView, so findViewById searches only this node's row.
        View row = find(stats.getWindow().getDecorView(), "水电隐蔽验收");
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        TextView count = row.findViewById(R.id.find_state_acceptance_tx);
        // The seeded data gives this node exactly one earlier acceptance, which the count shows as
        // "1".
        assertEquals("1", count.getText().toString());
        count.performClick();
        Activity accepted = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(accepted).contains("开关插座底盒"), 10000));
        String shown = AppHost.screenText(accepted);
        // That seeded first acceptance is the failed one, so a new acceptance made from here is
        // the second.
        assertTrue(shown, shown.contains("第1次验收") && shown.contains("不通过"));
        stats.finish();
        return accepted;
    }

    /** The acceptance tab's row of 水电隐蔽验收, on the site's details: its standard acceptance. */
    private FragmentActivity standard() throws Exception {
        // The caller has already waited for the details tabs, so this selectTab needs no wait.
        selectTab(((EnhanceTabLayout) details.findViewById(R.id.enhance_tab_layout)).getTabLayout(), "验收");
        View list = page(details, AcceptanceFragment.class);
        assertTrue(AppHost.runUntil(() -> find(list, "水电隐蔽验收") != null, 10000));
        View row = find(list, "水电隐蔽验收");
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        // Clicking through the AdapterView with the row's own position runs the list's item click
        // listener, the same path a touch takes.
        AdapterView<?> rows = (AdapterView<?>) row.getParent();
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        FragmentActivity standard = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        // The standard screen builds its tabs from a reply; "验收记录" appearing marks them as ready
        // to select.
        assertTrue(AppHost.runUntil(() -> text(standard.findViewById(R.id.enhance_tab_layout)).contains("验收记录"), 10000));
        return standard;
    }

    @Test
    public void anItemsOpinionIsAddedAndTheAcceptanceSubmitted() throws Exception {
        Activity accepted = acceptances();

        // a new acceptance: the first item gets its opinion, then the acceptance is submitted
        accepted.findViewById(R.id.all_operation_btn).performClick();
        Activity create = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(create).contains("填写验收意见"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(create).contains("电线管路敷设"), 10000));
        assertTrue(AppHost.tap(create, "填写验收意见"));
        Activity opinion = AppHost.launch(AppHost.startedActivity(4000));
        ((EditText) opinion.findViewById(R.id.remark_added_follow_up)).setText("线管固定牢固，间距合格");
        assertTrue(AppHost.tap(opinion, "添加"));
        // After the opinion is added, the acceptance exists but is not yet submitted, so the
        // create screen shows 未提交.
        assertTrue(AppHost.screenText(create), AppHost.runUntil(() -> AppHost.screenText(create).contains("未提交"), 10000));
        // The opinion screen is closed before the submit tap so that only the create screen is
        // acted on.
        opinion.finish();
        assertTrue(AppHost.tap(create, "立即提交"));
        // the opinion's reload shows 第2次验收 as 未提交; the submit's reload clears the rows and shows it submitted
        assertTrue(AppHost.screenText(accepted), AppHost.runUntil(() -> AppHost.screenText(accepted).contains("第2次验收")
                && !AppHost.screenText(accepted).contains("未提交"), 10000));
        create.finish();

        // the submitted acceptance lists its item; the item opens its opinion
        assertTrue(AppHost.tap(accepted, "电线管路敷设"));
        Activity item = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.screenText(item), AppHost.runUntil(() -> AppHost.screenText(item).contains("线管固定牢固，间距合格"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(item).contains("通过"), 10000));
        item.finish();

        // the newest acceptance's 查看全部, touched by a finger, shows it whole, already submitted
        AppHost.touch(find(accepted.getWindow().getDecorView(), "查看全部"));
        Activity whole = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.screenText(whole), AppHost.runUntil(() -> AppHost.screenText(whole).contains("线管固定牢固，间距合格"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(whole).contains("第2次验收"), 10000));
        // A submitted acceptance offers no 提交验收 button, so its absence shows that the submit took
        // effect.
        assertFalse(AppHost.screenText(whole).contains("提交验收"));
    }

    @Test
    public void aBatchAcceptanceLeftUnsubmittedIsSubmittedFromTheStandardList() throws Exception {
        Activity accepted = acceptances();

        // two items are passed in a batch, and the acceptance is left unsubmitted
        accepted.findViewById(R.id.all_operation_btn).performClick();
        Activity create = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(create).contains("填写验收意见"), 10000));
        // The batch screen lists the node's items in an expandable list; each tap toggles one item
        // and updates the "已选择n个" count.
        assertTrue(AppHost.tap(create, "批量验收"));
        Activity batch = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(batch).contains("排水管坡度"), 10000));
        assertTrue(AppHost.tap(batch, "电线管路敷设"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(batch).contains("已选择1个"), 10000));
        // the chosen item opens below its row once the list is laid out again
        assertTrue(AppHost.runUntil(() -> !batch.findViewById(R.id.id_expandlistview).isLayoutRequested(), 4000));
        assertTrue(AppHost.tap(batch, "排水管坡度"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(batch).contains("已选择2个"), 10000));
        assertTrue(AppHost.tap(batch, "确定验收"));
        assertTrue(AppHost.tap(batch, "确认提交"));
        // Confirming the batch closes its screen once the server has replied.
        assertTrue(AppHost.runUntil(batch::isFinishing, 10000));
        // The batch saves the acceptance without submitting it, so the list shows it as 未提交.
        assertTrue(AppHost.screenText(accepted), AppHost.runUntil(() -> AppHost.screenText(accepted).contains("未提交"), 10000));
        create.finish();
        accepted.finish();

        // the node's standard acceptance, from the acceptance tab, has it on its 待提交 page, where it is submitted
        FragmentActivity standard = standard();
        // This selectTab does not wait, so the 待提交 tab must already be built before it is called.
        assertTrue(AppHost.runUntil(() -> text(standard.findViewById(R.id.enhance_tab_layout)).contains("待提交"), 10000));
        selectTab(((EnhanceTabLayout) standard.findViewById(R.id.enhance_tab_layout)).getTabLayout(), "待提交");
        View pending = page(standard, NotSubmittedFragment.class);
        assertTrue(text(pending), AppHost.runUntil(() -> text(pending).contains("排水管坡度"), 10000));
        assertTrue(AppHost.runUntil(() -> text(pending).contains("第2次验收"), 10000));
        find(pending, "提交验收").performClick();
        // The submit reports back through a toast, which Robolectric's ShadowToast records for the
        // check.
        assertTrue(AppHost.runUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Once submitted, the item leaves the pending page, so its name disappears after the
        // reload.
        assertTrue(AppHost.runUntil(() -> !text(pending).contains("排水管坡度"), 10000));
    }

    @Test
    public void theOwnersConfirmationOfAnAcceptanceOpens() throws Exception {
        // Needs no new acceptance: the seeded record already carries the owner's confirmation.
        site();
        FragmentActivity standard = standard();
        selectTab(((EnhanceTabLayout) standard.findViewById(R.id.enhance_tab_layout)).getTabLayout(), "验收记录");
        View records = page(standard, AllStandardAcceptanceFragment.class);
        assertTrue(AppHost.runUntil(() -> find(records, "查看确认单") != null, 10000));
        find(records, "查看确认单").performClick();
        Activity confirm = AppHost.launch(AppHost.startedActivity(4000));
        // The confirmation's remark arrives with its reply; the other words are checked only after
        // it shows.
        assertTrue(AppHost.screenText(confirm), AppHost.runUntil(() -> AppHost.screenText(confirm).contains("卫生间底盒下次验收时再看"), 10000));
        String shown = AppHost.screenText(confirm);
        assertTrue(shown, shown.contains("同意验收") && shown.contains("陈先生") && shown.contains("开关插座底盒"));
    }
}
