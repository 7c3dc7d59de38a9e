package com.mobile.cloudcubic.home.project.dynamic.signharvest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/** A project's 签收 tab: a delivery's materials are all chosen and signed for with an album photo; the delivery then shows signed, with the photo, and offers nothing more to sign. */
@RunWith(RobolectricTestRunner.class)
public class SignHarvestTest {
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

    @Test
    public void aDeliveryIsSignedFor() throws Exception {
        server = AppHost.startServer();
        // the project's saved tab selection: 动态 and 签收
        server.store().find("projects", 3).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowCLPS\"]"));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("陈先生·锦绣路100弄3号602"), 10000));
        assertTrue(AppHost.tap(list, "陈先生·锦绣路100弄3号602"));
        Activity summary = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("签收"), 10000));
        ((ViewPager) summary.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("PS20261206001"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("待签收"), 10000));

        assertTrue(AppHost.tap(summary, "PS20261206001"));
        Activity details = open(AppHost.startedActivity(4000));
        assertEquals(DistributionDetailActivity.class, details.getClass());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("釉面墙砖"), 10000));
        // 订单详情 opens the delivery's purchase order, which holds what was delivered, its values beside their labels
        details.findViewById(R.id.find_order_btn).performClick();
        Activity order = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(order).contains("CGDD20261204001")
                && AppHost.screenText(order).contains("仿古砖") && AppHost.screenText(order).contains("釉面墙砖"), 10000));
        assertTrue(AppHost.screenText(order), AppHost.screenText(order).contains("采购人：\n王总"));
        // a material of the delivery opens its own details
        ListView rows = details.findViewById(R.id.lv_order_form);
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        Activity material = open(AppHost.startedActivity(4000));
        assertEquals(SignMaterialsOrderDetailsActivity.class, material.getClass());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(material).contains("300x600"), 10000));
        details.findViewById(R.id.order_allchoise_linear).performClick();
        details.findViewById(R.id.btn_order_check).performClick();
        Activity form = open(AppHost.startedActivity(4000));
        assertEquals(EditMaterialsSignForConfirmActivity.class, form.getClass());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("釉面墙砖"), 10000));
        // a photo from the album: the picker answers with the chosen file
        form.findViewById(R.id.imgage_select_view).findViewById(R.id.pai_photo).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "从相册选择"), 3000));
        AppHost.pickerAnswers(form, "tiles.jpg");
        form.findViewById(R.id.comfirm_btn).performClick();
        // off Wi-Fi the form asks first
        AppHost.runUntil(() -> AppHost.tap(form, "继续上传"), 2000);
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));
        assertEquals(3, server.store().find("signBills", 4731).getIntValue("status"));

        // pulled down, the delivery shows signed, with its photo and nothing left to choose
        ((PullToRefreshBase<?>) details.findViewById(R.id.plsv_order)).setRefreshing();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("审核状态：已签收"), 10000));
        assertEquals(View.GONE, details.findViewById(R.id.btn_order_deny_visa).getVisibility());
        View annex = details.findViewById(R.id.imgage_select_view);
        GridView photos = annex.findViewById(R.id.photo_grid_view);
        assertTrue(AppHost.runUntil(() -> annex.getVisibility() == View.VISIBLE && photos.getAdapter().getCount() == 1, 10000));
    }

    /** A signature set on the signing form, then deleted there, is not sent with the signing. */
    @Test
    public void aDeletedSignatureIsNotSent() throws Exception {
        server = AppHost.startServer();
        server.store().find("projects", 3).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowCLPS\"]"));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "陈先生·锦绣路100弄3号602"), 10000));
        Activity summary = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("签收"), 10000));
        ((ViewPager) summary.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(summary, "PS20261206001"), 10000));
        Activity details = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("釉面墙砖"), 10000));
        details.findViewById(R.id.order_allchoise_linear).performClick();
        details.findViewById(R.id.btn_order_check).performClick();
        Activity form = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("釉面墙砖"), 10000));
        // the user signs on the signing screen and takes it (采用); the form's delete button then removes it
        form.findViewById(R.id.addsignview_linear).performClick();
        Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity signing = open(request);
        AppHost.drag(signing.findViewById(R.id.signature_pad), 200);
        signing.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.runUntil(signing::isFinishing, 10000));
        shadowOf(form).receiveResult(request, shadowOf(signing).getResultCode(), shadowOf(signing).getResultIntent());
        form.findViewById(R.id.delete_view).performClick();
        form.findViewById(R.id.comfirm_btn).performClick();
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));
        assertEquals("", server.store().find("signBills", 4731).getString("writestr"));
    }

    /** The whole delivery is refused (全单拒签) with a reason and an album photo; its details then show it refused, with the photo, and its materials the reason. */
    @Test
    public void aDeliveryIsRefused() throws Exception {
        server = AppHost.startServer();
        server.store().find("projects", 3).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowCLPS\"]"));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "陈先生·锦绣路100弄3号602"), 10000));
        Activity summary = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("签收"), 10000));
        ((ViewPager) summary.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(summary, "PS20261206001"), 10000));
        Activity details = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("釉面墙砖"), 10000));
        assertTrue(AppHost.tap(details, "全单拒签"));
        assertTrue(AppHost.tap(details, "确定"));
        Activity form = open(AppHost.startedActivity(4000));
        assertEquals(EditMaterialsSignDenyVisaActivity.class, form.getClass());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("釉面墙砖"), 10000));
        AppHost.input(form, "拒签理由").setText("砖面破损，退回供应商");
        form.findViewById(R.id.imgage_select_view).findViewById(R.id.pai_photo).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "从相册选择"), 3000));
        AppHost.pickerAnswers(form, "broken.jpg");
        assertTrue(AppHost.tap(form, "确定"));
        AppHost.runUntil(() -> AppHost.tap(form, "继续上传"), 2000);
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));

        // pulled down, the delivery shows refused, with its photo; a material's details hold the reason
        ((PullToRefreshBase<?>) details.findViewById(R.id.plsv_order)).setRefreshing();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("审核状态：已拒签"), 10000));
        GridView photos = details.findViewById(R.id.imgage_select_view).findViewById(R.id.photo_grid_view);
        assertTrue(AppHost.runUntil(() -> photos.isShown() && photos.getAdapter().getCount() == 1, 10000));
        assertTrue(AppHost.tap(details, "釉面墙砖(片)"));
        Activity material = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(material).contains("砖面破损，退回供应商"), 10000));
    }

    /** The delivery's small fee (seed 搬运费 80.00) is confirmed from its details: picked in the fee list and confirmed. */
    @Test
    public void aDeliverysSmallFeeIsConfirmed() throws Exception {
        server = AppHost.startServer();
        server.store().find("projects", 3).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowCLPS\"]"));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "陈先生·锦绣路100弄3号602"), 10000));
        Activity summary = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("签收"), 10000));
        ((ViewPager) summary.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(summary, "PS20261206001"), 10000));
        Activity details = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("审核状态：待签收") && details.findViewById(R.id.confirm_smallsinglefee_btn).getVisibility() == View.VISIBLE, 10000));

        details.findViewById(R.id.confirm_smallsinglefee_btn).performClick();
        Activity fees = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(fees).contains("搬运费"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(fees).contains("80.00"), 10000));
        // nothing picked: refused by the screen
        fees.findViewById(R.id.confirm_tx).performClick();
        AppHost.runUntil(() -> false, 500);
        assertEquals(0, server.store().find("billFees", 4741).getIntValue("confirmed"));
        fees.findViewById(R.id.check_confirm_rela).performClick();
        fees.findViewById(R.id.confirm_tx).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(fees).contains("确认成功"), 10000));
        assertEquals(1, server.store().find("billFees", 4741).getIntValue("confirmed"));
    }

    /** A delivery waiting to be signed for is handed to a colleague (代签收): picked among the staff, the delivery keeps him. */
    @Test
    public void aDeliveryIsHandedToAColleagueToSignFor() throws Exception {
        server = AppHost.startServer();
        server.store().find("projects", 3).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowCLPS\"]"));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "陈先生·锦绣路100弄3号602"), 10000));
        Activity summary = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("签收"), 10000));
        ((ViewPager) summary.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(summary, "PS20261206001"), 10000));
        Activity details = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(details, "代签收"), 10000));
        Activity form = open(AppHost.startedActivity(4000));
        assertEquals(SubstituteForSigningActivity.class, form.getClass());
        // no one picked: refused by the form
        form.findViewById(R.id.tv_save).performClick();
        AppHost.runUntil(() -> false, 500);
        assertNull(server.store().find("signBills", 4731).get("signPersons"));

        form.findViewById(R.id.line_add_copy).performClick();
        Activity picker = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(picker, "张工长"), 10000));
        picker.findViewById(R.id.tv_check).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("张工长"), 4000));
        ((EditText) form.findViewById(R.id.et_content)).setText("我出差，请张工长代签");
        form.findViewById(R.id.tv_save).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("设置成功"), 10000));
        assertEquals("张工长", server.store().find("signBills", 4731).getJSONArray("signPersons").getJSONObject(0).getString("name"));
    }

    /** The seed company has a delivery approval flow (type 18): a delivery is submitted to it (picked in the screen's list) and then taken back. */
    @Test
    public void aDeliveryIsSubmittedForApprovalAndRevoked() throws Exception {
        server = AppHost.startServer();
        server.store().find("projects", 3).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowCLPS\"]"));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "陈先生·锦绣路100弄3号602"), 10000));
        Activity summary = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("签收"), 10000));
        ((ViewPager) summary.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(summary, "PS20261206001"), 10000));
        Activity details = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("审核状态：待签收") && details.findViewById(R.id.confirm_submit_tx).getVisibility() == View.VISIBLE, 10000));

        details.findViewById(R.id.confirm_submit_tx).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.latestDialog() != null && AppHost.latestDialog().findViewById(R.id.company_list) != null, 10000));
        Dialog flows = AppHost.latestDialog();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(details, "配送审批（项目经理）"), 10000));
        // the screen has heard whether the picked flow asks for a reviewer
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(details), 10000));
        flows.findViewById(R.id.determine_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("审核状态：审批中"), 10000));
        assertEquals(1, server.store().find("signBills", 4731).getIntValue("flowStatus"));

        assertTrue(AppHost.runUntil(() -> details.findViewById(R.id.confirm_revoke_tx).getVisibility() == View.VISIBLE, 4000));
        details.findViewById(R.id.confirm_revoke_tx).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(details, "确定"), 4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("审核状态：待签收"), 10000));
        assertEquals(0, server.store().find("signBills", 4731).getIntValue("flowStatus"));
    }

    /** The delivery's materials ticked one by one tick the select-all box; tapped then, it clears them all, so signing asks for a choice. */
    @Test
    public void selectAllClearsMaterialsTickedOneByOne() throws Exception {
        server = AppHost.startServer();
        server.store().find("projects", 3).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowCLPS\"]"));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "陈先生·锦绣路100弄3号602"), 10000));
        Activity summary = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("签收"), 10000));
        ((ViewPager) summary.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(summary, "PS20261206001"), 10000));
        Activity details = open(AppHost.startedActivity(4000));
        ListView rows = details.findViewById(R.id.lv_order_form);
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() == 2, 10000));
        rows.getChildAt(0).findViewById(R.id.order_choise_rela).performClick();
        rows.getChildAt(1).findViewById(R.id.order_choise_rela).performClick();
        details.findViewById(R.id.order_allchoise_linear).performClick();
        details.findViewById(R.id.btn_order_check).performClick();
        assertTrue(AppHost.runUntil(() -> "请选择材料".equals(ShadowToast.getTextOfLatestToast()), 4000));
        assertNull(AppHost.nextStartedActivity());
    }
}
