/*
 * Robolectric tests walk the owner-supplied materials module against a local AppServer, signing in
 * and opening the module before each walk. A click starts the next screen, then
 * AppHost.startedActivity picks up the started intent and AppHost.launch brings the activity up,
 * so a screen reference exists only after that pair. Waits poll through AppHost.runUntil with a
 * limit in milliseconds, and each boolean result is asserted except for one fixed pause. Every
 * test assigns the shared server field first, because tearDown stops it.
 */
package com.mobile.cloudcubic.home.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.entity.ProjectGen;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * Owner-supplied materials (甲供材料): a project's materials that the owner submitted are listed, and one that has
 * not arrived is confirmed as received from its details; reopened, it offers no confirmation any more. One added
 * with a photo shows the photo in its details.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnerMaterialTest {
    /**
     * JUnit makes a new instance for each test, so this holds only the current test's server.
     */
    private AppServer server;

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so no server outlives its test.
        server.stop();
    }

    /**
     * This is a substring match over all the screen's text, so "1套" would also be found inside
     * "11套".
     */
    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    @Test
    public void anOwnerSuppliedMaterialIsConfirmedAsReceived() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity projects = AppHost.openModule(main, "甲供材料", "甲供材料").get();
        ListView rows = projects.findViewById(R.id.gencenter_list);
        // the last month's projects: the one begun in the last month and the one yet to begin
        assertTrue(AppHost.runUntil(() -> rows.getCount() == 2, 10000));
        // The 全部项目 filter widens the list from two projects to four; the next wait polls the same
        // ListView, whose count changes in place.
        assertTrue(AppHost.tap(projects, "全部项目"));
        assertTrue(AppHost.runUntil(() -> rows.getCount() == 4, 10000));
        // Position 3 is the last of the four rows. Checking its entity before the click makes a
        // reordered list fail here rather than on a later screen; its count of 1 unconfirmed
        // material is the one confirmed below.
        ProjectGen first = (ProjectGen) rows.getItemAtPosition(3);
        assertEquals("赵先生·龙华中路56号801", first.getPropertyName());
        assertEquals(1, first.getCLPSIsNotConfiromCount());
        // A null view is enough for the list's item listener, which starts the materials screen
        // picked up next.
        rows.performItemClick(null, 3, 0);

        // startedActivity waits up to 5000 ms for the intent that the click started.
        Activity materials = AppHost.launch(AppHost.startedActivity(5000));
        // Passing screenText as the message shows what was on screen if the wait times out; the 规格
        // text must match its spacing exactly.
        assertTrue(AppHost.screenText(materials), AppHost.runUntil(() -> shows(materials, "橱柜台面") && shows(materials, "卫浴五金")
                && shows(materials, "1套") && shows(materials, "规格:  石英石 2.4m"), 10000));
        ListView list = materials.findViewById(R.id.listView);
        list.performItemClick(null, 0, 0);
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        // conre_linear holds the confirm and reject buttons; its visibility is the state the rest
        // of the test follows.
        View buttons = details.findViewById(R.id.conre_linear);
        assertTrue(AppHost.runUntil(() -> shows(details, "橱柜台面") && buttons.getVisibility() == View.VISIBLE
                && shows(details, "确认") && shows(details, "驳回"), 10000));
        // The button opens a dialog, and its 确认 is tapped next; the tap only succeeds once the
        // dialog is up.
        details.findViewById(R.id.confirm_btn).performClick();
        assertTrue(AppHost.tap(details, "确认"));
        assertTrue(AppHost.runUntil(() -> shows(details, "已确认收货") && buttons.getVisibility() == View.GONE, 10000));

        // Relaunching with the same intent opens the same material afresh, so the bar's state
        // below comes from a new load, not from the old screen.
        Activity again = AppHost.launch(details.getIntent());
        assertTrue(AppHost.runUntil(() -> shows(again, "橱柜台面"), 10000));
        // The condition is never true, so this just runs the app for 500 ms so that late updates
        // land; the false result is not asserted.
        AppHost.runUntil(() -> false, 500);
        assertEquals(View.GONE, again.findViewById(R.id.conre_linear).getVisibility());
    }

    @Test
    public void aMaterialAddedWithAPhotoShowsItInItsDetails() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity projects = AppHost.openModule(main, "甲供材料", "甲供材料").get();
        assertTrue(AppHost.tap(projects, "全部项目"));
        assertTrue(AppHost.tap(projects, "赵先生·龙华中路56号801"));
        Activity materials = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(materials, "橱柜台面"), 10000));
        // all_operation_btn opens the form for adding a material to this project.
        materials.findViewById(R.id.all_operation_btn).performClick();
        Activity form = AppHost.launch(AppHost.startedActivity(5000));
        AppHost.input(form, "材料名称").setText("吊顶铝扣板");
        AppHost.input(form, "规格").setText("300x300");
        AppHost.input(form, "数量").setText("12");
        AppHost.input(form, "单位").setText("块");
        // a photo from the album: the picker answers with the chosen file
        form.findViewById(R.id.pai_photo).performClick();
        // The tap is retried until the chooser offering 从相册选择 has appeared, for up to 3000 ms.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "从相册选择"), 3000));
        AppHost.pickerAnswers(form, "ceiling.jpg");
        assertTrue(AppHost.tap(form, "提交"));
        assertTrue(AppHost.runUntil(() -> shows(form, "添加成功"), 10000));

        // the work list, tapped again, lists it; its details show the photo
        assertTrue(AppHost.tap(materials, "工作列表"));
        assertTrue(AppHost.runUntil(() -> shows(materials, "吊顶铝扣板"), 10000));
        assertTrue(AppHost.tap(materials, "吊顶铝扣板"));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(details, "吊顶铝扣板"), 10000));
        // getChildCount counts the grid's laid-out cells, so one attached photo gives 1.
        GridView photos = details.findViewById(R.id.pingsum_grid);
        assertTrue(AppHost.runUntil(() -> photos.getChildCount() == 1, 10000));
    }

    /** A material swiped in the work list offers 删除; confirmed, it leaves the list and the other stays. */
    @Test
    public void aMaterialSwipedInTheWorkListIsDeleted() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity projects = AppHost.openModule(main, "甲供材料", "甲供材料").get();
        assertTrue(AppHost.tap(projects, "全部项目"));
        assertTrue(AppHost.tap(projects, "赵先生·龙华中路56号801"));
        Activity materials = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(materials, "橱柜台面") && shows(materials, "卫浴五金"), 10000));
        View row = AppHost.find(materials.findViewById(R.id.listView), "橱柜台面", false);
        // Walks up from the matched text view to the enclosing swipe row, because only that layout
        // can open the menu.
        while (!(row instanceof SwipeMenuLayout)) {
            row = (View) row.getParent();
        }
        SwipeMenuLayout swiped = (SwipeMenuLayout) row;
        swiped.smoothOpenMenu();
        // smoothOpenMenu animates, so the 删除 tap waits until the menu reports open.
        assertTrue(AppHost.runUntil(swiped::isOpen, 5000));
        assertTrue(AppHost.tap(materials, "删除"));
        assertTrue(AppHost.tap(materials, "确认"));
        // Both conditions are needed: a list that had emptied entirely would pass the first check
        // alone.
        assertTrue(AppHost.runUntil(() -> !shows(materials, "橱柜台面") && shows(materials, "卫浴五金"), 10000));
    }
}
