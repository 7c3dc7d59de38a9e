/*
 * Signs in against a local test server, then walks the main screen's five bottom tab buttons in
 * order, checking each one's text and that a click brings its fragment to the front. The three
 * arrays are matched by index, so a tab, its label and its page class must sit at the same
 * position. The helper shown finds the front page by scanning the activity's fragment manager.
 */
package com.mobile.cloudcubic;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mobile.cloudcubic.fragment.FragmentHome;
import com.mobile.cloudcubic.fragment.FragmentIM;
import com.mobile.cloudcubic.fragment.FragmentMine;
import com.mobile.cloudcubic.fragment.FragmentOrganization;
import com.mobile.cloudcubic.fragment.NewsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** The main screen's bottom tabs: each carries its page's label and opens that page. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * Started inside the test body and stopped after it by tearDown.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachTabIsLabelledAndOpensItsPage() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        int[] tabs = {R.id.tab_rb_e, R.id.tab_rb_a, R.id.tab_rb_b, R.id.tab_rb_c, R.id.tab_rb_d};
        String[] labels = {"云立方", "新闻", "组织", "消息", "我的"};
        Class<?>[] pages = {FragmentHome.class, NewsFragment.class, FragmentOrganization.class, FragmentIM.class, FragmentMine.class};
        for (int i = 0; i < tabs.length; i++) {
            RadioButton tab = main.findViewById(tabs[i]);
            assertEquals(labels[i], tab.getText().toString());
            tab.performClick();
            Class<?> page = pages[i];
            // The switch to the new fragment happens later, so this waits up to 5000 ms; the null
            // check keeps getClass from running on an empty result, and the boolean it returns is
            // ignored because the next assertEquals reports a mismatch with the tab's label as its
            // message.
            AppHost.runUntil(() -> shown(main) != null && shown(main).getClass() == page, 5000);
            assertEquals(labels[i], page, shown(main).getClass());
        }
    }

    /** The main screen's page that shows (the one its fragments leave not hidden). */
    private static Fragment shown(Activity main) {
        Fragment shown = null;
        // The last fragment in the manager's list that is not hidden wins, so with several visible
        // the latest added is returned; with none added or all hidden the result is null.
        for (Fragment page : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (!page.isHidden()) {
                shown = page;
            }
        }
        return shown;
    }
}
