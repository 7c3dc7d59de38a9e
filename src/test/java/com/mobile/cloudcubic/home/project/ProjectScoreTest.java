package com.mobile.cloudcubic.home.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.fragment.ScoreFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** Site scoring: a project's 评分 tab lists its nodes' scores; a node's score list takes a new score, which shows in the list and the node's average. */
@RunWith(RobolectricTestRunner.class)
public class ProjectScoreTest {
    private AppServer server;
    private Activity details;

    @Before
    public void openProject() throws Exception {
        server = AppHost.startServer();
        // the tabs that the user chose for the project's details (SaveGongdiProjectTab keeps them on the project)
        server.store().find("projects", 1).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowScore\"]"));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("赵先生·龙华中路56号801"), 10000));
        assertTrue(AppHost.tap(list, "赵先生·龙华中路56号801"));
        details = AppHost.launch(AppHost.startedActivity(4000));
        // the 评分 tab, as the user picks it
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("评分"), 10000));
        ViewPager pager = details.findViewById(R.id.approval_tab_viewpage);
        pager.setCurrentItem(1);
        assertTrue(AppHost.runUntil(() -> scoreTab() != null && scoreTab().getView() != null
                && findText(scoreTab().getView(), "开工交底") != null, 10000));
    }

    private Fragment scoreTab() {
        for (Fragment f : ((FragmentActivity) details).getSupportFragmentManager().getFragments()) {
            if (f instanceof ScoreFragment) {
                return f;
            }
        }
        return null;
    }

    private static TextView findText(View view, String word) {
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aScoreGivenToANodeShowsInItsScoreList() throws Exception {
        // a finger on the node's row in the 评分 tab opens its score list
        AppHost.touchOnPage(details.findViewById(R.id.approval_tab_viewpage), findText(scoreTab().getView(), "开工交底"));
        Intent started = AppHost.startedActivity(4000);
        assertEquals(ScoreListActivity.class.getName(), started.getComponent().getClassName());
        Activity scores = AppHost.launch(started);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(scores).contains("交底清楚，现场保护到位"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(scores).contains("共1人"), 10000));

        scores.findViewById(R.id.all_operation_btn).performClick();
        started = AppHost.startedActivity(4000);
        assertEquals(ImeCommentActivity.class.getName(), started.getComponent().getClassName());
        Activity form = AppHost.launch(started);
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(form), 10000));
        ((EditText) form.findViewById(R.id.depobeizhu_ed)).setText("水电交底细致");
        form.findViewById(R.id.update_stop).performClick();
        // the form closes the score list; the tab, told by the form, shows the node's new average (4 and the default 5 stars)
        assertTrue(AppHost.runUntil(scores::isFinishing, 10000));
        assertTrue(AppHost.runUntil(() -> findText(scoreTab().getView(), "4.5") != null, 10000));
        // a finger on the row's top edge opens it too
        View row = findText(scoreTab().getView(), "开工交底");
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AppHost.touch(row, row.getWidth() / 2, 1);
        Activity again = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("水电交底细致"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("共2人"), 10000));
    }
}
