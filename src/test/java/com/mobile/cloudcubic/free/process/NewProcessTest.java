/*
 * Creates a new approval flow through its creation screen. The flow is named, then given a form,
 * an archive category and an archivist, each chosen on a picker. Its single node is renamed and
 * given a reviewer picked through the department and people screens. Each launched screen's result
 * is handed back to the screen that asked for it with receiveResult. The node screen's intent and
 * result both go through a Parcel round trip, as between real activities. Submitting is checked on
 * the flows list, and the single stored workflow's first node is checked for the reviewer's name,
 * id and type.
 */
package com.mobile.cloudcubic.free.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.AppServer;

/** 流程设置的新建流程：填名称、选表单、归档类别、归档人和一个由所选的人审批的节点，提交后流程列表列出它。 */
@RunWith(RobolectricTestRunner.class)
public class NewProcessTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aNewFlowIsListedWithItsNode() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity flows = AppHost.openModule(main, "1060300", "流程设置").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(flows).contains("请假审批"), 10000));
        flows.findViewById(R.id.all_operation_btn).performClick();
        Activity create = next();
        ((EditText) create.findViewById(R.id.process_name_edit)).setText("用车申请流程");

        create.findViewById(R.id.process_from_tx).performClick();
        pick(create, null, "请假单");
        create.findViewById(R.id.process_type_tx).performClick();
        pick(create, null, "人事");
        create.findViewById(R.id.process_user_tx).performClick();
        // A letter is given here, so pick first presses "W" on the picker's letter bar to bring
        // the row into view.
        pick(create, "W", "王总");

        create.findViewById(R.id.process_editchild_tx).performClick();
        // The intent is kept so that receiveResult can later match the node screen's result to
        // this request.
        Intent nodesIntent = AppHost.startedActivity(5000);
        // The node list travels in the intent's extras. Parcelling gives the node screen its own
        // copy, so its edits reach the creation screen only through its result.
        Activity nodes = AppHost.launch(parcelled(nodesIntent));
        ListView rows = nodes.findViewById(R.id.child_list);
        // A new flow opens the node screen with one empty node row.
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() == 1, 5000));
        ((EditText) rows.getChildAt(0).findViewById(R.id.node_name_edit)).setText("部门审批");
        rows.getChildAt(0).findViewById(R.id.approval_role_name_tx).performClick();
        // 审核人从部门里挑一个人，它以广播交回节点页
        Activity people = next();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(people, "总经办"), 10000));
        Activity office = next();
        // The office screen's text is the failure message, so a missing person shows what the
        // screen listed instead.
        assertTrue(AppHost.screenText(office), AppHost.runUntil(() -> AppHost.tap(office, "王总"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(nodes).contains("王总"), 5000));
        nodes.findViewById(R.id.all_operation_btn).performClick();
        // The node screen's result is parcelled too, so the creation screen gets its own copy of
        // the edited node list.
        shadowOf(create).receiveResult(nodesIntent, shadowOf(nodes).getResultCode(), parcelled(shadowOf(nodes).getResultIntent()));
        assertTrue(AppHost.screenText(create), AppHost.runUntil(() -> AppHost.screenText(create).contains("部门审批"), 5000));

        create.findViewById(R.id.process_submit_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(flows).contains("用车申请流程"), 10000));
        // where returns every stored workflow with this name; a size of one means the submit
        // created a single record.
        List<JSONObject> made = server.store().where("workflows", "name", "用车申请流程");
        assertEquals(1, made.size());
        JSONObject node = made.get(0).getJSONArray("nodes").getJSONObject(0);
        // The node stores the reviewer's display name as addAuditStatus, along with userId 1 and
        // type 1.
        assertEquals("王总", node.getString("addAuditStatus"));
        assertEquals(1, node.getIntValue("userId"));
        assertEquals(1, node.getIntValue("type"));
    }

    /** 打开选择页，点一行（给了字母时先在字母条上按它的字母），把它的结果交回新建页 */
    private static void pick(Activity create, String letter, String row) throws Exception {
        // Picks one row on the picker this intent opens and hands its result back to the creation
        // screen, checking that the creation screen then shows the row's text.
        Intent intent = AppHost.startedActivity(5000);
        Activity picker = AppHost.launch(intent);
        // Without a letter, this waits up to 10 s for the row; with one, showByLetter reports
        // whether the row came into view. The row text is the failure message.
        assertTrue(row, letter == null ? AppHost.runUntil(() -> AppHost.screenText(picker).contains(row), 10000)
                : AppHost.showByLetter(picker, letter, row));
        // A plain tap on the row's text is tried first. When the tap finds nothing, or leaves
        // result code 0 (RESULT_CANCELED), the row is clicked through its list instead.
        if (!AppHost.tap(picker, row) || shadowOf(picker).getResultCode() == 0) {
            // 表单的名称是可点的文字（点它不选），一个人点这一行名称外的空白处
            View text = find(picker.getWindow().getDecorView(), row);
            while (!(text.getParent() instanceof AdapterView)) {
                text = (View) text.getParent();
            }
            AdapterView<?> list = (AdapterView<?>) text.getParent();
            // getPositionForView gives the row's adapter position, so performItemClick runs the
            // list's item listener just as a tap on the row would.
            int position = list.getPositionForView(text);
            list.performItemClick(text, position, list.getItemIdAtPosition(position));
        }
        // The picker's result is delivered with the original intent, so the creation screen treats
        // it as the answer to that request.
        shadowOf(create).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(AppHost.screenText(create), AppHost.runUntil(() -> AppHost.screenText(create).contains(row), 10000));
    }

    /** 屏幕间的 Intent 如 Android 那样经 Parcel 传递，节点列表到了对方是一份副本 */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // Rewinds to the start before reading back; otherwise createFromParcel would read from
            // the end of what was just written.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            // The parcel is recycled in finally, so it goes back to the pool even when reading
            // fails.
            parcel.recycle();
        }
    }

    /**
     * Depth-first search that returns the first TextView whose text equals text exactly, or null
     * when none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Fails with a message when nothing started within 5000 ms, rather than launching null.
     */
    private static Activity next() throws Exception {
        Intent started = AppHost.startedActivity(5000);
        assertTrue("no screen started", started != null);
        return AppHost.launch(started);
    }
}
