/*
 * Covers the worker edit form opened from the worker module's list, against AppServer. The first
 * test changes the name, job level, 外联 and both ID-card photos and saves. It then reopens the
 * worker to check what was kept, saves again, reopens once more and deletes. The second test keeps
 * both photos, gets a save refused for an empty name, picks a new front only and checks that the
 * front changed while the back stayed. The helpers read the 外联 picker's tick and the String tags
 * that the form puts on the two photo views.
 */
package com.mobile.cloudcubic.free.staff.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** A worker tapped in 工人 opens filled in; the name, job level, 外联 and ID-card photos saved there show in the list and when reopened, and a deleted worker leaves it. */
@RunWith(RobolectricTestRunner.class)
public class EditWorkerTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** Whether the 外联 picker's row of 钱经理 shows its tick. */
    private static boolean qianTicked(Activity picker) {
        // Starts at the view showing the text and climbs its parents to the enclosing
        // planclick_rela row; the text must sit inside such a row, or the climb fails.
        View row = AppHost.find(picker.getWindow().getDecorView(), "钱经理", true);
        while (row.getId() != R.id.planclick_rela) {
            row = (View) row.getParent();
        }
        // The box is looked up inside that row, so another row's box is never read.
        return ((CheckBox) row.findViewById(R.id.plan_check)).isChecked();
    }

    /** A tap on an ID-card side opens the album; the picker answers with the chosen file. */
    private static void pickCard(Activity form, int side, String name) throws Exception {
        form.findViewById(side).performClick();
        AppHost.pickerAnswers(form, name);
    }

    /** Whether both ID-card sides show a photo kept on the server. */
    private static boolean cardsKept(Activity form) {
        String front = (String) form.findViewById(R.id.card_just_img).getTag();
        String back = (String) form.findViewById(R.id.card_back_img).getTag();
        // Both tags must pass Utils.isImageFileUrl and differ, so the same photo on both sides
        // does not count as kept; equals is reached only after both checks pass.
        return Utils.isImageFileUrl(front) && Utils.isImageFileUrl(back) && !front.equals(back);
    }

    @Test
    public void anEditedWorkerIsListedUnderTheNewNameAndADeletedOneIsGone() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity workers = AppHost.openModule(main, "1050300", "工人").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(workers).contains("吴木工"), 10000));

        assertTrue(AppHost.tap(workers, "吴木工"));
        // A controller is used so the test can destroy the form itself after saving.
        ActivityController<? extends Activity> edit = AppHost.controller(AppHost.startedActivity(5000));
        Activity form = edit.get();
        assertTrue(AppHost.runUntil(() -> AppHost.field(form, "姓名") != null
                && "吴木工".equals(AppHost.field(form, "姓名").getText().toString()), 10000));
        // The work type can load after the name, so it is polled separately.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("木工"), 10000));
        AppHost.field(form, "姓名").setText("吴木匠");
        // the job level is picked in the form's own list of the company's levels
        assertTrue(AppHost.tap(form, "岗位级别"));
        // The level list loads after the tap, so tapping an entry is retried until the entry
        // appears.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "高级工"), 10000));
        assertTrue(AppHost.tap(form, "确定"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("高级工"), 5000));
        // the 外联 is picked by touch in the app's own picker
        assertTrue(AppHost.tap(form, "外联"));
        Intent started = AppHost.startedActivity(5000);
        Activity party = AppHost.launch(started);
        // The picker is scrolled through the letter bar to the entry, which must start unticked.
        assertTrue(AppHost.showByLetter(party, "Q", "钱经理"));
        assertFalse(qianTicked(party));
        AppHost.touch(AppHost.find(party.getWindow().getDecorView(), "钱经理", true));
        // The tick follows the touch later, so it is polled.
        assertTrue(AppHost.runUntil(() -> qianTicked(party), 3000));
        assertTrue(AppHost.tap(party, "确定"));
        // The picker's result code and intent are handed back to the form through its shadow,
        // using the intent that started the picker.
        shadowOf(form).receiveResult(started, shadowOf(party).getResultCode(), shadowOf(party).getResultIntent());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("钱经理"), 5000));
        // Two distinct files are picked, so the inequality check in cardsKept can pass.
        pickCard(form, R.id.card_just_img, "front.jpg");
        pickCard(form, R.id.card_back_img, "back.jpg");
        assertTrue(AppHost.tap(form, "保存"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(workers).contains("吴木匠"), 10000));
        assertEquals(3, server.store().find("workers", 3).getIntValue("jobLevel"));
        // The form is destroyed before the reopen, so only one edit form is open at a time.
        edit.destroy();

        // reopened, it shows what was saved, its photos too, which a save keeps; deleted there, it leaves the list
        assertTrue(AppHost.tap(workers, "吴木匠"));
        ActivityController<? extends Activity> reopened = AppHost.controller(AppHost.startedActivity(5000));
        // The reopened form must show both photos from the server before it is saved again.
        assertTrue(AppHost.runUntil(() -> cardsKept(reopened.get()), 10000));
        // A save with no changes must succeed and must not drop the photos, which the next reopen
        // checks.
        assertTrue(AppHost.tap(reopened.get(), "保存"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(reopened.get()).contains("保存成功"), 10000));
        reopened.destroy();
        assertTrue(AppHost.tap(workers, "吴木匠"));
        ActivityController<? extends Activity> again = AppHost.controller(AppHost.startedActivity(5000));
        Activity second = again.get();
        assertTrue(AppHost.runUntil(() -> AppHost.field(second, "姓名") != null
                && "吴木匠".equals(AppHost.field(second, "姓名").getText().toString()), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(second).contains("高级工")
                && AppHost.screenText(second).contains("钱经理") && cardsKept(second), 10000));
        // its picker opens with the kept 外联 ticked
        assertTrue(AppHost.tap(second, "外联"));
        Activity kept = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.showByLetter(kept, "Q", "钱经理"));
        // The picker opened from the saved worker starts with the kept 外联 ticked.
        assertTrue(qianTicked(kept));
        second.findViewById(R.id.customer_add_btn).performClick();
        // Clicking customer_add_btn brings up a confirmation, and tapping 确定 answers it, which
        // deletes the worker.
        assertTrue(AppHost.tap(second, "确定"));
        // 黄泥瓦 was listed before: wait for the reloaded list, which no longer holds 吴木匠
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(workers).contains("黄泥瓦")
                && !AppHost.screenText(workers).contains("吴木匠"), 10000));
        // The worker record is gone from the store as well as from the list.
        assertEquals(null, server.store().find("workers", 3));
        again.destroy();
    }

    @Test
    public void aFrontPickedAfterARefusedSaveReplacesTheKeptFrontOnly() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity workers = AppHost.openModule(main, "1050300", "工人").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(workers).contains("吴木工"), 10000));
        assertTrue(AppHost.tap(workers, "吴木工"));
        ActivityController<? extends Activity> edit = AppHost.controller(AppHost.startedActivity(5000));
        Activity form = edit.get();
        assertTrue(AppHost.runUntil(() -> AppHost.field(form, "姓名") != null
                && "吴木工".equals(AppHost.field(form, "姓名").getText().toString()), 10000));
        pickCard(form, R.id.card_just_img, "front.jpg");
        pickCard(form, R.id.card_back_img, "back.jpg");
        assertTrue(AppHost.tap(form, "保存"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("保存成功"), 10000));
        edit.destroy();

        // reopened with both photos kept, a save refused for the empty name, then a new front and a save
        assertTrue(AppHost.tap(workers, "吴木工"));
        ActivityController<? extends Activity> reopened = AppHost.controller(AppHost.startedActivity(5000));
        Activity kept = reopened.get();
        assertTrue(AppHost.runUntil(() -> cardsKept(kept), 10000));
        // The kept tags are read before any change, so the final reopen can be compared against
        // them.
        String front = (String) kept.findViewById(R.id.card_just_img).getTag();
        String back = (String) kept.findViewById(R.id.card_back_img).getTag();
        AppHost.field(kept, "姓名").setText("");
        assertTrue(AppHost.tap(kept, "保存"));
        // The refused save leaves the form open with its photos, and the name is filled in again
        // below before the next save.
        assertTrue(AppHost.runUntil(() -> "必填项不能为空！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        AppHost.field(kept, "姓名").setText("吴木工");
        // Only the front is replaced; the back keeps its kept photo.
        pickCard(kept, R.id.card_just_img, "front2.jpg");
        assertTrue(AppHost.tap(kept, "保存"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(kept).contains("保存成功"), 10000));
        reopened.destroy();

        assertTrue(AppHost.tap(workers, "吴木工"));
        ActivityController<? extends Activity> again = AppHost.controller(AppHost.startedActivity(5000));
        Activity second = again.get();
        assertTrue(AppHost.runUntil(() -> cardsKept(second), 10000));
        // The front's tag differs from the first kept one while the back's is identical, which
        // shows the new front replaced only its own side.
        assertFalse(front.equals(second.findViewById(R.id.card_just_img).getTag()));
        assertEquals(back, second.findViewById(R.id.card_back_img).getTag());
        again.destroy();
    }
}
