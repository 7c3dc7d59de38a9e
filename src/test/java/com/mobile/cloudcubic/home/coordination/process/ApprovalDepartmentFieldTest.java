/*
 * Drives the 物品领用 approval form end to end under Robolectric against a local AppServer: it signs
 * in, picks a department, supplier, taker and copy recipient, submits, and checks both the stored
 * approval and the details screen. Each picker is launched from the intent the form has just
 * started, and its result is handed back to the form with receiveResult before the form is checked
 * for the picked name. The server is started inside the test and stopped in tearDown.
 */
package com.mobile.cloudcubic.home.coordination.process;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.AppServer;

/**
 * 物品领用的使用部门（type 16）在公司的部门里选，供应商（type 14）在公司的供应商里选，领用人（type 15）在审批选人里选，
 * 抄送人在公司的员工里以手指点选；发起的审批记着所选的 id，详情按名称显示它们。
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalDepartmentFieldTest {
    /** 物品名称的输入框与供应商、使用部门两行，按表单字段 id 给出 */
    private static final int NAME = 30004408, SUPPLIER_ROW = 30004415, DEPARTMENT_ROW = 30004417;
    /**
     * Set by the test itself, so tearDown stops the server that this run started.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void thePickedDepartmentSupplierAndTakerAreKeptByIdAndReadByName() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity home = AppHost.openModule(main, "1040300", "审批管理").get();
        home.findViewById(R.id.iv_add).performClick();
        Activity forms = AppHost.launch(AppHost.startedActivity(5000));
        // The tap is retried through AppHost.runUntil until a 物品领用 row is there to tap, and the
        // assertion fails if that never happens within the bound.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(forms, "物品领用"), 10000));
        Activity form = AppHost.launch(AppHost.startedActivity(5000));
        // The screen text is the assertion message, so a failure shows what the form displayed
        // instead of 使用部门.
        assertTrue(AppHost.screenText(form), AppHost.runUntil(() -> AppHost.screenText(form).contains("使用部门"), 10000));

        form.findViewById(DEPARTMENT_ROW).performClick();
        Intent pick = AppHost.startedActivity(5000);
        Activity departments = AppHost.launch(pick);
        assertTrue(AppHost.screenText(departments), AppHost.runUntil(() -> AppHost.tap(departments, "设计部"), 10000));
        departments.findViewById(R.id.submit_more_tx).performClick();
        // Calls the form's onActivityResult with the department screen's result code and intent,
        // so the form can fill the row before it is checked for 设计部.
        shadowOf(form).receiveResult(pick, shadowOf(departments).getResultCode(), shadowOf(departments).getResultIntent());
        assertTrue(AppHost.screenText(form), AppHost.runUntil(() -> AppHost.screenText(form).contains("设计部"), 10000));

        // 供应商：列表一次只显出一行，手指点字母条的 L 找到立邦漆经销部
        form.findViewById(SUPPLIER_ROW).performClick();
        Intent supplier = AppHost.startedActivity(5000);
        Activity suppliers = AppHost.launch(supplier);
        // With one supplier row in view at a time, the letter bar's L has to bring 立邦漆经销部 on
        // screen before it can be tapped.
        assertTrue(AppHost.screenText(suppliers), AppHost.showByLetter(suppliers, "L", "立邦漆经销部"));
        assertTrue(AppHost.tap(suppliers, "立邦漆经销部"));
        suppliers.findViewById(R.id.all_operation_btn).performClick();
        shadowOf(form).receiveResult(supplier, shadowOf(suppliers).getResultCode(), shadowOf(suppliers).getResultIntent());
        assertTrue(AppHost.screenText(form), AppHost.runUntil(() -> AppHost.screenText(form).contains("立邦漆经销部"), 10000));

        // 领用人：审批选人的在职员工页签里搜出赵工长，手指点他一行
        assertTrue(AppHost.tap(form, "领用人"));
        Intent taker = AppHost.startedActivity(5000);
        Activity picker = AppHost.launch(taker);
        ViewPager pages = picker.findViewById(R.id.approval_tab_viewpage);
        View shownPage = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            // Keeps the child whose left edge equals the pager's scroll offset, which is the page
            // in view; with scrollX 0, the child at left 0 is chosen, and a later match overwrites
            // an earlier one.
            shownPage = pages.getChildAt(i).getLeft() == pages.getScrollX() ? pages.getChildAt(i) : shownPage;
        }
        View staff = shownPage;
        ListView staffRows = staff.findViewById(R.id.listview_all_city);
        // Waiting for more than one row first means the later count of exactly one shows that the
        // search narrowed the list.
        assertTrue(AppHost.runUntil(() -> staffRows.getCount() > 1, 10000));
        ((EditText) staff.findViewById(R.id.search_ed)).setText("赵");
        staff.findViewById(R.id.search_magnifier_view).performClick();
        assertTrue(AppHost.runUntil(() -> staffRows.getCount() == 1 && AppHost.find(staff, "赵工长", false) != null, 10000));
        AppHost.touch(AppHost.find(staff, "赵工长", false));
        // Touching the row closes the picker by itself, so its result is read only once it is
        // finishing.
        assertTrue(AppHost.runUntil(picker::isFinishing, 5000));
        shadowOf(form).receiveResult(taker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(AppHost.screenText(form), AppHost.runUntil(() -> AppHost.screenText(form).contains("赵工长"), 10000));

        // 抄送人：选择抄送人按拼音列出公司的员工（不是项目经理表），字母条的 L 找到李设计，手指点在他一行上选中他，完成后表单显示他
        assertTrue(AppHost.tap(form, "抄送人"));
        Intent copy = AppHost.startedActivity(5000);
        Activity people = AppHost.launch(copy);
        assertTrue(AppHost.screenText(people), AppHost.showByLetter(people, "L", "李设计"));
        // its own 完成 takes the picks: no 全选 or 确定 of another picker stands under the list
        assertNull(AppHost.find(people.getWindow().getDecorView(), "全选", false));
        assertNull(AppHost.find(people.getWindow().getDecorView(), "确定", false));
        View name = AppHost.find(people.getWindow().getDecorView(), "李设计", false);
        AppHost.touch(name);
        // The checkbox sits two levels above the name view, in the row that holds both.
        CheckBox tick = ((View) name.getParent().getParent()).findViewById(R.id.plan_check);
        assertTrue(AppHost.runUntil(tick::isChecked, 2000));
        assertTrue(AppHost.tap(people, "完成"));
        shadowOf(form).receiveResult(copy, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        assertTrue(AppHost.screenText(form), AppHost.runUntil(() -> AppHost.screenText(form).contains("李设计"), 10000));

        ((EditText) form.findViewById(NAME)).setText("绘图仪");
        form.findViewById(R.id.contractsave_btn).performClick();
        assertTrue(AppHost.screenText(form), AppHost.runUntil(() -> AppHost.screenText(form).contains("提交成功"), 10000));
        // The last approval stored for form 2202 is the one checked.
        List<JSONObject> mine = server.store().where("approvals", "formId", 2202);
        // 字段记着所选部门、供应商与领用人的 id
        String kept = mine.get(mine.size() - 1).toJSONString();
        // Each field is stored as an id with the picked value as a string: 2208 and 2207 hold 2,
        // 2217 holds 2901, and copyUsers holds the recipient as a number.
        assertTrue(kept, kept.contains("{\"id\":2208,\"value\":\"2\"}"));
        assertTrue(kept, kept.contains("{\"id\":2207,\"value\":\"2\"}"));
        assertTrue(kept, kept.contains("{\"id\":2217,\"value\":\"2901\"}"));
        assertTrue(kept, kept.contains("\"copyUsers\":[2]"));

        // 审批详情按名称显示所选的领用人、供应商与使用部门
        Activity again = AppHost.openModule(main, "1040300", "审批管理").get();
        // Switches the approvals list to the user's own applications, where the new 王总_物品领用
        // appears.
        again.findViewById(R.id.cb_mine).performClick();
        assertTrue(AppHost.screenText(again), AppHost.runUntil(() -> AppHost.screenText(again).contains("王总_物品领用"), 10000));
        assertTrue(AppHost.tap(again, "王总_物品领用"));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.screenText(details), AppHost.runUntil(() -> AppHost.screenText(details).contains("绘图仪"), 10000));
        String shown = AppHost.screenText(details);
        // Screen text puts each label and its value on separate lines, so the name must follow its
        // label directly.
        assertTrue(shown, shown.contains("领用人\n赵工长\n"));
        assertTrue(shown, shown.contains("供应商\n立邦漆经销部\n"));
        assertTrue(shown, shown.contains("使用部门\n设计部\n"));
    }
}
