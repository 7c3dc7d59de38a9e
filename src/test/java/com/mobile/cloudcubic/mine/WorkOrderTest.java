package com.mobile.cloudcubic.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

/** The mine tab's work orders: a submitted order's details take a reminder, then the order is closed and rated; a feedback's
 * replies open from its row; 已读人员 lists who opened the order; a new order's 查看详情 reads what was submitted. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** 王总 signs in and opens 我的 → 工单中心 */
    private Activity orders() throws Exception {
        server = AppHost.startServer();
        ActivityController<? extends Activity> main = AppHost.signIn("13800000001", "admin123");
        Activity home = main.get();
        home.findViewById(R.id.tab_rb_d).performClick();
        assertTrue(AppHost.runUntil(() -> home.findViewById(R.id.my_list_re) != null && home.findViewById(R.id.my_list_re).isShown(), 10000));
        home.findViewById(R.id.my_list_re).performClick();
        return AppHost.launch(AppHost.startedActivity(5000));
    }

    /** The details of 王总's order 考勤统计导出失败, opened from the list */
    private static Activity details(Activity orders) throws Exception {
        assertTrue(AppHost.runUntil(() -> AppHost.tap(orders, "考勤统计导出失败"), 10000));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("GD3001"), 10000));
        return details;
    }

    @Test
    public void aReplyToTheFeedbackOpensFromItsRow() throws Exception {
        Activity details = details(orders());
        assertTrue(AppHost.tap(details, "反馈"));
        View bar = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) bar.findViewById(R.id.edit_input_text)).setText("导出时提示内存不足");
        bar.findViewById(R.id.send_view).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("反馈记录(1)"), 10000));
        // 王总 answers his feedback from its row, then opens the row's replies
        assertTrue(AppHost.tap(details, "导出时提示内存不足"));
        ((EditText) bar.findViewById(R.id.edit_input_text)).setText("已清理缓存，请再试");
        bar.findViewById(R.id.send_view).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(details, "共1条回复 >"), 10000));
        // the details list no reply's words: the reply sheet shows them
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("已清理缓存，请再试"), 10000));
    }

    @Test
    public void aNewOrdersDetailsReadWhatWasSubmitted() throws Exception {
        Activity orders = orders();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(orders).contains("考勤统计导出失败"), 10000));
        orders.findViewById(R.id.all_operation_btn).performClick();
        Activity form = AppHost.launch(AppHost.startedActivity(5000));
        // 工单类别 and 优先级 (the boxes' hints) are picked in the form's own choice boxes
        for (String pick : new String[]{"系统问题", "紧急"}) {
            TextView box = form.findViewById(pick.equals("紧急") ? R.id.priority_tx : R.id.type_tx);
            AppHost.touch(box);
            assertTrue(AppHost.runUntil(() -> AppHost.tap(form, pick), 10000));
            assertTrue(AppHost.tap(form, "确定"));
            assertTrue(AppHost.runUntil(() -> pick.contentEquals(box.getText()), 5000));
        }
        AppHost.input(form, "标题").setText("监理日报导出时照片顺序错乱");
        AppHost.input(form, "描述").setText("导出的照片与日报顺序不一致");
        form.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.screenText(form), AppHost.runUntil(form::isFinishing, 10000));

        // the list → the order → 查看详情 reads its type, priority, creator, phone and time
        assertTrue(AppHost.runUntil(() -> AppHost.tap(orders, "监理日报导出时照片顺序错乱"), 10000));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(details, "查看详情"), 10000));
        Activity find = AppHost.launch(AppHost.startedActivity(5000));
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertTrue(AppHost.screenText(find), AppHost.runUntil(() -> AppHost.screenText(find).contains("类型：\n系统问题\n优先级：\n紧急\n创建人：\n王总\n"
                + "联系电话：\n13800000001\n创建时间：\n" + today), 10000));
    }

    @Test
    public void aTypedContactNumberIsTheOrdersPhone() throws Exception {
        Activity orders = orders();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(orders).contains("考勤统计导出失败"), 10000));
        orders.findViewById(R.id.all_operation_btn).performClick();
        Activity form = AppHost.launch(AppHost.startedActivity(5000));
        for (String pick : new String[]{"系统问题", "紧急"}) {
            TextView box = form.findViewById(pick.equals("紧急") ? R.id.priority_tx : R.id.type_tx);
            AppHost.touch(box);
            assertTrue(AppHost.runUntil(() -> AppHost.tap(form, pick), 10000));
            assertTrue(AppHost.tap(form, "确定"));
            assertTrue(AppHost.runUntil(() -> pick.contentEquals(box.getText()), 5000));
        }
        AppHost.input(form, "标题").setText("打卡定位偏移");
        AppHost.input(form, "联系电话").setText("13911112222");
        AppHost.input(form, "描述").setText("定位偏移约两公里");
        form.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(orders, "打卡定位偏移"), 10000));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(details, "查看详情"), 10000));
        Activity find = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(find).contains("联系电话：\n13911112222\n"), 10000));
    }

    @Test
    public void theListsFeedbackOpensTheInputOnlyOnTheFirstLoad() throws Exception {
        Activity orders = orders();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(orders, "反馈"), 10000));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 10000));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        // a pull-down reloads the details, and the closed input stays closed
        PullToRefreshBase<?> pull = details.findViewById(R.id.pullScrollview);
        pull.setRefreshing();
        assertTrue(AppHost.runUntil(() -> !pull.isRefreshing(), 10000));
        assertFalse(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void theReadersListWhoOpenedTheOrder() throws Exception {
        Activity details = details(orders());
        assertTrue(AppHost.tap(details, "已读人员"));
        Activity readers = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.screenText(readers).contains("已读人员(1人)"));
        assertTrue(AppHost.screenText(readers).contains("王总"));
    }

    @Test
    public void aReminderShowsInTheOrdersRecordsThenTheClosedOrderIsRated() throws Exception {
        Activity orders = orders();
        Activity details = details(orders);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("反馈记录(0)"), 10000));

        // 催单: an empty reminder is refused by the server's check, a written one is kept
        assertTrue(AppHost.tap(details, "催单"));
        Activity reminder = AppHost.launch(AppHost.startedActivity(5000));
        reminder.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(reminder).contains("请输入内容"), 10000));
        AppHost.latestDialog().dismiss();
        ((EditText) reminder.findViewById(R.id.remark_added_follow_up)).setText("月底前要用，请尽快处理");
        reminder.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.runUntil(reminder::isFinishing, 10000));
        // the reminder screen's reload broadcast is dropped once it has finished: the person pulls the details down
        ((PullToRefreshBase<?>) details.findViewById(R.id.pullScrollview)).setRefreshing();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("月底前要用，请尽快处理"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("反馈记录(1)"), 10000));

        // 结单: the order is done, and takes no more reminders
        assertTrue(AppHost.tap(details, "结单"));
        Activity close = AppHost.launch(AppHost.startedActivity(5000));
        ((EditText) close.findViewById(R.id.remark_added_follow_up)).setText("已恢复正常");
        close.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.runUntil(close::isFinishing, 10000));
        ((PullToRefreshBase<?>) details.findViewById(R.id.pullScrollview)).setRefreshing();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("已完成"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("结单：已恢复正常"), 10000));
        assertEquals(View.GONE, details.findViewById(R.id.measure_edit_linear).getVisibility());
        assertFalse(details.findViewById(R.id.measure_examine_linear).isShown());
        // a closed order not yet rated holds a new one back: the list's 添加 asks for the rating first
        ((PullToRefreshBase<?>) orders.findViewById(R.id.pullScrollview)).setRefreshing();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(orders).contains("已完成"), 10000));
        orders.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.screenText(orders).contains("您有1个已完成的工单未评价，请先评价"));
        assertTrue(AppHost.tap(orders, "取消"));

        // 评价 of the closed order: four stars, a tag of the four-star ones and a note; the details show it, offering 修改评价
        // (the app offers no change of a five-star rating)
        assertTrue(AppHost.tap(details, "评价"));
        Activity rate = AppHost.launch(AppHost.startedActivity(5000));
        android.widget.AdapterView<?> stars = rate.findViewById(R.id.construction_rat);
        assertTrue(AppHost.runUntil(() -> stars.getChildCount() == 5, 10000));
        // the form has loaded its tags (it shows the one-star ones first) before a person picks the stars
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(rate).contains("响应太慢"), 10000));
        stars.performItemClick(stars.getChildAt(3), 3, 3);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(rate).contains("满意"), 5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(rate, "处理及时"), 10000));
        ((EditText) rate.findViewById(R.id.remark_added_follow_up)).setText("回复很快，谢谢");
        rate.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.runUntil(rate::isFinishing, 10000));
        ((PullToRefreshBase<?>) details.findViewById(R.id.pullScrollview)).setRefreshing();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("回复很快，谢谢"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("修改评价"), 10000));
    }
}
