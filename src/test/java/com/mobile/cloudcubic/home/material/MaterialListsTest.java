package com.mobile.cloudcubic.home.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * The materials' lists from their taps: a project's materials (1080400 项目材料) summed from its submitted purchase
 * orders and narrowed to main materials; the equipment (1080500) with its state.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialListsTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    @Test
    public void aProjectsMaterialsAreSummedFromItsOrdersAndNarrowedToMainMaterials() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity projects = AppHost.openModule(main, "1080400", "项目材料").get();
        ListView rows = projects.findViewById(R.id.gencenter_list);
        assertTrue(AppHost.tap(projects, "全部项目"));
        assertTrue(AppHost.runUntil(() -> rows.getCount() == 4, 10000));
        rows.performItemClick(null, 3, 0);
        Activity materials = AppHost.launch(AppHost.startedActivity(5000));
        ListView list = materials.findViewById(R.id.gencenter_list);
        assertTrue(AppHost.screenText(materials), AppHost.runUntil(() -> list.getAdapter() != null && list.getCount() == 3
                && shows(materials, "赵先生·龙华中路56号801"), 10000));

        assertTrue(AppHost.tap(materials, "主材"));
        assertTrue(AppHost.runUntil(() -> list.getAdapter() != null && list.getCount() == 2, 10000));
    }

    @Test
    public void equipmentIsListedWithItsState() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity devices = AppHost.openModule(main, "1080500", "全部仪器").get();
        assertTrue(AppHost.screenText(devices), AppHost.runUntil(() -> shows(devices, "激光水平仪") && shows(devices, "红外测距仪")
                && shows(devices, "借出") && shows(devices, "在库") && shows(devices, "仓库：总仓"), 10000));
    }
}
