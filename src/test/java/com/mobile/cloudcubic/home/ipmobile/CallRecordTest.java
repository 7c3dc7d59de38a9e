/*
 * Three IP-phone tests start from 我的客户 on a local server. In the first, opening a target client
 * starts CallListenService, which the test builds from the started intent. A simulated off-hook
 * call must then add a callRecords entry whose number and name match the customer that entry
 * names. The second steps 下一通 ten times and checks that 客户详情 still opens
 * CustomerDefineDetailsNewActivity. The third checks that a search on the call records survives a
 * pull-down. The first test destroys its screens and the service at the end.
 */
package com.mobile.cloudcubic.home.ipmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.addcustom.news.CustomerDefineDetailsNewActivity;
import com.mobile.cloudcubic.home.ipmobile.service.CallListenService;
import com.mobile.cloudcubic.widget.view.SearchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import server.AppServer;

/**
 * IP phone: a client opened from 我的客户's list starts the call listener; when the phone goes off hook the call to that client is
 * recorded through the server and listed in the call records.
 */
@RunWith(RobolectricTestRunner.class)
public class CallRecordTest {
    /**
     * Checked for null in tearDown, so a test that fails before starting the server does not fail
     * again there.
     */
    private AppServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void anOffHookCallToTheClientIsRecorded() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity clients = AppHost.openModule(main, "1010400", "我的客户").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(clients, "目标客户"), 10000));
        // Kept as a controller so the screen can be paused, stopped and destroyed at the end.
        ActivityController<? extends Activity> list = AppHost.controller(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list.get(), "客户：刘女士"), 10000));
        ActivityController<? extends Activity> follow = AppHost.controller(AppHost.startedActivity(5000));
        // Robolectric records started services without running them. The intent is therefore taken
        // from the application and run through buildService: create, then startCommand with flags
        // 0 and start id 1.
        Intent listener = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CallListenService.class.getName(), listener.getComponent().getClassName());
        ServiceController<CallListenService> service = Robolectric.buildService(CallListenService.class, listener).create().startCommand(0, 1);
        // Counted first, so the wait below looks for a record added by this call.
        int before = server.store().list("callRecords").size();

        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow sets the call state and number, which lets the service's listener see an
        // off-hook call.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "13900000012");
        assertTrue(AppHost.runUntil(() -> server.store().list("callRecords").size() > before, 10000));
        List<JSONObject> records = server.store().list("callRecords");
        // The newest record is the last in the list.
        JSONObject call = records.get(records.size() - 1);
        // the client that the follow screen holds (刘女士 when run alone; list screens left open by other tests may hand it their lists):
        // the number called is that client's
        JSONObject client = server.store().find("customers", call.getIntValue("projectId"));
        assertEquals(client.getString("mobile"), call.getString("contactMobile"));
        assertEquals(client.getString("name"), call.getString("name"));
        assertEquals(1, call.getIntValue("userId"));
        // and the screen shows that client's details from the server: its newest follow-up log (刘女士's from the seed)
        String newestLog = "暂无备注内容";
        for (JSONObject log : server.store().list("trackingLogs")) {
            newestLog = log.getIntValue("projectInfoId") == client.getIntValue("id") ? log.getString("remarks") : newestLog;
        }
        // An effectively final copy, so the lambda below can read it.
        final String shown = newestLog;
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(follow.get()).contains(shown), 10000));
        // Returning to idle ends the call for the listener before teardown.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "13900000012");

        // Destroying these keeps the service and the screens from staying registered into later
        // tests.
        follow.pause().stop().destroy();
        service.destroy();
        list.pause().stop().destroy();
    }

    @Test
    public void theClientsDetailsOpenAfterTheLastClientIsPassed() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity clients = AppHost.openModule(main, "1010400", "我的客户").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(clients, "目标客户"), 10000));
        ActivityController<? extends Activity> list = AppHost.controller(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list.get(), "客户：刘女士"), 10000));
        Activity follow = AppHost.launch(AppHost.startedActivity(5000));
        // 下一通 past the last client of the list, then 客户详情 opens the last client's details
        for (int i = 0; i < 10; i++) {
            follow.findViewById(R.id.line_next_call).performClick();
            assertTrue(AppHost.runUntil(() -> !AppHost.loading(follow), 10000));
        }
        // Takes up any earlier started intent, so the one read next comes from 客户详情.
        AppHost.nextStartedActivity();
        assertTrue(AppHost.tap(follow, "客户详情"));
        assertEquals(CustomerDefineDetailsNewActivity.class.getName(), AppHost.startedActivity(5000).getComponent().getClassName());
    }

    @Test
    public void aPullDownKeepsTheSearchedRecords() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity clients = AppHost.openModule(main, "1010400", "我的客户").get();
        // The call count opens the call records screen.
        clients.findViewById(R.id.call_count_tx).performClick();
        Activity records = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(records).contains("陈先生"), 10000));
        PullToRefreshBase<?> pull = records.findViewById(R.id.pullScrollview);
        // a pull-down before any search reloads every record
        AppHost.pullDown(pull);
        // Both the pull's refresh and the screen's loading must end before the text is checked.
        assertTrue(AppHost.runUntil(() -> !pull.isRefreshing() && !AppHost.loading(records), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(records).contains("陈先生"), 10000));
        // searched for a name no record has: none shows, and a pull-down keeps the search
        EditText box = ((SearchView) records.findViewById(R.id.search_view)).getEditText();
        box.setText("王先生");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // No record carries this name, so 陈先生 must disappear.
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(records).contains("陈先生"), 10000));
        AppHost.pullDown(pull);
        assertTrue(AppHost.runUntil(() -> !pull.isRefreshing() && !AppHost.loading(records), 10000));
        // Checked once, with no polling, after the refresh has fully ended.
        assertTrue(!AppHost.screenText(records).contains("陈先生"));
    }
}
