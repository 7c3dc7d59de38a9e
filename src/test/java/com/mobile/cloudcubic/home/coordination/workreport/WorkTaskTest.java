/*
 * Robolectric tests for the task module, each run against a new AppServer started before it and
 * stopped after it. The longest test carries one task from the admin's form (executors picked,
 * picture attached) through the executor raising its completion rate to the creator ending it. It
 * then checks that both users' lists move the task to 已完成. Three shorter tests set start and end
 * times through pick(), which drives the DateTimeDialog, and check the form's refusals, shown as
 * toasts. One of them moves the JVM's default time zone and restores it in finally.
 */
package com.mobile.cloudcubic.home.coordination.workreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.activity.AddMissionActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.MissionDeailActivity;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Tasks (module 1100400): a task created with a picture and assigned by the admin, shown with it and progressed by its executor, finished by its creator, its state in both users' lists. */
@RunWith(RobolectricTestRunner.class)
public class WorkTaskTest {
    /**
     * Task title shared by the creating test, openTask and assertFinished, which all find the task
     * by this exact text.
     */
    private static final String TITLE = "锦绣路工地油漆验收";
    /**
     * Each test's own server, started in start() and stopped in stop().
     */
    private AppServer server;

    @Before
    public void start() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aTaskIsAssignedProgressedAndFinishedAndItsStateShowsInBothUsersLists() throws Exception {
        ActivityController<? extends Activity> main = AppHost.signIn("13800000001", "admin123");
        // The current list shows an unfinished seeded task and hides a finished one.
        Activity home = AppHost.openModule(main.get(), "1100400", "任务").get();
        // the current tasks show the unfinished ones only
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(home).contains("七莘路工地木工进场"), 10000));
        assertFalse(AppHost.screenText(home).contains("龙华中路水电验收"));

        home.findViewById(R.id.iv_add).performClick();
        Intent started = AppHost.startedActivity(5000);
        assertEquals(AddMissionActivity.class.getName(), started.getComponent().getClassName());
        Activity add = AppHost.launch(started);
        ((EditText) add.findViewById(R.id.et_title)).setText(TITLE);
        ((EditText) add.findViewById(R.id.et_content)).setText("检查墙面乳胶漆并签字");
        ((TextView) add.findViewById(R.id.tv_start_time)).setText("2027-01-05 09:00");
        // Commit with no executor picked is refused with a toast before anything is sent.
        add.findViewById(R.id.tv_commit).performClick();
        assertEquals("执行人不能为空！", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.line_add_visible).performClick();
        Activity picker = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(picker).contains("张工长"), 10000));
        // a finger on the person's box makes the pick
        View row = (View) AppHost.find(picker.getWindow().getDecorView(), "张工长", false).getParent();
        // Scrolls the row into view so the touch lands on its box.
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        // touch delivers a finger event to the box, unlike performClick.
        AppHost.touch(row.findViewById(R.id.cb_check));
        // 确定(1) shows the picker counted the one box just touched.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(picker).contains("确定(1)"), 5000));
        // Tapping the second name adds them, making two picks before the confirm.
        assertTrue(AppHost.tap(picker, "李设计"));
        picker.findViewById(R.id.tv_check).performClick();
        // both show side by side beside 执行人员, within the screen's width
        View strip = add.findViewById(R.id.recyv_visible);
        assertTrue(AppHost.runUntil(() -> AppHost.find(strip, "李设计", false) != null, 5000));
        Rect foreman = AppHost.onScreen(AppHost.find(strip, "张工长", false));
        Rect designer = AppHost.onScreen(AppHost.find(strip, "李设计", false));
        Rect word = AppHost.onScreen(AppHost.find(add.findViewById(R.id.line_add_visible), "执行人员", false));
        // Three conditions: the 执行人员 label ends before either chip starts, the two chips do not
        // overlap, and both end within the display width.
        assertTrue(foreman + " " + designer, word.right <= Math.min(foreman.left, designer.left)
                && (foreman.right <= designer.left || designer.right <= foreman.left)
                && Math.max(foreman.right, designer.right) <= add.getResources().getDisplayMetrics().widthPixels);
        // a picture from the album: the picker answers with the chosen file
        add.findViewById(R.id.pai_photo).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(add, "从相册选择"), 3000));
        // pickerAnswers delivers the picture file as the album's result.
        AppHost.pickerAnswers(add, "paint.jpg");
        add.findViewById(R.id.tv_commit).performClick();
        // off Wi-Fi the form asks first
        AppHost.runUntil(() -> AppHost.tap(add, "继续上传"), 2000);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(home).contains(TITLE), 10000));

        signOut(main);
        main = AppHost.signIn("13800000003", "site123");
        Activity executing = AppHost.openModule(main.get(), "1100400", "任务").get();
        // openTask taps the title and checks that the detail screen is the one started.
        Activity detail = openTask(executing);
        // 0% is the new task's completion rate.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(detail).contains("0%"), 10000));
        // with its picture
        TextView pictures = detail.findViewById(R.id.tv_image_count);
        assertTrue(AppHost.runUntil(() -> "1张".equals(pictures.getText().toString()), 10000));
        detail.findViewById(R.id.completionrate).performClick();
        // The completion rate is entered in the dialog that the click opened.
        Dialog rate = AppHost.latestDialog();
        // the dialog names what it takes: 完工率, the rate in % between - and +
        assertTrue(AppHost.screenText(detail), AppHost.screenText(detail).contains("[dialog]\n完工率\n-\n0\n%\n+"));
        ((EditText) rate.findViewById(R.id.number_complement_percent)).setText("60");
        // 确定 sends the rate, and the detail shows 60% once the server answers.
        assertTrue(AppHost.tap(detail, "确定"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(detail).contains("60%"), 10000));

        signOut(main);
        main = AppHost.signIn("13800000001", "admin123");
        Activity created = AppHost.openModule(main.get(), "1100400", "任务").get();
        Activity own = openTask(created);
        // The creator sees the executor's 60%, read back from the server.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(own).contains("60%"), 10000));
        own.findViewById(R.id.all_operation_btn).performClick();
        // First tap picks 结束任务 in the operation menu, second confirms it in the dialog with the
        // same label.
        assertTrue(AppHost.tap(own, "结束任务"));
        assertTrue(AppHost.tap(own, "结束任务"));
        assertTrue(AppHost.runUntil(() -> "任务已结束".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // "已完成 2" is the seeded finished task plus this one. The list is reopened so it loads
        // anew.
        assertFinished(AppHost.openModule(main.get(), "1100400", "任务").get(), "已完成 2");

        signOut(main);
        main = AppHost.signIn("13800000003", "site123");
        // The executor's list must show the same finished state.
        assertFinished(AppHost.openModule(main.get(), "1100400", "任务").get(), "已完成 2");
    }

    /** At 22:xx on the phone's clock a start of today 11:40 is refused and one of 23:50 taken (the check once read the clock in 12 hours). */
    @Test
    public void aStartEarlierTodayThanTheClockIsRefusedInTheEveningAndALaterOneTaken() throws Exception {
        // the phone's zone puts its clock at 22:xx, whatever the hour where the test runs
        TimeZone zone = TimeZone.getDefault();
        // Worked case: at utcHour 5, (22−5+36)%24−12 = −7, giving GMT-07:00 and a local hour of
        // 5−7, which is 22 the previous day. At 20 it is +02:00, again 22. The offset stays within
        // −12..+11, and +36 keeps the % operand positive.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (22 - utcHour + 36) % 24 - 12)));
        // The finally restores the saved zone so later tests run on the usual clock.
        try {
            ActivityController<? extends Activity> main = AppHost.signIn("13800000001", "admin123");
            Activity home = AppHost.openModule(main.get(), "1100400", "任务").get();
            home.findViewById(R.id.iv_add).performClick();
            Activity add = AppHost.launch(AppHost.startedActivity(5000));
            TextView start = add.findViewById(R.id.tv_start_time);
            // Today at 11:40 is earlier than the 22:xx clock, so the start stays empty and the
            // toast explains why.
            String today = pick(add, "开始时间", 0, 11, 40);
            assertEquals("", start.getText().toString());
            assertEquals("开始时间不能小于当前时间！", ShadowToast.getTextOfLatestToast());
            // 23:50 today is later than the clock and is taken, formatted as the day pick()
            // returned plus the time.
            pick(add, "开始时间", 0, 23, 50);
            assertEquals(today + " 23:50", start.getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** With a start of tomorrow 12:10 an end of 11:00 that day is refused and one of 13:00 taken (the check once read 12:10 in 12 hours, as 00:10). */
    @Test
    public void anEndBeforeANoonStartIsRefusedAndALaterOneTaken() throws Exception {
        ActivityController<? extends Activity> main = AppHost.signIn("13800000001", "admin123");
        Activity home = AppHost.openModule(main.get(), "1100400", "任务").get();
        home.findViewById(R.id.iv_add).performClick();
        Activity add = AppHost.launch(AppHost.startedActivity(5000));
        TextView end = add.findViewById(R.id.tv_end_time);
        // The start must be tomorrow, so it passes the current-time check at any hour.
        String tomorrow = pick(add, "开始时间", 1, 12, 10);
        assertEquals(tomorrow + " 12:10", ((TextView) add.findViewById(R.id.tv_start_time)).getText().toString());
        // 11:00 on the same day is before the 12:10 start, so the end stays empty.
        pick(add, "结束时间", 1, 11, 0);
        assertEquals("", end.getText().toString());
        assertEquals("结束时间不能小于开始时间！", ShadowToast.getTextOfLatestToast());
        // 13:00 follows 12:10 and is taken.
        pick(add, "结束时间", 1, 13, 0);
        assertEquals(tomorrow + " 13:00", end.getText().toString());
    }

    /** With tomorrow 12:10 to 13:00 picked, a start moved to 14:00 that day (past the end) is refused. */
    @Test
    public void aStartMovedPastThePickedEndIsRefused() throws Exception {
        ActivityController<? extends Activity> main = AppHost.signIn("13800000001", "admin123");
        Activity home = AppHost.openModule(main.get(), "1100400", "任务").get();
        home.findViewById(R.id.iv_add).performClick();
        Activity add = AppHost.launch(AppHost.startedActivity(5000));
        TextView start = add.findViewById(R.id.tv_start_time);
        String tomorrow = pick(add, "开始时间", 1, 12, 10);
        pick(add, "结束时间", 1, 13, 0);
        // Moving the start to 14:00, past the 13:00 end, is refused, and the start keeps 12:10.
        pick(add, "开始时间", 1, 14, 0);
        assertEquals(tomorrow + " 12:10", start.getText().toString());
        assertEquals("结束时间不能小于开始时间！", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the field's label, turns the picker to the day that many days from today at the hour and minute and confirms; gives that day (yyyy-MM-dd). */
    private static String pick(Activity add, String label, int days, int hour, int minute) {
        // Tapping the label opens the picker, which is found as the last showing DateTimeDialog.
        assertTrue(AppHost.tap(add, label));
        Dialog picker = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            picker = shown instanceof DateTimeDialog && shown.isShowing() ? shown : picker;
        }
        assertTrue("no time picker", picker != null);
        // Uses the default time zone, so the time-zone test's zone decides what counts as today.
        Calendar now = Calendar.getInstance();
        now.add(Calendar.DAY_OF_MONTH, days);
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) picker.findViewById(R.id.timePicker)).setCurrentHour(hour);
        ((TimePicker) picker.findViewById(R.id.timePicker)).setCurrentMinute(minute);
        picker.findViewById(R.id.determine_tx).performClick();
        // %tF formats that calendar as yyyy-MM-dd, the day part the fields show.
        return String.format("%tF", now);
    }

    /** The list's current tasks no longer hold the task; its 已完成 chip shows it. */
    private static void assertFinished(Activity list, String chip) throws Exception {
        // Waits for the chip's count, then checks the task has left the current list.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains(chip), 10000));
        assertFalse(AppHost.screenText(list).contains(TITLE));
        // Clicking the chip switches the list to the finished tasks, where the task must appear.
        chip(list.getWindow().getDecorView(), chip).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains(TITLE), 10000));
    }

    /** The state chip (a CheckBox) that reads the given text. */
    private static View chip(View view, String text) {
        // Depth-first search. Only a CheckBox with exactly this text matches, and null means no
        // such chip.
        if (view instanceof CheckBox && text.contentEquals(((CheckBox) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = chip(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Activity openTask(Activity list) throws Exception {
        // Waits until the title can be tapped, that is, until the list has loaded it.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, TITLE), 10000));
        Intent started = AppHost.startedActivity(5000);
        assertEquals(MissionDeailActivity.class.getName(), started.getComponent().getClassName());
        return AppHost.launch(started);
    }

    /** Mine tab, settings, 退出 and its confirmation, as a person signs out. */
    private static void signOut(ActivityController<? extends Activity> main) throws Exception {
        // Resumes the main screen and drains the intents it started by itself, so startedActivity
        // then gets the settings screen.
        main.resume();
        while (AppHost.nextStartedActivity() != null) {
            // drops what the main screen started on its own
        }
        // tab_rb_d shows the Mine tab. Its site_re row exists only once built, hence the wait.
        main.get().findViewById(R.id.tab_rb_d).performClick();
        assertTrue(AppHost.runUntil(() -> main.get().findViewById(R.id.site_re) != null, 5000));
        main.get().findViewById(R.id.site_re).performClick();
        Activity settings = AppHost.launch(AppHost.startedActivity(5000));
        settings.findViewById(R.id.esc_linear).performClick();
        assertTrue(AppHost.tap(settings, "退出"));
        assertTrue(AppHost.runUntil(settings::isFinishing, 10000));
        // Utils.isUser reading false shows the sign-out took effect before the next signIn.
        assertFalse(Utils.isUser(settings));
    }
}
