/*
 * Drives the newer standard-acceptance screens under Robolectric against a local AppServer started
 * by each test, with the signed-in user opening the seeded site and then its acceptance tab. From
 * a node's row the standard screen opens: its submit button leads to the item form, and its tabs
 * show the failed items, the records and the pass and fail counts. The helpers locate views by
 * their shown words, and selectTab and page both poll, because tabs and fragments are built after
 * server replies. One test steps through a node's items, one pulls up on the result popup, and a
 * shared routine, run once per tab, saves an entry's settings twice.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.fragment.AllStandardAcceptanceFragment;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.fragment.NonConformityStandardFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.AcceptanceFragment;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import server.AppServer;

/** A node's standard acceptance: its items are accepted item by item, a failed one with its opinion, and the list counts them. */
@RunWith(RobolectricTestRunner.class)
public class StandardAcceptanceTest {
    /**
     * Assigned at the start of each test or of savedUntouchedStaysHidden, and stopped by tearDown.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** Selects the tab once the node's detail has built the tabs. */
    private static void selectTab(Activity screen, String tab) throws InterruptedException {
        // The tab layout itself exists from the start; only its tabs arrive later, which is why
        // the loop below is polled.
        TabLayout tabs = ((EnhanceTabLayout) screen.findViewById(R.id.enhance_tab_layout)).getTabLayout();
        // Matches by contains and stops at the first tab in order. A name contained in an earlier
        // tab's text therefore selects that tab instead.
        assertTrue("no tab " + tab, AppHost.runUntil(() -> {
            for (int i = 0; i < tabs.getTabCount(); i++) {
                if (text(tabs.getTabAt(i).view).contains(tab)) {
                    tabs.getTabAt(i).select();
                    return true;
                }
            }
            return false;
        }, 10000));
    }

    /**
     * Joins the text of every TextView under the view, depth first, one per line; the waits look
     * for words in it with contains.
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
     * Depth-first search for the first TextView whose whole text equals the word. It returns null
     * when there is none, so the callers poll it before using the result.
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

    /** The page of the visible tab's fragment of the given type, once it has its view. */
    private static View page(FragmentActivity screen, Class<? extends Fragment> type) throws InterruptedException {
        View[] page = {null};
        // Polls for up to ten seconds; the array carries the fragment's view out of the lambda,
        // and the first listed match that has a view is taken.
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

    @Test
    public void aNodesItemsAreAcceptedOneFailingWithItsOpinion() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity sites = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sites).contains("陈先生·锦绣路100弄3号602"), 10000));
        assertTrue(AppHost.tap(sites, "陈先生·锦绣路100弄3号602"));
        FragmentActivity details = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> text(details.findViewById(R.id.enhance_tab_layout)).contains("验收"), 10000));

        // the acceptance tab's row of a node with an acceptance standard opens its standard acceptance
        selectTab(details, "验收");
        View acceptances = page(details, AcceptanceFragment.class);
        assertTrue(AppHost.runUntil(() -> find(acceptances, "竣工验收") != null, 10000));
        View row = find(acceptances, "竣工验收");
        // Climbs to the ancestor directly under the AdapterView, that is the row, so
        // performItemClick gets the row view and its position.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        FragmentActivity standard = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(standard).contains("强电线管敷设"), 10000));
        // Both the items and the standard's title come with the standard screen's replies; each is
        // awaited separately.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(standard).contains("竣工验收标准"), 10000));

        // each item passes by default; one is marked failed with the opinion it needs
        standard.findViewById(R.id.acceptance_submit).performClick();
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        // The form lists one RecyclerView child per item, each holding its pass and fail choice
        // and its opinion box.
        RecyclerView items = form.findViewById(R.id.recyv);
        assertTrue(AppHost.runUntil(() -> find(items, "插座回路绝缘") != null, 10000));
        View item = find(items, "插座回路绝缘");
        // Climbs to the RecyclerView's direct child, the item's own view, so that rb_check_not and
        // et_explain come from this item and not from another.
        while (item.getParent() != items) {
            item = (View) item.getParent();
        }
        item.findViewById(R.id.rb_check_not).performClick();
        form.findViewById(R.id.submit_btn).performClick();
        // A failed item with an empty opinion is refused at once with a toast, and the form stays
        // open; the check reads the toast without waiting.
        assertEquals("请输入验收意见", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) item.findViewById(R.id.et_explain)).setText("绝缘电阻仅0.3兆欧");
        form.findViewById(R.id.submit_btn).performClick();
        // With the opinion filled in, the submit goes to the server and the form finishes once the
        // reply arrives.
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));

        TextView passed = standard.findViewById(R.id.accord_with_tx);
        TextView failed = standard.findViewById(R.id.no_conformity_tx);
        // Three items with one marked failed give 2 passed and 1 failed; contentEquals compares
        // the TextViews' CharSequence text directly.
        assertTrue(AppHost.runUntil(() -> "2".contentEquals(passed.getText()) && "1".contentEquals(failed.getText()), 10000));
        selectTab(standard, "不合格");
        View nonConforming = page(standard, NonConformityStandardFragment.class);
        // The failed-items page lists the item together with the opinion that was typed for it.
        assertTrue(AppHost.runUntil(() -> text(nonConforming).contains("绝缘电阻仅0.3兆欧"), 10000));

        // the acceptance's record opens its details, item by item
        selectTab(standard, "验收记录");
        View records = page(standard, AllStandardAcceptanceFragment.class);
        assertTrue(AppHost.runUntil(() -> find(records, "插座回路绝缘") != null, 10000));
        View line = find(records, "插座回路绝缘");
        while (!(line.getParent() instanceof AdapterView)) {
            line = (View) line.getParent();
        }
        AdapterView<?> lines = (AdapterView<?>) line.getParent();
        // Opening the record through its list position runs the same item click a touch would.
        lines.performItemClick(line, lines.getPositionForView(line), 0);
        Activity record = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(record).contains("绝缘电阻仅0.3兆欧"), 10000));
    }

    @Test
    public void aPullUpOnAnAcceptancesResultListsNoNodeTwice() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity sites = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sites).contains("陈先生·锦绣路100弄3号602"), 10000));
        assertTrue(AppHost.tap(sites, "陈先生·锦绣路100弄3号602"));
        FragmentActivity details = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        selectTab(details, "验收");
        View acceptances = page(details, AcceptanceFragment.class);
        assertTrue(AppHost.runUntil(() -> find(acceptances, "竣工验收") != null, 10000));
        View row = find(acceptances, "竣工验收");
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        FragmentActivity standard = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(standard).contains("强电线管敷设"), 10000));

        // every item passes as it stands; the result lists the project's other node with a standard
        standard.findViewById(R.id.acceptance_submit).performClick();
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        RecyclerView items = form.findViewById(R.id.recyv);
        assertTrue(AppHost.runUntil(() -> find(items, "插座回路绝缘") != null, 10000));
        // Submitting with no item changed sends every item as passed.
        form.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));
        PopupWindow[] result = {null};
        // The result comes as a popup window; the poll keeps the latest one that holds the node
        // list, and the assignment inside the condition stores it for the steps below.
        assertTrue(AppHost.runUntil(() -> {
            PopupWindow shown = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return shown != null && shown.getContentView().findViewById(R.id.id_list_acceptance_project_child) != null
                    && (result[0] = shown) != null;
        }, 10000));
        AdapterView<?> nodes = result[0].getContentView().findViewById(R.id.id_list_acceptance_project_child);
        assertTrue(AppHost.runUntil(() -> text(nodes).contains("水电隐蔽验收"), 10000));
        // Only one other node of the project has a standard, so the result's first page holds a
        // single row.
        assertEquals(1, nodes.getAdapter().getCount());

        // a pull up past its one page adds no row
        PullToRefreshBase<?> pull = result[0].getContentView().findViewById(R.id.pullScrollview);
        AppHost.pullUp(pull);
        // pullUp starts the refresh at once; the request then ends it asynchronously.
        assertTrue(pull.isRefreshing());
        assertTrue(AppHost.runUntil(() -> !pull.isRefreshing(), 10000));
        // The pull asked for a page beyond the last one, and the count stays at 1, so no node is
        // listed twice.
        assertEquals(1, nodes.getAdapter().getCount());
    }

    @Test
    public void savingARecordsSettingsUntouchedKeepsItHiddenFromTheCustomer() throws Exception {
        // Each caller names the tab, its fragment type and an entry that the seeded data keeps
        // hidden from the customer.
        savedUntouchedStaysHidden("验收记录", AllStandardAcceptanceFragment.class, "电线管路敷设");
    }

    @Test
    public void savingAFailedItemsSettingsUntouchedKeepsItHiddenFromTheCustomer() throws Exception {
        savedUntouchedStaysHidden("不合格", NonConformityStandardFragment.class, "卫生间底盒高低不一");
    }

    /** On the node's tab, an entry not shown to the customer has its settings saved as they are; opened again, it is still hidden. */
    private void savedUntouchedStaysHidden(String tab, Class<? extends Fragment> type, String entry) throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity sites = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sites).contains("陈先生·锦绣路100弄3号602"), 10000));
        assertTrue(AppHost.tap(sites, "陈先生·锦绣路100弄3号602"));
        FragmentActivity details = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> text(details.findViewById(R.id.enhance_tab_layout)).contains("验收"), 10000));
        selectTab(details, "验收");
        View acceptances = page(details, AcceptanceFragment.class);
        assertTrue(AppHost.runUntil(() -> find(acceptances, "水电隐蔽验收") != null, 10000));
        View row = find(acceptances, "水电隐蔽验收");
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // Two passes: the first saves the settings unchanged, and the second reopens the screen
        // and checks that the switch is still off after that save.
        for (int time = 0; time < 2; time++) {
            // Both passes reuse the row found on the details screen, which stays open underneath
            // the standard screen.
            list.performItemClick(row, list.getPositionForView(row), 0);
            FragmentActivity standard = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
            selectTab(standard, tab);
            View entries = page(standard, type);
            assertTrue(AppHost.runUntil(() -> text(entries).contains(entry), 10000));
            entries.findViewById(R.id.more_view).performClick();
            // The more button opens the settings as a popup, and it is read as the application's
            // latest popup window.
            PopupWindow settings = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // The switch starts off on both passes; on the second pass this shows that the
            // untouched save did not turn it on.
            assertFalse(((Switch) settings.getContentView().findViewById(R.id.open_user_visible_sw)).isChecked());
            settings.getContentView().findViewById(R.id.submit_tx).performClick();
            // The save shows a loading indicator while its request runs; waiting until it is gone
            // means the server holds the saved settings before the screen closes.
            assertTrue(AppHost.runUntil(() -> !AppHost.loading(standard), 10000));
            // Finishing the screen lets the next pass open a new one, built from a fresh reply.
            standard.finish();
        }
    }
}
