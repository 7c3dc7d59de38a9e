package com.mobile.cloudcubic.home.project.change;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.e_sign_treasure.ESignPDFWebViewActivity;
import com.mobile.cloudcubic.home.project.dynamic.fragment.ChangeNewFragment;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.AppServer;

/** A change tied to a subcontract: its payment instalment picked from the subcontract's plan, its labour and main-material
 *  cost rows from the work types and the material categories; the details name the subcontract and the instalment. */
@RunWith(RobolectricTestRunner.class)
public class ChangeSubcontractTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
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

    /** Taps the row's picker in the shown cost list, picks the word in the picker it opens and hands the pick back. */
    private static void pickCost(Activity form, int list, String word) throws Exception {
        ListView rows = form.findViewById(list);
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() > 0, 4000));
        rows.getChildAt(0).findViewById(R.id.rece_pro_name_tx).performClick();
        Activity picker = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(picker, word), 10000));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains(word), 4000));
    }

    @Test
    public void aChangeNamesItsSubcontractPaymentAndCostRows() throws Exception {
        server = AppHost.startServer();
        server.store().find("projects", 1).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowProjectChange\"]"));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "赵先生·龙华中路56号801"), 10000));
        Activity summary = AppHost.launch(AppHost.startedActivity(4000));
        // the project's two tabs (动态, 变更) come with the summary's reply
        assertTrue(AppHost.runUntil(() -> ((EnhanceTabLayout) summary.findViewById(R.id.enhance_tab_layout)).getTabLayout().getTabCount() == 2, 10000));
        ((ViewPager) summary.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        assertTrue(AppHost.runUntil(() -> changeTab(summary) != null && changeTab(summary).getView() != null
                && ((ListView) changeTab(summary).getView().findViewById(R.id.gencenter_list)).getAdapter().getCount() == 2, 10000));
        // the sheet lists the types that have come by the tap, and they are asked for after the list: tap until it names one
        assertTrue(AppHost.runUntil(() -> {
            changeTab(summary).getView().findViewById(R.id.project_add_tx).performClick();
            String shown = AppHost.screenText(summary);
            return shown.contains("[dialog]") && shown.split("\\[dialog\\]")[1].contains("增项变更");
        }, 10000));
        assertTrue(AppHost.tap(summary, "增项变更"));
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> contractsIn(form), 10000));

        ((EditText) form.findViewById(R.id.input_changeName)).setText("卧室加做衣柜");
        ((EditText) form.findViewById(R.id.remark_added_follow_up)).setText("主卧增加一组衣柜");
        ((EditText) form.findViewById(R.id.input_changeMoney)).setText("6800");
        ((EditText) form.findViewById(R.id.input_changeproportion)).setText("50");
        form.findViewById(R.id.contract_association_linear).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "赵先生设计合同"), 4000));
        // the contract's receivables come with the reply to the pick's request, under its loading box
        assertTrue(AppHost.runUntil(() -> !AppHost.latestDialog().isShowing(), 10000));
        form.findViewById(R.id.input_changereceivables).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "中期款"), 4000));

        // the subcontract, then the instalment of its payment plan that the change alters
        form.findViewById(R.id.contract_correlation_linear).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "木工分包合同"), 4000));
        form.findViewById(R.id.change_payment_linear).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "第1期"), 10000));
        ((EditText) form.findViewById(R.id.input_change_payment_money_et)).setText("1500");

        // a labour row with its work type, a main-material row with its category
        form.findViewById(R.id.add_node_linear).performClick();
        pickCost(form, R.id.child_list, "木工");
        ((EnhanceTabLayout) form.findViewById(R.id.enhance_tab_layout)).getTabLayout().getTabAt(1).select();
        form.findViewById(R.id.add_node_linear).performClick();
        pickCost(form, R.id.main_list, "瓷砖");

        form.findViewById(R.id.complement_added_follow_up).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("提交成功"), 10000));
        JSONObject added = server.store().list("projectChanges").get(server.store().list("projectChanges").size() - 1);
        assertEquals("卧室加做衣柜", added.getString("name"));
        assertEquals(3, added.getJSONArray("nkPerson").getJSONObject(0).getIntValue("id"));
        assertEquals(3621, added.getJSONArray("zcnkJson").getJSONObject(0).getIntValue("id"));

        // listed under 增项变更 once the tab has reloaded; its details name the subcontract, the instalment and the amount
        assertTrue(AppHost.runUntil(() -> ((ListView) changeTab(summary).getView().findViewById(R.id.gencenter_list)).getAdapter().getCount() == 2
                && AppHost.screenText(summary).contains("8000.00"), 10000));
        ((ListView) changeTab(summary).getView().findViewById(R.id.gencenter_list)).performItemClick(null, 0, 0);
        Activity changes = AppHost.launch(AppHost.startedActivity(4000));
        // both changes of the type are laid out, the seed's below the new one
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(changes).contains("卧室加做衣柜") && AppHost.screenText(changes).contains("客厅增加两组插座"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(changes, "卧室加做衣柜"), 10000));
        Activity shown = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(shown).contains("木工分包合同"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(shown).contains("第1期"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(shown).contains("1500"), 10000));
    }

    /** An approved change's 发起签章 makes its signing file from the company's change template, which opens. */
    @Test
    public void anApprovedChangeIsSentForSigning() throws Exception {
        server = AppHost.startServer();
        server.store().find("projects", 1).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowProjectChange\"]"));
        server.store().find("projectChanges", 2601).put("status", 2);
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "赵先生·龙华中路56号801"), 10000));
        Activity summary = AppHost.launch(AppHost.startedActivity(4000));
        // the project's two tabs (动态, 变更) come with the summary's reply
        assertTrue(AppHost.runUntil(() -> ((EnhanceTabLayout) summary.findViewById(R.id.enhance_tab_layout)).getTabLayout().getTabCount() == 2, 10000));
        ((ViewPager) summary.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        assertTrue(AppHost.runUntil(() -> changeTab(summary) != null && changeTab(summary).getView() != null
                && ((ListView) changeTab(summary).getView().findViewById(R.id.gencenter_list)).getAdapter().getCount() == 2, 10000));
        ((ListView) changeTab(summary).getView().findViewById(R.id.gencenter_list)).performItemClick(null, 0, 0);
        Activity changes = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(changes, "客厅增加两组插座"), 10000));
        Activity details = AppHost.launch(AppHost.startedActivity(4000));
        // the button shows before the details come, and takes a tap only once they say it may (跟进(n) comes with them)
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("跟进(")
                && details.findViewById(R.id.initiating_signature_tx).getVisibility() == View.VISIBLE, 10000));

        details.findViewById(R.id.initiating_signature_tx).performClick();
        Activity file = AppHost.launch(AppHost.startedActivity(10000));
        assertEquals(ESignPDFWebViewActivity.class, file.getClass());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(file).contains("变更单2601（工程变更确认单）"), 4000));
        JSONObject esign = server.store().where("esigns", "contractId", 2601).get(0);
        assertEquals(8890, esign.getIntValue("module"));
    }
}
