package com.mobile.cloudcubic.home.project.change;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.fragment.ChangeNewFragment;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/** Change orders: from a project's 变更 tab a change is added (an empty name refused), listed under its type, edited from its details (更多 -> 编辑) while 待提交, submitted and approved. */
@RunWith(RobolectricTestRunner.class)
public class ChangeOrderTest {
    private AppServer server;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> c : opened) {
            c.pause().stop().destroy();
        }
        server.stop();
    }

    private Activity open(Intent intent) throws Exception {
        ActivityController<? extends Activity> c = AppHost.controller(intent);
        opened.add(c);
        return c.get();
    }

    private static Fragment changeTab(Activity summary) {
        for (Fragment f : ((FragmentActivity) summary).getSupportFragmentManager().getFragments()) {
            if (f instanceof ChangeNewFragment) {
                return f;
            }
        }
        return null;
    }

    /** Whether the change form holds the project's contracts, which its 合同关联 picker lists: they come with a reply to its start. */
    private static boolean contractsIn(Activity form) {
        return !((List<?>) AppHost.fieldValue(form, "mFixedCollectionContract")).isEmpty();
    }

    /** The mark a form's option shows (its background). */
    private static int mark(Activity form, int view) {
        return shadowOf(form.findViewById(view).getBackground()).getCreatedFromResId();
    }

    /** 我的工地 -> the project's tab panel (编辑 -> 变更 -> 完成), reopened -> its 变更 tab -> 新增 -> 增项变更: the change is added and listed 待提交; its details, opened from the list. */
    private Activity addedChangeDetails() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("陈先生·锦绣路100弄3号602"), 10000));
        assertTrue(AppHost.tap(list, "陈先生·锦绣路100弄3号602"));
        Activity first = open(AppHost.startedActivity(4000));
        // the tab panel: 编辑 -> 变更 -> 完成 saves the project's tabs, which it shows when opened again
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(first).contains("整改"), 10000));
        first.findViewById(R.id.lable_view).performClick();
        first.findViewById(R.id.close_view).performClick();
        assertTrue(AppHost.tap(first, "变更"));
        first.findViewById(R.id.close_view).performClick();
        assertTrue(AppHost.runUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        first.finish();
        // reopened, it shows the 变更 tab last (the app shows the tabs it last fetched while it fetches anew: opened again if need be)
        Activity[] found = {null};
        for (int i = 0; i < 3 && found[0] == null; i++) {
            assertTrue(AppHost.tap(list, "陈先生·锦绣路100弄3号602"));
            Activity reopened = open(AppHost.startedActivity(4000));
            TabLayout tabs = ((EnhanceTabLayout) reopened.findViewById(R.id.enhance_tab_layout)).getTabLayout();
            if (AppHost.runUntil(() -> tabs.getTabCount() == 5, 5000)) {
                tabs.getTabAt(4).view.performClick();
                found[0] = reopened;
            } else {
                reopened.finish();
            }
        }
        Activity summary = found[0];
        assertNotNull(summary);
        assertTrue(((TextView) ((EnhanceTabLayout) summary.findViewById(R.id.enhance_tab_layout)).getTabLayout().getTabAt(4).getCustomView()).getText().toString().startsWith("变更"));
        assertTrue(AppHost.runUntil(() -> changeTab(summary) != null && changeTab(summary).getView() != null
                && ((ListView) changeTab(summary).getView().findViewById(R.id.gencenter_list)).getAdapter().getCount() == 2, 10000));
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(summary), 10000));

        // 新增 -> the change types -> 增项变更's form
        // the sheet lists the types that have come by the tap, and they are asked for after the list: tap until it names one
        assertTrue(AppHost.runUntil(() -> {
            changeTab(summary).getView().findViewById(R.id.project_add_tx).performClick();
            String shown = AppHost.screenText(summary);
            return shown.contains("[dialog]") && shown.split("\\[dialog\\]")[1].contains("增项变更");
        }, 10000));
        assertTrue(AppHost.tap(summary, "增项变更"));
        Activity form = open(AppHost.startedActivity(4000));
        assertEquals(AddReduceChangeProjectActivity.class, form.getClass());
        assertTrue(AppHost.runUntil(() -> contractsIn(form), 10000));
        // the tapped type's option is marked (增项, not 减项); the form starts 分别入帐, visible to the customer, and shows so
        assertEquals(R.mipmap.icon_acceptance_single_select, mark(form, R.id.change_type_pass_view));
        assertEquals(R.mipmap.icon_acceptance_single_uncheck, mark(form, R.id.change_type_no_pass_view));
        assertEquals(R.mipmap.icon_acceptance_single_uncheck, mark(form, R.id.pass_view));
        assertEquals(R.mipmap.icon_acceptance_single_select, mark(form, R.id.no_pass_view));
        assertEquals(R.mipmap.icon_empty_distribution_unchecked, mark(form, R.id.no_customer_view));
        form.findViewById(R.id.complement_added_follow_up).performClick();
        AppHost.runUntil(() -> false, 1000);
        assertEquals(0, server.store().where("projectChanges", "projectId", 3).size());
        // 人工内控's 添加: a labour row, which hints its amount and offers 删除 once; 删除 takes it off again
        assertTrue(AppHost.tap(form, "添加"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("新增内控工种1"), 4000));
        String row = AppHost.screenText(form);
        assertTrue(row, row.contains("新增内控工种1\n删除\n工种\n(请输入工种总额)"));
        assertEquals(row, 1, row.split("删除", -1).length - 1);
        assertTrue(AppHost.tap(form, "删除"));
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(form).contains("新增内控工种1"), 4000));

        ((EditText) form.findViewById(R.id.input_changeName)).setText("阳台增加储物柜");
        ((EditText) form.findViewById(R.id.remark_added_follow_up)).setText("北阳台做一组到顶储物柜");
        ((EditText) form.findViewById(R.id.input_changeMoney)).setText("3600");
        ((EditText) form.findViewById(R.id.input_changeproportion)).setText("60");
        form.findViewById(R.id.contract_association_linear).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "陈先生设计合同"), 4000));
        // the contract's receivables come with the reply to the pick's request, under its loading box
        assertTrue(AppHost.runUntil(() -> !AppHost.latestDialog().isShowing(), 10000));
        form.findViewById(R.id.input_changereceivables).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "阳台封窗增项"), 4000));
        form.findViewById(R.id.complement_added_follow_up).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("提交成功"), 10000));
        JSONObject added = server.store().where("projectChanges", "projectId", 3).get(0);
        assertEquals("阳台增加储物柜", added.getString("name"));
        assertEquals(3600.0, added.getDoubleValue("amount"), 0.001);
        assertEquals(1931, added.getIntValue("contractId"));
        assertEquals(2105, added.getIntValue("addpaytype"));
        assertEquals(0, added.getIntValue("category"));

        // the tab counts it under 增项变更; its list shows it 待提交
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("3600.00"), 10000));
        ListView types = changeTab(summary).getView().findViewById(R.id.gencenter_list);
        types.performItemClick(null, 0, 0);
        Activity changes = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(changes).contains("阳台增加储物柜"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(changes).contains("待提交"), 10000));
        assertTrue(AppHost.tap(changes, "阳台增加储物柜"));
        Activity details = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("待提交"), 10000));
        return details;
    }

    @Test
    public void aChangeIsAddedListedSubmittedAndApproved() throws Exception {
        Activity details = addedChangeDetails();
        JSONObject added = server.store().where("projectChanges", "projectId", 3).get(0);
        assertEquals(View.VISIBLE, details.findViewById(R.id.confirm_submit_tx).getVisibility());

        // submitted, then approved with a comment
        details.findViewById(R.id.confirm_submit_tx).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("待审核"), 10000));
        assertEquals(View.VISIBLE, details.findViewById(R.id.confirm_examine_tx).getVisibility());
        assertEquals(1, added.getIntValue("status"));
        details.findViewById(R.id.confirm_examine_tx).performClick();
        Dialog dialog = AppHost.latestDialog();
        ((EditText) dialog.findViewById(R.id.input_examine_edit)).setText("价格合理");
        dialog.findViewById(R.id.submit_tx).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("审核：价格合理"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("已审核"), 10000));
        assertEquals(View.GONE, details.findViewById(R.id.confirm_examine_tx).getVisibility());
        assertEquals(2, added.getIntValue("status"));
    }

    @Test
    public void aChangeNotYetSubmittedIsEditedFromItsDetails() throws Exception {
        Activity details = addedChangeDetails();
        // 更多 -> 内控设置, which the admin's rights allow: the change's form opens under that title
        assertTrue(AppHost.tap(details, "更多"));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(details, "内控设置"), 4000));
        Activity control = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(control).contains("内控设置")
                && "阳台增加储物柜".equals(((EditText) control.findViewById(R.id.input_changeName)).getText().toString()), 10000));
        control.finish();
        // 更多 -> 编辑: the edit form shows the change; its name and amount are changed and saved
        assertTrue(AppHost.tap(details, "更多"));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(details, "编辑"), 4000));
        Activity edit = open(AppHost.startedActivity(4000));
        assertEquals(EditReduceChangeProjectActivity.class, edit.getClass());
        EditText name = edit.findViewById(R.id.input_changeName);
        assertTrue(AppHost.runUntil(() -> name.getText().toString().equals("阳台增加储物柜"), 10000));
        assertEquals("3600.00", ((EditText) edit.findViewById(R.id.input_changeMoney)).getText().toString());
        name.setText("阳台增加储物柜及吊柜");
        ((EditText) edit.findViewById(R.id.input_changeMoney)).setText("4200");
        edit.findViewById(R.id.complement_added_follow_up).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(edit).contains("保存成功"), 10000));
        assertTrue(AppHost.tap(edit, "确定"));

        // the details reload and show the edited change, still 待提交
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("阳台增加储物柜及吊柜")
                && AppHost.screenText(details).contains("4200.00"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("待提交"), 10000));
        assertEquals(4200.0, server.store().where("projectChanges", "projectId", 3).get(0).getDoubleValue("amount"), 0.001);
    }

    @Test
    public void aRejectedChangeShowsTheOpinionAndCanBeSubmittedAgain() throws Exception {
        server = AppHost.startServer();
        AppHost.signIn("13800000001", "admin123");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OwnerChangeConfirmDetailsActivity.class)
                .putExtra("id", 2601).putExtra("projectIdStr", "1");
        Activity details = open(intent);
        // the seed's change is pending: approve or reject, no submit
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("待审核"), 10000));
        assertEquals(View.VISIBLE, details.findViewById(R.id.confirm_reject_tx).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.confirm_submit_tx).getVisibility());
        details.findViewById(R.id.confirm_reject_tx).performClick();
        Dialog dialog = AppHost.latestDialog();
        ((EditText) dialog.findViewById(R.id.input_examine_edit)).setText("金额需复核");
        dialog.findViewById(R.id.submit_tx).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("驳回：金额需复核"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("已驳回"), 10000));
        assertEquals(View.VISIBLE, details.findViewById(R.id.confirm_submit_tx).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.confirm_examine_tx).getVisibility());
        assertEquals(4, server.store().find("projectChanges", 2601).getIntValue("status"));
    }
}
