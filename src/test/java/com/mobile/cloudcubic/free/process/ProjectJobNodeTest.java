/*
 * Edits the single node of the seeded leave flow so that its reviewer is a project job, then saves
 * and reopens the flow. The screens open in a chain: details, node editor, role picker, job list.
 * Each result is handed back by hand with receiveResult in reverse order before the screen above
 * it is read. Node-list intents are parcelled both ways, so each screen holds its own copy. The
 * store's workflow 1 is polled until the node's reviewer name is saved, and the reopened flow is
 * checked to show it.
 */
package com.mobile.cloudcubic.free.process;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.ListView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** 修改流程的节点：审核角色选"项目岗位"，从项目岗位列表选客服；保存后再打开流程，节点的审核人是客服。 */
@RunWith(RobolectricTestRunner.class)
public class ProjectJobNodeTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aNodeReviewedByAProjectJobShowsTheJob() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity flows = AppHost.openModule(main, "1060300", "流程设置").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(flows, "请假审批"), 10000));
        Activity details = next();
        // the node editor takes the nodes of the screen's other answer (nodelist), which nothing on it shows
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("主管审批")
                && !((java.util.List<?>) AppHost.fieldValue(details, "mList")).isEmpty(), 10000));
        details.findViewById(R.id.process_editchild_tx).performClick();
        Intent nodesIntent = AppHost.startedActivity(5000);
        Activity nodes = AppHost.launch(parcelled(nodesIntent));
        ListView rows = nodes.findViewById(R.id.child_list);
        // The seeded flow has one node, so exactly one row is expected.
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() == 1, 5000));
        rows.getChildAt(0).findViewById(R.id.approval_role_name_tx).performClick();
        // 审核角色选"项目岗位"，再从项目岗位列表选客服
        Intent rolesIntent = AppHost.startedActivity(5000);
        Activity roles = AppHost.launch(rolesIntent);
        // Once the role type is chosen, the job list is opened from the role-name cell of the row
        // at index 2.
        assertTrue(AppHost.tap(roles, "项目岗位"));
        ListView roleRows = roles.findViewById(R.id.child_list);
        roleRows.getChildAt(2).findViewById(R.id.approval_role_name_tx).performClick();
        Intent jobsIntent = AppHost.startedActivity(5000);
        Activity jobs = AppHost.launch(jobsIntent);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(jobs, "客服"), 10000));
        // Each result goes to the screen that made the request, paired with the intent it
        // launched: jobs to roles, roles to nodes, and nodes to details.
        shadowOf(roles).receiveResult(jobsIntent, shadowOf(jobs).getResultCode(), shadowOf(jobs).getResultIntent());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(roles).contains("客服"), 5000));
        assertTrue(AppHost.tap(roles, "确定"));
        shadowOf(nodes).receiveResult(rolesIntent, shadowOf(roles).getResultCode(), shadowOf(roles).getResultIntent());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(nodes).contains("客服"), 5000));
        nodes.findViewById(R.id.all_operation_btn).performClick();
        shadowOf(details).receiveResult(nodesIntent, shadowOf(nodes).getResultCode(), parcelled(shadowOf(nodes).getResultIntent()));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("客服"), 5000));
        details.findViewById(R.id.process_submit_btn).performClick();
        // Saving is asynchronous, so the store is polled until the node's reviewer name reads as
        // the job.
        assertTrue(AppHost.runUntil(() -> "客服".equals(node().getString("addAuditStatus")), 10000));
        // 再打开这个流程，节点的审核人是客服
        assertTrue(AppHost.runUntil(() -> AppHost.tap(flows, "请假审批"), 10000));
        Activity again = next();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("客服"), 10000));
    }

    /**
     * Reads workflow 1's first node from the store on every call, so each poll sees the latest
     * write.
     */
    private com.alibaba.fastjson.JSONObject node() {
        return server.store().find("workflows", 1).getJSONArray("nodes").getJSONObject(0);
    }

    /** 屏幕间的 Intent 如 Android 那样经 Parcel 传递，节点列表到了对方是一份副本 */
    private static Intent parcelled(Intent intent) {
        // Writes the intent to a parcel, rewinds, and reads a new Intent back, so the receiver
        // holds a copy. The parcel is recycled in finally.
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Fails with a message when nothing started within 5000 ms.
     */
    private static Activity next() throws Exception {
        Intent started = AppHost.startedActivity(5000);
        assertTrue("no screen started", started != null);
        return AppHost.launch(started);
    }
}
