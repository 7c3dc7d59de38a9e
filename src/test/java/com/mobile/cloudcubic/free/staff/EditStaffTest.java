package com.mobile.cloudcubic.free.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

/** A manager renames a staff member from their details: the details and the staff list show the new name. */
@RunWith(RobolectricTestRunner.class)
public class EditStaffTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aRenamedStaffMemberShowsInTheirDetailsAndTheList() throws Exception {
        server = AppHost.startServer();
        // 张工长 holds the title 主案设计师
        server.store().find("users", 3).getJSONObject("staff").put("tradesinfo", "2");
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity staff = AppHost.openModule(main, "1050100", "员工管理").get();
        ListView list = staff.findViewById(R.id.id_list_view);
        // a person brings them up by Z on the letter bar: their row's 职位 tag stands clear of the bar, a touch at the row's end opens them
        assertTrue(AppHost.showByLetter(staff, "Z", "张工长"));
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            row = texts(list.getChildAt(i)).contains("张工长") ? list.getChildAt(i) : row;
        }
        View tag = row.findViewById(R.id.position_tx);
        Rect bar = AppHost.onScreen(staff.findViewById(R.id.side_letter_bar)), tagAt = AppHost.onScreen(tag);
        assertTrue(tagAt + " under the bar " + bar, tag.isShown() && !Rect.intersects(tagAt, bar));
        AppHost.touch(row, row.getWidth() - 1, (tag.getTop() + tag.getBottom()) / 2);
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(details, "编辑"), 10000));
        ActivityController<? extends Activity> controller = AppHost.controller(AppHost.startedActivity(5000));
        Activity form = controller.get();
        assertTrue(AppHost.runUntil(() -> AppHost.field(form, "姓名") != null
                && "张工长".equals(AppHost.field(form, "姓名").getText().toString()), 10000));

        // the name is typed into the name row
        AppHost.field(form, "姓名").setText("张建国");
        form.findViewById(R.id.customer_add_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("修改成功"), 10000));
        assertEquals("张建国", server.store().find("users", 3).getString("realName"));
        assertEquals("2", server.store().find("users", 3).getJSONObject("staff").getString("tradesinfo"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("张建国"), 10000));
        assertTrue(AppHost.runUntil(() -> rowOf(list, "张建国") >= 0, 10000));
        controller.destroy();
    }

    /** The position of the list's row that shows the text, or -1. */
    private static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    private static String texts(View view) {
        StringBuilder found = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return found.toString();
    }
}
