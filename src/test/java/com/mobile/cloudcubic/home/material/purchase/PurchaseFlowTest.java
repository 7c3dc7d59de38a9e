/*
 * Exercises two state changes of a purchase request against a local AppServer. Both tests go
 * through request(), which signs in, opens the 1080200 module, waits for the four projects, clicks
 * a project row, waits for a bill number in its request list, and then clicks a request row. One
 * test sends an audited request and waits for 已发送供应商 and for the send button to become GONE. The
 * other submits 300 pieces against a plan of 200, confirms the over-quantity prompts, supplies a
 * reason in the approval dialog, and ends with 提交成功，等待审批 and 已提交.
 */
package com.mobile.cloudcubic.home.material.purchase;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/**
 * Purchase requests (1080200 材料申购): an audited request is sent to the supplier (发送); the button then goes. A request
 * beyond the project's material plan is submitted through an over-quantity approval (超量原因 and the flow).
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowTest {
    private AppServer server;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        server.stop();
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    private Activity start() throws Exception {
        ActivityController<? extends Activity> screen = AppHost.controller(AppHost.startedActivity(5000));
        screens.add(screen);
        return screen.get();
    }

    /** Opens a project's request list (by its row) from the module's tap, then the request in the given row. */
    private Activity request(int project, int row, String billNo) throws Exception {
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity projects = AppHost.openModule(main, "1080200", "材料申购").get();
        ListView rows = projects.findViewById(R.id.gencenter_list);
        assertTrue(AppHost.runUntil(() -> rows.getCount() == 4, 10000));
        rows.performItemClick(null, project, 0);
        Activity orders = start();
        // Waiting for billNo makes sure the request list has loaded before row is clicked. The row
        // index itself is not checked against that bill.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(orders).contains(billNo), 10000));
        ((ListView) orders.findViewById(R.id.list_material_subscribe)).performItemClick(null, row, 0);
        // The request screen is registered in screens like the others, so tearDown destroys it
        // too.
        return start();
    }

    /**
     * Depth-first search that returns the first EditText at or below view, in child order, or null
     * when there is none. It is used to find the reason field in the approval dialog without
     * knowing its id.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // The instanceof test in the loop condition keeps leaf views from being cast to ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void anAuditedRequestIsSentToTheSupplier() throws Exception {
        server = AppHost.startServer();
        Activity request = request(3, 0, "SG20261115002");
        View send = request.findViewById(R.id.send_supplier_btn);
        // The 已审核 state and a visible send button are awaited in one condition, so 发送 is only
        // tapped once the button is actually shown.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(request).contains("已审核") && send.getVisibility() == View.VISIBLE, 10000));

        assertTrue(AppHost.tap(request, "发送"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(request).contains("已发送供应商"), 10000));
        assertTrue(AppHost.runUntil(() -> send.getVisibility() == View.GONE, 10000));
    }

    @Test
    public void aRequestBeyondThePlanIsSubmittedThroughAnOverQuantityApproval() throws Exception {
        server = AppHost.startServer();
        // project 2's material request (below its service request) asks 300 釉面墙砖 of the project's plan of 200
        Activity request = request(2, 1, "SG20261020003");
        // The tap sits inside the wait, so it is retried until 立即提交 can be tapped after the lines
        // appear. The 确定 that follows confirms the submission.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(request).contains("釉面墙砖") && AppHost.tap(request, "立即提交"), 10000));
        assertTrue(AppHost.tap(request, "确定"));
        // The prompt reads planned 200, already requested 0, this time 300, so the request exceeds
        // the plan by 100 and goes to the over-quantity step.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(request).contains("釉面墙砖申购超量：计划200片，已申购0片，本次300片"), 10000));
        assertTrue(AppHost.tap(request, "确定"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(request).contains("申购超量审批（项目经理）"), 10000));
        // the reason is required
        assertTrue(AppHost.tap(request, "提交审批"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(request).contains("提交申购超量审批"), 10000));
        // The reason field is found by searching the newest dialog's view tree, and the next 提交审批
        // tap sends the text typed into it.
        editText(AppHost.latestDialog().getWindow().getDecorView()).setText("卫生间改铺通体砖");
        assertTrue(AppHost.tap(request, "提交审批"));
        // Success needs both the confirmation text and the request's new 已提交 state to be present
        // in the screen text.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(request).contains("提交成功，等待审批")
                && AppHost.screenText(request).contains("已提交"), 10000));
    }
}
