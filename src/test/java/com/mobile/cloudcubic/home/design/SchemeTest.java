package com.mobile.cloudcubic.home.design;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * 方案设计: a design tapped in the scheme list opens its details, which list the design's schemes (its progress
 * phases) with their drawings' count, fetched through the screen's own request.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    @Test
    public void aDesignShowsItsSchemes() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "方案设计", "方案设计").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "陈先生·锦绣路100弄3号602"), 10000));

        assertTrue(AppHost.tap(list, "陈先生·锦绣路100弄3号602"));
        Activity details = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(details, "陈先生·锦绣路100弄3号602示例小区") && shows(details, "量房平面图"), 10000));
        // the person scrolls to the scheme in design: its one drawing is counted
        ListView schemes = details.findViewById(R.id.gencenter_list);
        schemes.setSelection(1);
        assertTrue(AppHost.runUntil(() -> shows(details, "方案设计平面图") && shows(details, "(1)"), 10000));
        schemes.setSelection(3);
        assertTrue(AppHost.runUntil(() -> shows(details, "设计完成平面图"), 10000));

        // 赵先生's design is done: its schemes are listed too, 方案设计 with its two drawings
        assertTrue(AppHost.tap(list, "赵先生·龙华中路56号801"));
        Activity done = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(done, "赵先生·龙华中路56号801示例小区") && shows(done, "量房平面图"), 10000));
        ((ListView) done.findViewById(R.id.gencenter_list)).setSelection(1);
        assertTrue(AppHost.runUntil(() -> shows(done, "方案设计平面图") && shows(done, "(2)"), 10000));
    }

    @Test
    public void eachSchemeShowsItsOwnDrawings() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "方案设计", "方案设计").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "赵先生·龙华中路56号801"), 10000));
        assertTrue(AppHost.tap(list, "赵先生·龙华中路56号801"));
        Activity done = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(done, "量房平面图"), 10000));
        ((ListView) done.findViewById(R.id.gencenter_list)).setSelection(1);
        assertTrue(AppHost.runUntil(() -> shows(done, "方案设计平面图"), 10000));
        // the 方案设计 scheme's strip of drawings holds its own drawing, not that of 量房
        ViewGroup row = (ViewGroup) AppHost.find(done.findViewById(R.id.gencenter_list), "方案设计平面图", true).getParent().getParent();
        ViewGroup strip = row.findViewById(R.id.sketch_grid);
        assertNotNull(AppHost.find(strip, "方案设计", true));
        assertNull(AppHost.find(strip, "量房", true));
    }
}
