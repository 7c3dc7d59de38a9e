/*
 * Adds a staff member through a department's add-member form and checks the result in the
 * organisation tab; a second test checks that a 15-digit ID number fills the birthday. The form is
 * filled field by field through choice dialogs, a date dialog and a role picker whose result comes
 * back through receiveResult. A first submit without a name must be refused with a toast and no
 * stored user; a second submit with the name must create the user. The organisation tab's staff
 * list is then searched by the new name.
 */
package com.mobile.cloudcubic.free.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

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
        // The controller is kept so the main screen can be reached later for the organisation tab.
        ActivityController<? extends Activity> main = AppHost.signIn("13800000001", "admin123");

        // 部门管理 -> 工程部 -> 添加成员
        Activity departments = AppHost.openModule(main.get(), "1050400", "部门管理").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(departments).contains("工程部"), 10000));
        AppHost.tap(departments, "工程部");
        Activity department = AppHost.controller(AppHost.startedActivity(5000)).get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(department).contains("张工长"), 10000));
        department.findViewById(R.id.add_member_tx).performClick();
        Intent add = AppHost.startedActivity(5000);
        // The department screen passes its own id in the add intent; 3 is the id of the department
        // tapped above.
        assertEquals(3, add.getIntExtra("departmentId", 0));
        ActivityController<? extends Activity> controller = AppHost.controller(add);
        Activity form = controller.get();
        // Waits until the form has filled in the employee number, which shows it has loaded its
        // defaults.
        assertTrue(AppHost.runUntil(() -> AppHost.field(form, "员工编号").length() > 0, 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("工程部"), 10000));

        // an empty name is refused by the form itself
        pick(form, "性别", "男");
        AppHost.field(form, "手机号码").setText("13800002990");
        pick(form, "学历", "本科");
        assertTrue(AppHost.tap(form, "职务权限"));
        ActivityController<? extends Activity> picker = AppHost.controller(AppHost.startedActivity(5000));
        Activity roles = picker.get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(roles, "工长"), 10000));
        assertTrue(AppHost.tap(roles, "选择"));
        // The picker's result goes to the form paired with the picker's own intent. The picker is
        // then destroyed, since nothing else ends it.
        shadowOf(form).receiveResult(roles.getIntent(), shadowOf(roles).getResultCode(), shadowOf(roles).getResultIntent());
        picker.destroy();
        assertTrue(AppHost.tap(form, "入职日期"));
        ((AlertDialog) AppHost.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.field(form, "登录帐号").setText("site2990");
        AppHost.field(form, "登录密码").setText("13800002990");
        form.findViewById(R.id.customer_add_btn).performClick();
        // The refusal happens without any request: the toast shows and no user with the mobile
        // number is stored.
        assertTrue(AppHost.runUntil(() -> "必填项不能为空！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(null, server.store().first("users", "mobile", "13800002990"));

        AppHost.field(form, "姓名").setText("钱新工");
        form.findViewById(R.id.customer_add_btn).performClick();
        // With the name set, the same button creates the user, found in the store by mobile
        // number.
        assertTrue(AppHost.runUntil(() -> server.store().first("users", "mobile", "13800002990") != null, 10000));
        controller.destroy();

        // 组织 tab -> 内部员工: the new member is listed under the department
        main.get().findViewById(R.id.tab_rb_b).performClick();
        assertTrue(AppHost.runUntil(() -> organisationView(main.get()) != null
                && AppHost.screenText(main.get()).contains("示例装饰工程有限公司"), 10000));
        View organisation = organisationView(main.get());
        // Takes the pending started intent off first, so the wait below receives the one that the
        // staff tap starts.
        AppHost.nextStartedActivity();
        organisation.findViewById(R.id.free_staff_linear).performClick();
        Activity staff = AppHost.controller(AppHost.startedActivity(5000)).get();
        // Unfiltered, the list must hold every stored user of company 1, including the new one.
        assertTrue(AppHost.runUntil(() -> ((ListView) staff.findViewById(R.id.id_list_view)).getCount()
                == server.store().where("users", "companyId", 1).size(), 10000));
        // a person finds them by name, as the search box does
        EditText search = staff.findViewById(R.id.search_ed);
        search.setText("钱新工");
        // setText alone does not search; onEditorAction with IME_ACTION_SEARCH runs the search as
        // the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Exactly one row matches the new name, and the screen text is the failure message.
        assertTrue(AppHost.screenText(staff), AppHost.runUntil(() -> ((ListView) staff.findViewById(R.id.id_list_view)).getCount() == 1, 10000));
        String shown = AppHost.screenText(staff);
        assertTrue(shown, shown.contains("工程部"));
    }

    /**
     * Returns the view of the organisation fragment attached to the main screen, or null when that
     * fragment is absent or its view has not been created yet.
     */
    private static View organisationView(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentOrganization && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** Taps the row, picks the choice in its dialog and confirms. */
    private static void pick(Activity form, String label, String choice) throws InterruptedException {
        // Each step asserts, so a missing label, a choice that does not appear within 3 s, or a
        // missing confirm button fails at that step.
        assertTrue(AppHost.tap(form, label));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, choice), 3000));
        assertTrue(AppHost.tap(form, "确定"));
    }

    @Test
    public void anOldStyleIdNumberFillsItsBirthday() throws Exception {
        server = AppHost.startServer();
        ActivityController<? extends Activity> main = AppHost.signIn("13800000001", "admin123");
        Activity departments = AppHost.openModule(main.get(), "1050400", "部门管理").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(departments).contains("工程部"), 10000));
        AppHost.tap(departments, "工程部");
        Activity department = AppHost.controller(AppHost.startedActivity(5000)).get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(department).contains("张工长"), 10000));
        department.findViewById(R.id.add_member_tx).performClick();
        ActivityController<? extends Activity> controller = AppHost.controller(AppHost.startedActivity(5000));
        Activity form = controller.get();
        // The form builds its fields after loading, so this waits for the ID field to exist.
        assertTrue(AppHost.runUntil(() -> AppHost.field(form, "身份证号") != null, 10000));

        // a 15-digit number holds the birthday as 900307: leaving the box fills 生日 with 1990.03.07
        EditText id = AppHost.field(form, "身份证号");
        // The ID box gets focus first, so moving focus to the name box counts as leaving it, and
        // leaving it is when the birthday is filled.
        id.requestFocus();
        id.setText("110105900307123");
        AppHost.field(form, "姓名").requestFocus();
        // The screen text is the failure message, so it shows what the birthday got instead.
        assertTrue(AppHost.screenText(form), AppHost.runUntil(() -> AppHost.screenText(form).contains("1990.03.07"), 5000));
        // Destroys the form, which nothing else ends.
        controller.destroy();
    }
}
