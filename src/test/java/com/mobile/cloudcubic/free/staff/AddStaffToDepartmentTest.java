package com.mobile.cloudcubic.free.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.fragment.FragmentOrganization;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import server.AppServer;

/** A manager adds a staff member to a department, and finds them in the organisation tab's staff list. */
@RunWith(RobolectricTestRunner.class)
public class AddStaffToDepartmentTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void addedStaffShowsInTheOrganisationTab() throws Exception {
        server = AppHost.startServer();
        ActivityController<? extends Activity> main = AppHost.signIn("13800000001", "admin123");

        // 部门管理 -> 工程部 -> 添加成员
        Activity departments = AppHost.openModule(main.get(), "1050400", "部门管理").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(departments).contains("工程部"), 10000));
        AppHost.tap(departments, "工程部");
        Activity department = AppHost.controller(AppHost.startedActivity(5000)).get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(department).contains("张工长"), 10000));
        department.findViewById(R.id.add_member_tx).performClick();
        Intent add = AppHost.startedActivity(5000);
        assertEquals(3, add.getIntExtra("departmentId", 0));
        AddStaffActivity form = (AddStaffActivity) AppHost.controller(add).get();
        List<CustomAttrs> info = list(form, "mInfoList");
        List<CustomAttrs> post = list(form, "mDetailsList");
        assertTrue(AppHost.runUntil(() -> info.get(1).inputStr != null && !info.get(1).inputStr.isEmpty(), 10000));
        assertEquals("工程部", post.get(0).inputStr);

        // an empty name is refused by the form itself
        fill(info.get(2), "男", 0);
        fill(info.get(3), "13800002990", 0);
        fill(info.get(5), "本科", 5);
        fill(post.get(1), "工长", 3);
        fill(post.get(3), "2026-12-01", 0);
        fill(post.get(7), "13800002990", 0);
        fill(post.get(8), "site2990", 0);
        form.findViewById(R.id.customer_add_btn).performClick();
        assertTrue(AppHost.runUntil(() -> "必填项不能为空！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(null, AppServer.class.cast(server).store().first("users", "mobile", "13800002990"));

        fill(info.get(0), "钱新工", 0);
        form.findViewById(R.id.customer_add_btn).performClick();
        assertTrue(AppHost.runUntil(() -> server.store().first("users", "mobile", "13800002990") != null, 10000));

        // 组织 tab -> 内部员工: the new member is listed under the department
        main.get().findViewById(R.id.tab_rb_b).performClick();
        assertTrue(AppHost.runUntil(() -> organisationView(main.get()) != null
                && AppHost.screenText(main.get()).contains("示例装饰工程有限公司"), 10000));
        View organisation = organisationView(main.get());
        AppHost.nextStartedActivity();
        organisation.findViewById(R.id.free_staff_linear).performClick();
        Activity staff = AppHost.controller(AppHost.startedActivity(5000)).get();
        assertTrue(AppHost.runUntil(() -> ((ListView) staff.findViewById(R.id.id_list_view)).getCount()
                == server.store().where("users", "companyId", 1).size(), 10000));
        // a person finds them by name, as the search box does
        EditText search = staff.findViewById(R.id.search_ed);
        search.setText("钱新工");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppHost.screenText(staff), AppHost.runUntil(() -> AppHost.screenText(staff).contains("钱新工"), 10000));
        String shown = AppHost.screenText(staff);
        assertTrue(shown, shown.contains("工程部"));
    }

    private static View organisationView(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentOrganization && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    private static void fill(CustomAttrs row, String text, int choice) {
        row.inputStr = text;
        row.choiseId = choice;
    }

    @SuppressWarnings("unchecked")
    private static List<CustomAttrs> list(Activity form, String name) throws Exception {
        Field field = AddStaffActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        List<CustomAttrs> list = (List<CustomAttrs>) field.get(form);
        assertNotNull(list);
        return list;
    }
}
