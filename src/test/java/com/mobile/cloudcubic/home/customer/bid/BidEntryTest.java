package com.mobile.cloudcubic.home.customer.bid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.bid.customer.BidCustomerDefinedAddActivity;
import com.mobile.cloudcubic.home.customer.bid.project.AllBidProjectListActivity;
import com.mobile.cloudcubic.home.customer.bid.project.CheckCustomerActivity;
import com.mobile.cloudcubic.home.customer.bid.project.NewBidProjectApprovalDefinedAddActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.AppServer;

/** 客户投标 and 项目档案: a bid customer and a bid project entered through the app's forms show in their lists (an edited customer's photo in its 客户资料 and its edit form); a project moves through its stages (立项, 转投标, 开标登记). */
@RunWith(RobolectricTestRunner.class)
public class BidEntryTest {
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

    /** Taps the view of a dialog (or any view tree) whose text is the word. */
    private static boolean tapIn(View view, String word) {
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText()) && view.hasOnClickListeners()) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapIn(((ViewGroup) view).getChildAt(i), word)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void enteredBidCustomerIsListedWithItsRepresentative() throws Exception {
        Activity bids = AppHost.openModule(main, "1010600", "客户投标").get();
        assertTrue(AppHost.runUntil(() -> shows(bids, "申城置业有限公司"), 10000));
        bids.findViewById(R.id.all_operation_btn).performClick();
        Intent started = AppHost.startedActivity(5000);
        assertEquals(BidCustomerDefinedAddActivity.class.getName(), started.getComponent().getClassName());
        Activity form = AppHost.launch(started);
        assertTrue(AppHost.runUntil(() -> AppHost.field(form, "代表电话") != null, 10000));

        // the name is required: the screen's own check refuses the form without it
        AppHost.field(form, "客户代表").setText("周经理");
        AppHost.field(form, "代表电话").setText("13611112222");
        form.findViewById(R.id.customer_add_btn).performClick();
        assertTrue(AppHost.runUntil(() -> "必填项不能为空！".equals(ShadowToast.getTextOfLatestToast()), 5000));

        AppHost.field(form, "客户名称").setText("临港科技园开发公司");
        form.findViewById(R.id.customer_add_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shows(form, "保存成功"), 10000));

        // the form closes on 确定; a pull-down reloads the list, which shows the new customer with its representative
        assertTrue(AppHost.tap(form, "确定"));
        AppHost.pullDown(bids.findViewById(R.id.pullScrollview));
        assertTrue(AppHost.runUntil(() -> shows(bids, "临港科技园开发公司") && shows(bids, "周经理"), 10000));
    }

    /** Opens 项目档案's row of the given stage, as its tap does. */
    private Activity stage(String name) throws Exception {
        Activity archives = AppHost.openModule(main, "1010700", "项目档案").get();
        assertTrue(AppHost.runUntil(() -> shows(archives, name), 10000));
        assertTrue(AppHost.tap(archives, name));
        Intent started = AppHost.startedActivity(5000);
        assertEquals(AllBidProjectListActivity.class.getName(), started.getComponent().getClassName());
        return AppHost.launch(started);
    }

    @Test
    public void projectEnteredUnderTheApprovalStageIsListedThere() throws Exception {
        Activity list = stage("立项项目");
        assertTrue(AppHost.runUntil(() -> shows(list, "申城置业办公楼精装修"), 10000));
        list.findViewById(R.id.all_operation_btn).performClick();
        Intent started = AppHost.startedActivity(5000);
        assertEquals(NewBidProjectApprovalDefinedAddActivity.class.getName(), started.getComponent().getClassName());
        Activity form = AppHost.launch(started);
        assertTrue(AppHost.runUntil(() -> shows(form, "立项项目录入") && AppHost.field(form, "项目名称") != null, 10000));
        AppHost.field(form, "项目名称").setText("临港研发楼装修");
        AppHost.field(form, "预算金额").setText("880000");

        // 客户 opens the bid customers' picker; its choice comes back to the form
        assertTrue(AppHost.tap(form, "客户"));
        Intent pick = AppHost.startedActivity(5000);
        assertEquals(CheckCustomerActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = AppHost.launch(pick);
        assertTrue(AppHost.runUntil(() -> shows(picker, "浦江酒店管理有限公司"), 10000));
        assertTrue(AppHost.tap(picker, "浦江酒店管理有限公司"));
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(AppHost.runUntil(() -> shows(form, "浦江酒店管理有限公司"), 5000));

        // 项目来源 offers the company's sources in the app's own choice dialog
        assertTrue(AppHost.tap(form, "项目来源"));
        assertTrue(AppHost.runUntil(() -> shows(form, "客户邀标"), 10000));
        assertTrue(AppHost.tap(form, "客户邀标"));
        assertTrue(AppHost.tap(form, "确定"));

        form.findViewById(R.id.customer_add_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shows(form, "提交成功"), 10000));
        assertTrue(AppHost.tap(form, "确定"));
        AppHost.pullDown(list.findViewById(R.id.pullScrollview));
        assertTrue(AppHost.runUntil(() -> shows(list, "临港研发楼装修") && shows(list, "浦江酒店管理有限公司"), 10000));

        assertTrue(AppHost.tap(list, "临港研发楼装修"));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(details, "立项项目") && shows(details, "客户邀标") && shows(details, "880000.0"), 10000));
    }

    @Test
    public void approvedProjectTurnsToTenderThenWinsAtTheOpening() throws Exception {
        Activity list = stage("立项项目");
        assertTrue(AppHost.runUntil(() -> shows(list, "申城置业办公楼精装修"), 10000));
        assertTrue(AppHost.tap(list, "申城置业办公楼精装修"));
        ActivityController<? extends Activity> detailsScreen = AppHost.controller(AppHost.startedActivity(5000));
        Activity details = detailsScreen.get();
        assertTrue(AppHost.runUntil(() -> shows(details, "转投标"), 10000));

        // 转投标: the registration form refuses an empty 开户银行, then takes the bank picked in its dialog
        assertTrue(AppHost.tap(details, "转投标"));
        Activity turn = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(turn, "转投标登记信息") && shows(turn, "开户银行"), 10000));
        turn.findViewById(R.id.customer_add_btn).performClick();
        assertTrue(AppHost.runUntil(() -> "开户银行必填项不能为空！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(AppHost.tap(turn, "开户银行"));
        assertTrue(AppHost.runUntil(() -> shows(turn, "建设银行徐汇支行"), 10000));
        assertTrue(AppHost.tap(turn, "建设银行徐汇支行"));
        assertTrue(AppHost.tap(turn, "确定"));
        turn.findViewById(R.id.customer_add_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shows(turn, "提交成功"), 10000));
        // a person reads the message; meanwhile the form tells the details' pages to reload (1.5 s on, by the app's clock)
        Dialog done = AppHost.latestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(tapIn(done.getWindow().getDecorView(), "确定"));

        // back on the details, which reload: a tender project now, whose button is 开标登记
        detailsScreen.pause().stop().restart().start().resume();
        assertTrue(AppHost.runUntil(() -> shows(details, "投标项目") && shows(details, "开标登记") && shows(details, "建设银行徐汇支行"), 10000));

        // 开标登记 refuses an empty 中标状态, then takes 已中标
        assertTrue(AppHost.tap(details, "开标登记"));
        Activity opening = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(opening, "开标登记信息") && shows(opening, "中标状态"), 10000));
        opening.findViewById(R.id.customer_add_btn).performClick();
        assertTrue(AppHost.runUntil(() -> "中标状态必填项不能为空！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(AppHost.tap(opening, "中标状态"));
        assertTrue(AppHost.runUntil(() -> shows(opening, "已中标"), 5000));
        assertTrue(AppHost.tap(opening, "已中标"));
        assertTrue(AppHost.tap(opening, "确定"));
        AppHost.field(opening, "公告中标工期").setText("120天");
        opening.findViewById(R.id.customer_add_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shows(opening, "提交成功"), 10000));

        // the project has left 立项项目 and is listed under 中标项目
        Activity won = stage("中标项目");
        assertTrue(AppHost.runUntil(() -> shows(won, "申城置业办公楼精装修") && shows(won, "申城置业样板间")
                && shows(won, "公告中标工期：120天"), 10000));
    }

    @Test
    public void followUpLoggedOnABidCustomerShowsInItsLog() throws Exception {
        Activity bids = AppHost.openModule(main, "1010600", "客户投标").get();
        assertTrue(AppHost.runUntil(() -> shows(bids, "申城置业有限公司"), 10000));
        assertTrue(AppHost.tap(bids, "申城置业有限公司"));
        Activity bid = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(bid, "何总"), 10000));
        bid.findViewById(R.id.follow_tx).performClick();
        ActivityController<? extends Activity> logScreen = AppHost.controller(AppHost.startedActivity(5000));
        Activity log = logScreen.get();
        assertTrue(AppHost.runUntil(() -> shows(log, "与何总确认了三层的平面图"), 10000));

        log.findViewById(R.id.all_operation_btn).performClick();
        Activity add = AppHost.launch(AppHost.startedActivity(5000));
        ((EditText) add.findViewById(R.id.adddepobeizhu_ed)).setText("何总要求下周提交报价");
        add.findViewById(R.id.documentlog_linear).performClick();
        assertTrue(AppHost.runUntil(() -> shows(add, "报价中"), 10000));
        assertTrue(AppHost.tap(add, "报价中"));
        add.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shows(add, "提交成功"), 10000));
        assertTrue(AppHost.tap(add, "确定"));

        // back on the log, which reloads on resuming: the new entry is there beside the old one
        logScreen.pause().resume();
        assertTrue(AppHost.runUntil(() -> shows(log, "何总要求下周提交报价") && shows(log, "与何总确认了三层的平面图"), 10000));
    }

    @Test
    public void editedBidCustomerShowsItsNewRepresentativeOnItsDetails() throws Exception {
        Activity bids = AppHost.openModule(main, "1010600", "客户投标").get();
        assertTrue(AppHost.runUntil(() -> shows(bids, "申城置业有限公司"), 10000));
        assertTrue(AppHost.tap(bids, "申城置业有限公司"));
        Activity bid = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(bid, "何总"), 10000));
        bid.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.tap(bid, "编辑客户资料"));
        Activity edit = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.field(edit, "客户代表") != null && "何总".equals(AppHost.field(edit, "客户代表").getText().toString()), 10000));
        AppHost.field(edit, "客户代表").setText("韩总");
        // a photo from the album: the picker answers with the chosen file
        edit.findViewById(R.id.imgage_select_view).findViewById(R.id.pai_photo).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(edit, "从相册选择"), 3000));
        AppHost.pickerAnswers(edit, "office.jpg");
        edit.findViewById(R.id.customer_add_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shows(edit, "修改成功"), 10000));
        // a person reads the message; meanwhile the form tells the details' pages to reload (1.5 s on, by the app's clock)
        Dialog done = AppHost.latestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(tapIn(done.getWindow().getDecorView(), "确定"));
        // the source that the form showed and sent back is kept
        assertTrue(AppHost.screenText(bid), AppHost.runUntil(() -> shows(bid, "韩总") && !shows(bid, "何总") && shows(bid, "老客户介绍"), 10000));

        // the form opens again with the photo, and its save keeps it: 客户资料 shows it
        while (AppHost.nextStartedActivity() != null) {
            // the album's and the first form's, already handled
        }
        bid.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.tap(bid, "编辑客户资料"));
        Activity again = AppHost.launch(AppHost.startedActivity(5000));
        GridView photos = again.findViewById(R.id.photo_grid_view);
        assertTrue(AppHost.runUntil(() -> photos.getAdapter().getCount() == 1 && AppHost.field(again, "客户代表") != null
                && "韩总".equals(AppHost.field(again, "客户代表").getText().toString()), 10000));
        again.findViewById(R.id.customer_add_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shows(again, "修改成功"), 10000));
        bid.findViewById(R.id.clientinfo_tx).performClick();
        Activity datum = AppHost.launch(AppHost.startedActivity(5000));
        RecyclerView pictures = datum.findViewById(R.id.recyv_picture);
        assertTrue(AppHost.runUntil(() -> shows(datum, "韩总") && pictures.getAdapter().getItemCount() == 1, 10000));
    }

    /** A bid filter picks: 更多 offers the projects' states and 职务 the company's people; the list follows each pick. */
    @Test
    public void bidFilterPicks() throws Exception {
        Activity won = stage("中标项目");
        assertTrue(AppHost.runUntil(() -> shows(won, "申城置业样板间"), 10000));
        assertTrue(AppHost.tap(won, "更多"));
        assertTrue(AppHost.runUntil(() -> shows(won, "项目状态") && shows(won, "立项项目"), 5000));
        assertTrue(AppHost.tap(won, "立项项目"));
        assertTrue(AppHost.tap(won, "提交"));
        assertTrue(AppHost.runUntil(() -> !shows(won, "申城置业样板间") && shows(won, "立项项目"), 10000));
        assertTrue(AppHost.tap(won, "更多"));
        assertTrue(AppHost.tap(won, "清空"));
        assertTrue(AppHost.tap(won, "提交"));
        assertTrue(AppHost.runUntil(() -> shows(won, "申城置业样板间"), 10000));

        // 职务: a designer's projects only (申城置业样板间 is 王总's)
        assertTrue(AppHost.tap(won, "职务"));
        assertTrue(AppHost.tap(won, "设计师"));
        assertTrue(AppHost.tap(won, "李设计"));
        assertTrue(AppHost.runUntil(() -> !shows(won, "申城置业样板间"), 10000));
    }

    @Test
    public void wonProjectsShowTheirAnnouncedDurationAndPlannedStart() throws Exception {
        Activity won = stage("中标项目");
        assertTrue(AppHost.screenText(won), AppHost.runUntil(() -> shows(won, "申城置业样板间")
                && shows(won, "公告中标工期：90天") && shows(won, "预计开工时间：2025-11-01"), 10000));
    }

    /** 项目 after a 职务 pick: its panel offers the projects' groups, not the people of that post (a person's id is no project filter). */
    @Test
    public void projectPanelAfterAPostPickOffersOnlyItsGroups() throws Exception {
        Activity won = stage("中标项目");
        assertTrue(AppHost.runUntil(() -> shows(won, "申城置业样板间"), 10000));
        assertTrue(AppHost.tap(won, "职务"));
        assertTrue(AppHost.tap(won, "设计师"));
        assertTrue(AppHost.tap(won, "李设计"));
        assertTrue(AppHost.runUntil(() -> !shows(won, "申城置业样板间"), 10000));

        assertTrue(AppHost.tap(won, "项目"));
        assertTrue(AppHost.runUntil(() -> shows(won, "项目来源") && shows(won, "客户"), 5000));
        assertFalse(AppHost.screenText(won), shows(won, "李设计"));
    }
}
