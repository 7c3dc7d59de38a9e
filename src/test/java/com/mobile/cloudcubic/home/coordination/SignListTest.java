/*
 * Exercises the sign-in list module against a local AppServer. Each test starts the server, signs
 * in as the admin account, opens the module and waits on the screen's gathered text. Some tests
 * change the server's store directly, adding or removing records, and then refresh or relaunch a
 * screen to see the change. A record's details open by clicking an item's addre_linear row; the
 * test launches the activity that row starts. The test that sets location properties clears them
 * in a finally block.
 */
package com.mobile.cloudcubic.home.coordination;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.widget.view.SearchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.AppServer;

/**
 * Electronic sign-in (1040800): the company's sign-in records are listed with who signed, where and
 * as which kind, and a record opens with its details, where today's open one is signed out; a sign-in
 * at the reported place is recorded and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class SignListTest {
    /**
     * Started in each test and stopped by tearDown.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A plain substring match over all text on screen.
     */
    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    @Test
    public void signInsAreListedWithWhoWhereAndKind() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1040800", "电子签到").get();
        // Both names must appear before the text is read once for the checks below.
        assertTrue(AppHost.runUntil(() -> shows(list, "张工长") && shows(list, "李设计"), 10000));
        String text = AppHost.screenText(list);
        // The screen text is passed as the failure message, so a failing check shows what was on
        // screen.
        assertTrue(text, text.contains("上海市黄浦区人民大道200号") && text.contains("2026-12-10 08:52:00"));
        assertTrue(text, text.contains("项目签到") && text.contains("日常签到"));
        assertTrue(text, text.contains("内勤签到") && text.contains("外勤签到"));
        // The empty-list marker must be absent while records are listed.
        assertFalse(text, text.contains("暂无数据"));

        // the project sign-in's details: who, where, its project and its sign-out
        ((ViewGroup) list.findViewById(R.id.gencenter_list)).getChildAt(1).findViewById(R.id.addre_linear).performClick();
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(details, "张工长") && shows(details, "赵先生·龙华中路56号801")
                && shows(details, "2026-12-10 10:52:00"), 10000));
    }

    @Test
    public void aSearchListsTheSignInsAtTheTypedAddress() throws Exception {
        server = AppHost.startServer();
        // Two records for user 2 whose addresses differ only in 号 against #, so the search must
        // tell them apart.
        for (String place : new String[]{"上海市浦东新区锦绣路100弄3号602", "上海市浦东新区锦绣路100弄3#602"}) {
            JSONObject sign = new JSONObject();
            sign.put("companyId", 1);
            sign.put("userId", 2);
            sign.put("signindate", "2026-12-12 09:00:00");
            sign.put("signinAddress", place);
            sign.put("phoneCode", "");
            sign.put("imageList", new JSONArray());
            server.store().add("signs", sign);
        }
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1040800", "电子签到").get();
        // Both records must be listed before searching, so the later absence of one comes from the
        // search.
        assertTrue(AppHost.runUntil(() -> shows(list, "锦绣路100弄3号602") && shows(list, "锦绣路100弄3#602"), 10000));
        EditText box = ((SearchView) list.findViewById(R.id.search_view)).getEditText();
        box.setText("3#602");
        // Acts as if the keyboard's search key were pressed with "3#602" in the box.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waiting for loading to end makes sure the check sees the finished search, which must
        // keep the # record and drop the 号 one.
        assertTrue(AppHost.screenText(list), AppHost.runUntil(() -> !AppHost.loading(list)
                && shows(list, "锦绣路100弄3#602") && !shows(list, "锦绣路100弄3号602"), 10000));
    }

    @Test
    public void aRefreshAfterTheLastRecordIsGoneShowsAnEmptyList() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1040800", "电子签到").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "张工长"), 10000));
        // Every company 1 record is removed from the store while the list still shows the old
        // rows.
        for (JSONObject sign : server.store().where("signs", "companyId", 1)) {
            server.store().remove("signs", sign.getIntValue("id"));
        }
        ((PullToRefreshBase<?>) list.findViewById(R.id.pullScrollview)).setRefreshing();
        // The refresh must replace the old rows with the empty marker, not keep them.
        assertTrue(AppHost.screenText(list), AppHost.runUntil(() -> shows(list, "暂无数据") && !shows(list, "张工长"), 10000));
    }

    @Test
    public void todaysOpenSignInIsSignedOutFromItsDetails() throws Exception {
        server = AppHost.startServer();
        JSONObject open = new JSONObject();
        open.put("companyId", 1);
        open.put("userId", 1);
        // Dated at this moment, in the same pattern as the other dates, so the record counts as
        // today's and is still open.
        open.put("signindate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        open.put("signinAddress", "上海市黄浦区人民大道200号");
        open.put("phoneCode", "");
        open.put("imageList", new JSONArray());
        server.store().add("signs", open);
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1040800", "电子签到").get();
        // The list shows this admin's record under the name awaited here.
        assertTrue(AppHost.runUntil(() -> shows(list, "王总"), 10000));
        ((ViewGroup) list.findViewById(R.id.gencenter_list)).getChildAt(0).findViewById(R.id.addre_linear).performClick();
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        View signOut = details.findViewById(R.id.update_tijiao);
        // The details must show the record as not yet signed out, with the sign-out button
        // visible.
        assertTrue(AppHost.runUntil(() -> shows(details, "未签") && signOut.getVisibility() == View.VISIBLE, 10000));
        // the sign-out takes the place where the phone is: its address shows once located
        TextView place = details.findViewById(R.id.signliaddress_tx);
        // The click waits until the address is filled, so the sign-out carries a place.
        assertTrue(AppHost.runUntil(() -> place.length() > 0, 10000));
        signOut.performClick();
        assertTrue(AppHost.runUntil(() -> shows(details, "签离成功"), 10000));

        // reopened, the record shows its sign-out time in place of 未签
        Activity again = AppHost.launch(details.getIntent());
        assertTrue(AppHost.runUntil(() -> shows(again, "王总") && !shows(again, "未签"), 10000));
    }

    @Test
    public void aSignInAtTheSiteIsRecordedAndListed() throws Exception {
        // Only the address and poi are set here, and they are what the sign-in screen shows.
        System.setProperty("cloudcubic.location.addr", "上海市黄浦区人民大道200号");
        System.setProperty("cloudcubic.location.poi", "上海市人民政府");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        // The finally block clears both properties even when an assertion fails.
        try {
            server = AppHost.startServer();
            Activity main = AppHost.signIn("13800000001", "admin123").get();
            Activity list = AppHost.openModule(main, "1040800", "电子签到").get();
            assertTrue(AppHost.runUntil(() -> shows(list, "张工长"), 10000));
            list.findViewById(R.id.all_operation_btn).performClick();
            Activity sign = AppHost.launch(AppHost.startedActivity(5000));
            // The address and poi joined by the screen's wording; submitting waits until this is
            // shown.
            assertTrue(AppHost.screenText(sign), AppHost.runUntil(() -> shows(sign, "上海市黄浦区人民大道200号在上海市人民政府附近"), 10000));
            sign.findViewById(R.id.update_tijiao).performClick();
            assertTrue(AppHost.screenText(sign), AppHost.runUntil(() -> shows(sign, "签到成功"), 10000));

            // the list, reloaded, shows the admin's sign-in at the reported address
            Activity again = AppHost.launch(list.getIntent());
            assertTrue(AppHost.screenText(again), AppHost.runUntil(() -> shows(again, "王总")
                    && shows(again, "上海市黄浦区人民大道200号在上海市人民政府附近"), 10000));
        } finally {
            // Cleared so the fix cannot carry over into other tests.
            System.clearProperty("cloudcubic.location.addr");
            System.clearProperty("cloudcubic.location.poi");
        }
    }
}
