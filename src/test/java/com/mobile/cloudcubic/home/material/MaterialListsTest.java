/*
 * Three Robolectric tests, each starting its own AppServer (stopped in tearDown), signing in and
 * opening a module by its code and title. Every screen loads from the server, so each check polls
 * with runUntil and passes the screen text as its failure message. shows is the one text probe; it
 * matches substrings of the whole screen text. Screens started by a click are opened with
 * AppHost.launch and are not tracked for teardown.
 */
package com.mobile.cloudcubic.home.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.framework.tree.bean.Node;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * The materials' lists from their taps: a project's materials (1080400 项目材料) summed from its submitted purchase
 * orders and narrowed to main materials; the goods dictionary (1080300) narrowed by brand; the equipment (1080500) with its state, one opening with its lending records, one of which opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialListsTest {
    /**
     * Assigned by the first line of each test and stopped in tearDown.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A substring match, so a short word such as 主材 also matches any longer text that contains it.
     */
    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    @Test
    public void aProjectsMaterialsAreSummedFromItsOrdersAndNarrowedToMainMaterials() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity projects = AppHost.openModule(main, "1080400", "项目材料").get();
        ListView rows = projects.findViewById(R.id.gencenter_list);
        // Switches the list to 全部项目 before waiting for its four rows.
        assertTrue(AppHost.tap(projects, "全部项目"));
        assertTrue(AppHost.runUntil(() -> rows.getCount() == 4, 10000));
        // Position 3 is the last of the four rows.
        rows.performItemClick(null, 3, 0);
        Activity materials = AppHost.launch(AppHost.startedActivity(5000));
        ListView list = materials.findViewById(R.id.gencenter_list);
        // The adapter check, the row count and the project's name must all hold at the same check,
        // so a partly loaded screen does not pass.
        assertTrue(AppHost.screenText(materials), AppHost.runUntil(() -> list.getAdapter() != null && list.getCount() == 3
                && shows(materials, "赵先生·龙华中路56号801"), 10000));

        assertTrue(AppHost.tap(materials, "主材"));
        // The 主材 filter leaves 2 of the 3 rows.
        assertTrue(AppHost.runUntil(() -> list.getAdapter() != null && list.getCount() == 2, 10000));
    }

    @Test
    public void theGoodsDictionaryIsNarrowedByBrand() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity goods = AppHost.openModule(main, "1080300", "材料收集").get();
        assertTrue(AppHost.screenText(goods), AppHost.runUntil(() -> shows(goods, "(DP-6601)仿古砖") && shows(goods, "(LB-5L)净味乳胶漆")
                && shows(goods, "(WX-20)PPR冷热水管"), 10000));
        // the brand tab's tap, then 立邦 in its tree
        ((MaterialCollectionBdActivity) goods).tabLeft();
        // The brand tree's list, filled by tabLeft; each item is a Node whose name field holds the
        // shown brand.
        ListView brands = goods.findViewById(R.id.material_brand_list);
        // Stays -1 if no row is 立邦; the loop keeps the last matching index.
        int at = -1;
        for (int i = 0; i < brands.getCount(); i++) {
            if ("立邦".equals(((Node) brands.getItemAtPosition(i)).getName().name)) {
                at = i;
            }
        }
        // Requires strictly greater than 0, so the check fails both when 立邦 is missing and when it
        // is the first row.
        assertTrue(at > 0);
        brands.performItemClick(null, at, 0);
        // Once narrowed, only 立邦's paint may remain; the two other brands' goods must be gone.
        assertTrue(AppHost.screenText(goods), AppHost.runUntil(() -> shows(goods, "(LB-5L)净味乳胶漆") && !shows(goods, "仿古砖")
                && !shows(goods, "PPR冷热水管"), 10000));
    }

    @Test
    public void equipmentIsListedWithItsStateAndOpensWithItsLendingRecords() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity devices = AppHost.openModule(main, "1080500", "全部仪器").get();
        assertTrue(AppHost.screenText(devices), AppHost.runUntil(() -> shows(devices, "激光水平仪") && shows(devices, "红外测距仪")
                && shows(devices, "借出") && shows(devices, "在库") && shows(devices, "仓库：总仓"), 10000));

        // the lent one, newest first, with its one lending record, not yet returned
        ListView list = devices.findViewById(R.id.gencenter_list);
        // Position 0 is the lent device.
        list.performItemClick(null, 0, 0);
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.screenText(details), AppHost.runUntil(() -> shows(details, "红外测距仪") && shows(details, "YQ-002")
                && shows(details, "测距仪"), 10000));
        RecyclerView fields = details.findViewById(R.id.customer_info_recycler);
        // Scrolls to the last field so that its row is bound and its text, the record count, can
        // appear in the screen text.
        fields.scrollToPosition(fields.getAdapter().getItemCount() - 1);
        assertTrue(AppHost.screenText(details), AppHost.runUntil(() -> shows(details, "1条"), 5000));
        assertTrue(AppHost.tap(details, "领用归还记录"));
        Activity records = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.screenText(records), AppHost.runUntil(() -> shows(records, "LY20261201001")
                && shows(records, "归还状态：未归还") && shows(records, "张工长"), 10000));
        // The other lending record must not be listed.
        assertEquals(false, shows(records, "LY20261105001"));

        // the record opens with its bill, device and date
        ListView uses = records.findViewById(R.id.gencenter_list);
        // Opens the only listed record, the one checked above.
        uses.performItemClick(null, 0, 0);
        Activity record = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.screenText(record), AppHost.runUntil(() -> shows(record, "LY20261201001")
                && shows(record, "红外测距仪") && shows(record, "2026-12-01"), 10000));
    }
}
