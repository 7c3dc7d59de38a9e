package com.mobile.cloudcubic.home.project.dynamic.acceptance;

import static org.junit.Assert.assertEquals;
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
import com.mobile.cloudcubic.home.project.dynamic.fragment.ProgressFragment;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** A node's acceptance on the older screens: from the progress statistics' count, an item's opinion is added, the acceptance submitted and listed. */
@RunWith(RobolectricTestRunner.class)
public class ConstructionAcceptanceTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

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

    @Test
    public void anItemsOpinionIsAddedAndTheAcceptanceSubmitted() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity sites = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sites).contains("陈先生·锦绣路100弄3号602"), 10000));
        assertTrue(AppHost.tap(sites, "陈先生·锦绣路100弄3号602"));
        FragmentActivity details = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> text(details.findViewById(R.id.enhance_tab_layout)).contains("进度"), 10000));
        TabLayout tabs = ((EnhanceTabLayout) details.findViewById(R.id.enhance_tab_layout)).getTabLayout();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (text(tabs.getTabAt(i).view).contains("进度")) {
                tabs.getTabAt(i).select();
            }
        }
        AppHost.runUntil(() -> false, 1500);
        View page = null;
        for (Fragment f : details.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProgressFragment && f.getView() != null) {
                page = f.getView();
            }
        }
        View progress = page;
        assertTrue(AppHost.runUntil(() -> find(progress, "水电隐蔽验收") != null, 10000));

        // the progress statistics list the node with its one acceptance; the count opens its acceptances
        progress.findViewById(R.id.project_statistics_view).performClick();
        Activity stats = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> find(stats.getWindow().getDecorView(), "水电隐蔽验收") != null, 10000));
        View row = find(stats.getWindow().getDecorView(), "水电隐蔽验收");
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        TextView count = row.findViewById(R.id.find_state_acceptance_tx);
        assertEquals("1", count.getText().toString());
        count.performClick();
        Activity accepted = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(accepted).contains("开关插座底盒"), 10000));
        String shown = AppHost.screenText(accepted);
        assertTrue(shown, shown.contains("第1次验收") && shown.contains("不通过"));

        // a new acceptance: the first item gets its opinion, then the acceptance is submitted
        accepted.findViewById(R.id.all_operation_btn).performClick();
        Activity create = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(create).contains("填写验收意见"), 10000));
        assertTrue(AppHost.screenText(create).contains("电线管路敷设"));
        assertTrue(AppHost.tap(create, "填写验收意见"));
        Activity opinion = AppHost.launch(AppHost.startedActivity(4000));
        ((EditText) opinion.findViewById(R.id.remark_added_follow_up)).setText("线管固定牢固，间距合格");
        assertTrue(AppHost.tap(opinion, "添加"));
        assertTrue(AppHost.screenText(create), AppHost.runUntil(() -> AppHost.screenText(create).contains("未提交"), 10000));
        opinion.finish();
        assertTrue(AppHost.tap(create, "立即提交"));
        assertTrue(AppHost.screenText(accepted), AppHost.runUntil(() -> AppHost.screenText(accepted).contains("第2次验收"), 10000));

        // the submitted acceptance lists its item; the item opens its opinion
        assertTrue(AppHost.tap(accepted, "电线管路敷设"));
        Activity item = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.screenText(item), AppHost.runUntil(() -> AppHost.screenText(item).contains("线管固定牢固，间距合格"), 10000));
        assertTrue(AppHost.screenText(item).contains("通过"));
    }
}
