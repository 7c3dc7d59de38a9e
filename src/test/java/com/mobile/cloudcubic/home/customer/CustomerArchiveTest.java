package com.mobile.cloudcubic.home.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** The archive side of customers: the entry form (1010200), a customer's details and edit, and filing a report (报备). */
@RunWith(RobolectricTestRunner.class)
public class CustomerArchiveTest {
    private AppServer server;
    private Activity main;

    @Before
    public void signIn() throws Exception {
        server = AppHost.startServer();
        main = AppHost.signIn("13800000001", "admin123").get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    /** 客户档案库 -> 我的客户 -> the customer's row -> its details, loaded. */
    private Activity details(String name) throws Exception {
        Activity archives = AppHost.openModule(main, "1010100", "客户档案库").get();
        assertTrue(AppHost.runUntil(() -> shows(archives, "我负责的客户"), 10000));
        assertTrue(AppHost.tap(archives, "我的客户"));
        Activity mine = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(mine, "客户：" + name), 10000));
        assertTrue(AppHost.tap(mine, "客户：" + name));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(details, "客户姓名：") && shows(details, name), 10000));
        return details;
    }

    /** 客户录入 (1010200) with the company's fields laid out. */
    private Activity entryForm() throws Exception {
        Activity form = AppHost.openModule(main, "1010200", "添加客户").get();
        assertTrue(AppHost.runUntil(() -> AppHost.input(form, "请输入手机号码") != null, 10000));
        return form;
    }

    @Test
    public void enteredCustomerIsInMyCustomersAndOpensWithItsFields() throws Exception {
        Activity form = entryForm();
        AppHost.input(form, "请输入客户姓名").setText("韦先生");
        EditText phone = AppHost.input(form, "请输入手机号码");
        phone.setText("13900000011");
        assertEquals("请先选择客户类型", ShadowToast.getTextOfLatestToast());

        // the type picked in the form's sheet sends the phone to the check: 陈先生 has it
        assertTrue(AppHost.tap(form, "客户类型"));
        assertTrue(AppHost.runUntil(() -> shows(form, "请选择客户类型") && AppHost.tap(form, "定金客户"), 10000));
        assertTrue(AppHost.runUntil(() -> shows(form, "可能存在客户：陈先生"), 10000));
        phone.setText("");
        phone.setText("13911114444");
        assertTrue(AppHost.runUntil(() -> !shows(form, "可能存在客户：陈先生"), 10000));
        // 房屋结构 offers the company's options in the form's own choice dialog
        assertTrue(AppHost.tap(form, "房屋结构"));
        assertTrue(AppHost.runUntil(() -> shows(form, "砖混结构"), 10000));
        assertTrue(AppHost.tap(form, "砖混结构"));
        AppHost.tap(form, "确定");
        assertTrue(AppHost.runUntil(() -> shows(form, "砖混结构"), 5000));
        form.findViewById(R.id.customer_add_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shows(form, "添加成功"), 10000));

        Activity details = details("韦先生");
        assertTrue(AppHost.runUntil(() -> shows(details, "13911114444") && shows(details, "定金客户") && shows(details, "房屋结构：\n砖混结构"), 10000));
    }

    @Test
    public void listGroupPickedAgainReplacesTheGroupRow() throws Exception {
        Activity form = entryForm();
        // 潜在客户 asks for a 客户名单组, which comes in as the form's last row
        assertTrue(AppHost.tap(form, "客户类型"));
        assertTrue(AppHost.runUntil(() -> shows(form, "请选择客户类型") && AppHost.tap(form, "潜在客户"), 10000));
        assertTrue(AppHost.runUntil(() -> shows(form, "请选择客户名单组") && AppHost.tap(form, "锦绣路业主名单"), 10000));
        assertTrue(AppHost.runUntil(() -> shows(form, "客户名单组") && shows(form, "锦绣路业主名单") && !shows(form, "请选择客户名单组"), 5000));

        // that row tapped picks another group: the row shows it, and no second row comes
        assertTrue(AppHost.tap(form, "锦绣路业主名单"));
        assertTrue(AppHost.runUntil(() -> shows(form, "请选择客户名单组") && AppHost.tap(form, "龙华中路业主名单"), 10000));
        assertTrue(AppHost.runUntil(() -> shows(form, "龙华中路业主名单") && !shows(form, "请选择客户名单组"), 5000));
        assertTrue(AppHost.screenText(form), !shows(form, "锦绣路业主名单"));
        assertEquals(AppHost.screenText(form).indexOf("客户名单组"), AppHost.screenText(form).lastIndexOf("客户名单组"));
    }

    @Test
    public void entryFormRefusesAnEmptyRequiredField() throws Exception {
        Activity form = entryForm();
        AppHost.input(form, "请输入客户姓名").setText("韦先生");
        form.findViewById(R.id.customer_add_btn).performClick();
        assertTrue(AppHost.runUntil(() -> "必填项不能为空！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        AppHost.runUntil(() -> false, 1000);
        assertNull(server.store().first("customers", "name", "韦先生"));
    }

    @Test
    public void editedNameShowsInTheDetailsAfterReload() throws Exception {
        Activity details = details("陈先生");
        details.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.tap(details, "编辑客户资料"));
        Activity edit = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.input(edit, "请输入手机号码") != null, 10000));
        EditText name = AppHost.input(edit, "请输入客户姓名");
        assertEquals("陈先生", name.getText().toString());
        name.setText("陈志明");
        edit.findViewById(R.id.customer_add_btn).performClick();

        // saved, the edit screen sends a refresh that the details screen hears and reloads on
        assertTrue(AppHost.runUntil(() -> shows(details, "陈志明") && !shows(details, "陈先生"), 10000));
        assertEquals("13900000011", server.store().first("customers", "name", "陈志明").getString("mobile"));
    }

    @Test
    public void reportIsFiledAndShowsInTheReportListAndDetails() throws Exception {
        Activity details = details("郑先生");
        assertTrue(AppHost.runUntil(() -> shows(details, "1次"), 10000));
        details.findViewById(R.id.report_tx).performClick();
        Activity report = AppHost.launch(AppHost.startedActivity(5000));

        // no report text: refused by the screen
        report.findViewById(R.id.submit_tx).performClick();
        assertEquals("请填写报备信息", ShadowToast.getTextOfLatestToast());

        ((EditText) report.findViewById(R.id.jilu_edit)).setText("客户约本周六到店看样板间");
        // 到店方式, picked in its own list
        report.findViewById(R.id.arrival_button).performClick();
        Intent pick = AppHost.startedActivity(5000);
        Activity ways = AppHost.launch(pick);
        assertTrue(AppHost.runUntil(() -> shows(ways, "自行到店"), 10000));
        assertTrue(AppHost.tap(ways, "业务员陪同"));
        shadowOf(report).receiveResult(pick, shadowOf(ways).getResultCode(), shadowOf(ways).getResultIntent());
        assertTrue(AppHost.runUntil(() -> shows(report, "业务员陪同"), 5000));
        // a photo from the album: the picker answers with the chosen file
        report.findViewById(R.id.imgage_select_view).findViewById(R.id.pai_photo).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(report, "从相册选择"), 3000));
        AppHost.pickerAnswers(report, "room.jpg");
        report.findViewById(R.id.submit_tx).performClick();
        assertTrue(AppHost.runUntil(() -> shows(report, "报备成功"), 10000));
        assertTrue(AppHost.runUntil(() -> shows(details, "2次") && shows(details, "客户约本周六到店看样板间"), 10000));

        // its history lists it, first, with its photo
        details.findViewById(R.id.report_count_tx).performClick();
        Activity history = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(history, "客户约本周六到店看样板间") && shows(history, "业务员陪同"), 10000));
        GridView photos = history.findViewById(R.id.example_grid);
        assertTrue(AppHost.runUntil(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 1, 10000));

        // 客户报备's 当天报备 lists it
        Activity list = AppHost.openModule(main, "客户报备", "客户报备").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "郑先生 13900001703"), 10000));
        assertTrue(AppHost.tap(list, "郑先生 13900001703"));
        Activity customer = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(customer, "郑先生") && shows(customer, "定金客户"), 10000));
    }

    /** 确认到店 on a 到店客户 (周先生): the arrival screen opens with his report, and the 到店 step shows its photo in 报备历程. */
    @Test
    public void arrivalIsConfirmedWithAPhotoShownInTheHistory() throws Exception {
        Activity archives = AppHost.openModule(main, "1010100", "客户档案库").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(archives, "报备客户"), 10000));
        Activity reported = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(reported, "客户：周先生"), 10000));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> details.findViewById(R.id.confirm_arrival_tx).isShown(), 10000));
        details.findViewById(R.id.confirm_arrival_tx).performClick();
        Activity arrival = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(arrival), 10000));
        // a photo from the album: the picker answers with the chosen file
        arrival.findViewById(R.id.imgage_select_view).findViewById(R.id.pai_photo).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(arrival, "从相册选择"), 3000));
        AppHost.pickerAnswers(arrival, "shop.jpg");
        arrival.findViewById(R.id.confirm_the_store_tx).performClick();
        // no 客服 or 设计师 assigned: the screen asks first; off Wi-Fi the upload too
        AppHost.runUntil(() -> AppHost.tap(arrival, "确认"), 2000);
        AppHost.runUntil(() -> AppHost.tap(arrival, "继续上传"), 2000);
        assertTrue(AppHost.runUntil(arrival::isFinishing, 10000));

        // 报备历程 shows his report arrived, with the photo
        details.findViewById(R.id.report_count_tx).performClick();
        Activity history = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> {
            GridView photos = history.findViewById(R.id.annex_grid);
            return photos != null && photos.isShown() && photos.getAdapter() != null && photos.getAdapter().getCount() == 1;
        }, 10000));
    }

    @Test
    public void followUpFromTheDetailsShowsInItsFollowUpPage() throws Exception {
        Activity details = details("孙女士");
        details.findViewById(R.id.follow_up_tx).performClick();
        Activity log = AppHost.launch(AppHost.startedActivity(5000));
        ((TextView) log.findViewById(R.id.adddisciprice_edit)).setText("2026-12-20");
        ((EditText) log.findViewById(R.id.adddepobeizhu_ed)).setText("已发三套方案，待客户确认");
        // the customer's importance, picked in the log's own sheet
        assertTrue(AppHost.runUntil(() -> shows(log, "一般"), 10000));
        log.findViewById(R.id.id_importance_discuss).performClick();
        assertTrue(AppHost.runUntil(() -> shows(log, "非常重要"), 10000));
        assertTrue(AppHost.tap(log, "非常重要"));
        log.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shows(log, "提交成功"), 10000));

        // the details' follow-up page hears the refresh and lists it
        assertTrue(AppHost.runUntil(() -> shows(details, "已发三套方案，待客户确认"), 10000));
        // reopened, the customer's follow-up starts from the importance it was given
        Activity again = details("孙女士");
        again.findViewById(R.id.follow_up_tx).performClick();
        Activity next = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(next, "非常重要"), 10000));
    }

    /** A reply with a picture, typed in the details' follow-up page, is posted with its picture and counted under the follow-up. */
    @Test
    public void replyWithAPictureIsCountedUnderItsFollowUp() throws Exception {
        server.store().add("trackingLogs", com.alibaba.fastjson.JSON.parseObject("{\"companyId\":1,\"projectInfoId\":1,\"userId\":1,"
                + "\"remarks\":\"约了周六看样板间\",\"nextTrackingDate\":\"\",\"photoList\":\"\",\"createTime\":\"2026-12-10 10:00:00\"}"));
        Activity details = details("陈先生");
        assertTrue(AppHost.runUntil(() -> shows(details, "约了周六看样板间") && !AppHost.loading(details), 10000));
        // a tap on the follow-up opens the reply bar; a picture from the album, words, 发送
        assertTrue(AppHost.tap(details, "约了周六看样板间"));
        assertTrue(AppHost.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 5000));
        View bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        bar.findViewById(R.id.orther_view).performClick();
        AppHost.pickerAnswers(details, "sample.jpg");
        ((EditText) bar.findViewById(R.id.edit_input_text)).setText("样板间照片已发客户");
        bar.findViewById(R.id.send_view).performClick();
        // the follow-up page reloads with the reply counted, and the reply keeps its picture
        assertTrue(AppHost.runUntil(() -> shows(details, "共1条回复 >"), 10000));
        assertTrue(server.store().first("trackingLogs", "remarks", "样板间照片已发客户").getString("photoList").contains(".jpg"));
    }

    @Test
    public void stoppedFollowUpIsOfferedToBeResumed() throws Exception {
        Activity details = details("陈先生");
        details.findViewById(R.id.more_linear).performClick();
        assertTrue(AppHost.runUntil(() -> shows(details, "停止跟单"), 5000));
        assertTrue(AppHost.tap(details, "停止跟单"));
        assertTrue(AppHost.runUntil(() -> server.store().find("customers", 1).getIntValue("isTracking") == 1, 10000));

        // the details reload with it (under their message): the menu offers to resume once their loading box has closed
        assertTrue(AppHost.runUntil(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(d ->
                d instanceof com.mobile.cloudcubic.widget.dialog.LoadingDialog && ((android.content.ContextWrapper) d.getContext()).getBaseContext() == details
                && d.isShowing()), 10000));
        details.findViewById(R.id.more_linear).performClick();
        assertTrue(AppHost.runUntil(() -> shows(details, "启用跟单"), 5000));
    }

    @Test
    public void turningACustomerIntoATargetShowsOnReopening() throws Exception {
        Activity details = details("陈先生");
        assertTrue(AppHost.runUntil(() -> AppHost.tap(details, "转目标客户"), 10000));
        assertTrue(AppHost.tap(details, "确认"));
        assertTrue(AppHost.runUntil(() -> shows(details, "已转为目标客户"), 10000));

        // a target customer: its details say so and offer 报备
        Activity again = details("陈先生");
        assertTrue(AppHost.runUntil(() -> shows(again, "目标客户") && shows(again, "报备"), 10000));
    }
}
