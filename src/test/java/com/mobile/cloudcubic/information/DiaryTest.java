/*
 * Exercises the diary screens under Robolectric against a local test server started before and
 * stopped after each test. Tests sign in, open 我的日记 through myDiaries, open the seed diary book
 * through openBook, and drive forms by tapping their buttons, answering the picture picker with a
 * small JPEG written to the cache directory. Results are checked both on freshly opened screens
 * and, where counts matter, in the server's store of diary entries. Queued started intents are
 * drained before a tap, so the next startedActivity call returns the activity that tap started.
 */
package com.mobile.cloudcubic.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.MainActivity;
import com.mobile.cloudcubic.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.AppServer;

/**
 * Diaries: from the mine tab's 我的日记 an entry with a picture is written into the seed diary book (an empty record
 * refused) and shows in it, an unaudited one is edited and deleted, and a diary book created with a cover is listed; from the 资讯 tab the diary opens and a
 * comment on its entry shows.
 */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest {
    private AppServer server;

    @Before
    public void start() throws Exception {
        // A new server for each test, so entries written by one test never reach another.
        server = AppHost.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aDiaryWrittenWithAPictureShowsInTheDiaryBook() throws Exception {
        // Only the main activity is kept; its controller is not needed here.
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity books = myDiaries(main);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(books).contains("三室两厅的水电改造"), 10000));
        Activity book = openBook(books);

        // On the book screen this button starts the entry form, which the next line launches.
        book.findViewById(R.id.all_operation_btn).performClick();
        Activity form = AppHost.launch(AppHost.startedActivity(5000));
        TextView stage = form.findViewById(R.id.xuanze_btn);
        // Submitting before anything is filled in must be refused with 记录不能为空.
        form.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("记录不能为空"), 5000));
        // The refusal dialog is closed so later dialogs are the latest one.
        AppHost.latestDialog().dismiss();

        ((EditText) form.findViewById(R.id.jilu_edit)).setText("卫生间闭水试验四十八小时，无渗漏。");
        // The stage button opens a dialog of stages; the label is awaited before choosing, because
        // its text fills in after the dialog appears.
        stage.performClick();
        Dialog stages = AppHost.latestDialog();
        assertTrue(AppHost.runUntil(() -> "泥木阶段".contentEquals(((TextView) stages.findViewById(R.id.mud_wood_stage)).getText()), 5000));
        stages.findViewById(R.id.mud_wood_stage).performClick();
        stages.findViewById(R.id.queding_zx).performClick();
        // After confirming, the chosen stage is copied to the button at once, so no wait is
        // needed.
        assertEquals("泥木阶段", stage.getText().toString());

        form.findViewById(R.id.pai_photo).performClick();
        // Retried up to 3000 ms until the album option is on screen and tapped.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "从相册选择"), 3000));
        choosePicture(form);
        form.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("日记发布成功"), 10000));
        // The seed book, diaryId 1, holds 3 entries, so one new entry makes 4, and index 3 is
        // taken as the new one with its uploaded picture path.
        List<JSONObject> entries = server.store().where("diaryEntries", "diaryId", 1);
        assertEquals(4, entries.size());
        assertTrue(entries.get(3).getString("images").startsWith("/UploadFiles/"));

        // Reopened so the book reloads its entries from the server.
        Activity again = openBook(books);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("卫生间闭水试验四十八小时，无渗漏。"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("泥木阶段"), 10000));
        // the book's header counts its entries, the new one with them
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("(4)篇"), 10000));
        GridView pictures = again.findViewById(R.id.diary_gridview);
        // The one picture chosen above gives one cell in the entry's grid.
        assertEquals(1, pictures.getAdapter().getCount());
    }

    @Test
    public void anUnauditedEntryIsEditedAndThenDeleted() throws Exception {
        Activity books = myDiaries(AppHost.signIn("13800000001", "admin123").get());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(books).contains("三室两厅的水电改造"), 10000));
        Activity book = openBook(books);
        // Waits for the seeded entry that has not been audited yet.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(book).contains("瓷砖进场，下周开始铺贴。"), 10000));
        // only the unaudited entry has the buttons
        assertTrue(AppHost.tap(book, "编辑"));
        // The form opened by 编辑 is filled with the entry's record and stage.
        Activity form = AppHost.launch(AppHost.startedActivity(5000));
        EditText record = form.findViewById(R.id.jilu_edit);
        assertTrue(AppHost.runUntil(() -> "瓷砖进场，下周开始铺贴。".contentEquals(record.getText()), 10000));
        assertEquals("泥木阶段", ((TextView) form.findViewById(R.id.xuanze_btn)).getText().toString());
        record.setText("瓷砖进场验收合格，下周开始铺贴。");
        form.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("修改成功"), 10000));

        Activity edited = openBook(books);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(edited).contains("瓷砖进场验收合格，下周开始铺贴。"), 10000));
        assertTrue(AppHost.tap(edited, "删除"));
        // Retried until the confirm dialog appears and its button is tapped.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(edited, "确认"), 3000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(edited).contains("删除成功"), 10000));
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(edited).contains("瓷砖进场验收合格"), 10000));
        // The 3 seed entries less the deleted one leave 2.
        assertEquals(2, server.store().where("diaryEntries", "diaryId", 1).size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDiaryBookCreatedWithACoverIsListedInMyDiaries() throws Exception {
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity books = myDiaries(main);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(books).contains("三室两厅的水电改造"), 10000));
        // On the book list this button starts the form that creates a book.
        books.findViewById(R.id.all_operation_btn).performClick();
        Activity form = AppHost.launch(AppHost.startedActivity(5000));
        form.findViewById(R.id.all_operation_btn).performClick();
        // Submitting with no cover is refused with 项目图片必须添加.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("项目图片必须添加"), 5000));
        AppHost.latestDialog().dismiss();

        ((EditText) form.findViewById(R.id.rijtitle_ed)).setText("老房翻新记");
        ((EditText) form.findViewById(R.id.address_ed)).setText("七莘路88号1201");
        // Starts the picture picker that the lines below answer.
        form.findViewById(R.id.project_inten).performClick();
        // the form shows the chosen photo through ImageView.setImageURI: the host opens the file (surefire opens java.io)
        // and decodes it with Robolectric's native graphics (the legacy ones decode no file descriptor on API 35)
        File cover = new File(form.getCacheDir(), "cover.jpg");
        // A 40 by 30 JPEG, small enough to decode quickly and wide enough to check below.
        assertTrue(ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", cover));
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(cover.getPath());
        // The picker's answer carries the chosen paths under selector_results, as a string list.
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selector_results", chosen));
        // A drawable 40 wide shows that the written file was decoded and shown.
        assertEquals(40, ((ImageView) form.findViewById(R.id.riji_img)).getDrawable().getIntrinsicWidth());
        form.findViewById(R.id.all_operation_btn).performClick();
        // The form finishing is the sign that the book was saved.
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));

        Activity again = myDiaries(main);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("老房翻新记"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("七莘路88号1201"), 10000));
    }

    @Test
    public void aCommentOnADiaryShowsUnderItsEntry() throws Exception {
        // Signs in only for the session; the main activity used below is built after the setting
        // changes.
        AppHost.signIn("13800000001", "admin123");
        // a company without a custom domain has the 资讯 tab, which lists the diaries
        RuntimeEnvironment.getApplication().getSharedPreferences("cloudiomain", Application.MODE_PRIVATE).edit()
                .putBoolean("isdio", false).commit();
        // A new MainActivity is built after the commit, so its tabs are laid out from the changed
        // setting.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_rb_a).performClick();
        // A longer bound, since the tab's first load runs behind the new main screen's start.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(main).contains("三室两厅的水电改造"), 15000));
        while (AppHost.nextStartedActivity() != null) {
            // drops what the start opened
        }
        // the tab's 日记 lists its diaries alone
        main.findViewById(R.id.info_diary).performClick();
        // The tab's 日记 button starts the diary list, which is launched here.
        Activity diaries = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(diaries).contains("三室两厅的水电改造"), 10000));
        // The absent question title shows this list holds diaries only.
        assertFalse(AppHost.screenText(diaries).contains("卫生间防水要刷多高？"));
        assertTrue(AppHost.tap(diaries, "三室两厅的水电改造"));
        Intent started = AppHost.startedActivity(5000);
        assertEquals(DiaryActivity.class.getName(), started.getComponent().getClassName());
        Activity diary = AppHost.launch(started);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(diary).contains("开槽布线完成，明天打压试水。"), 10000));

        // Tapping the entry starts its comment screen.
        assertTrue(AppHost.tap(diary, "开槽布线完成，明天打压试水。"));
        Activity comments = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(comments).contains("水管走顶还是走地？"), 10000));
        // An empty comment must be refused with 评论内容不能为空！.
        comments.findViewById(R.id.comsubmit_bt).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(comments).contains("评论内容不能为空！"), 5000));
        AppHost.latestDialog().dismiss();

        ((EditText) comments.findViewById(R.id.comrijtitle_ed)).setText("走顶，检修方便。");
        comments.findViewById(R.id.comsubmit_bt).performClick();
        // The new comment appears on the same screen together with its author's name.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(comments).contains("走顶，检修方便。"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(comments).contains("王总"), 10000));
        // The refusal shown earlier is gone once the comment is posted.
        assertFalse(AppHost.screenText(comments).contains("评论内容不能为空！"));
    }

    @Test
    public void theBookTappedBeforeItsEntriesArriveOpensOnceTheyHave() throws Exception {
        Activity books = myDiaries(AppHost.signIn("13800000001", "admin123").get());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(books).contains("三室两厅的水电改造"), 10000));
        // The tap only starts the book's intent; the book is built below so its steps can be
        // timed.
        assertTrue(AppHost.tap(books, "三室两厅的水电改造"));
        // the book asks for its entries when it resumes, so a tap before that comes before the answer
        ActivityController<MyDiaryDetailsActivity> opening = Robolectric.buildActivity(MyDiaryDetailsActivity.class,
                AppHost.startedActivity(5000)).create().start();
        // Created and started but not resumed, so its entries are not yet asked for.
        Activity book = opening.get();
        // This tap comes before any entry is loaded and must not break the screen.
        book.findViewById(R.id.view_inten).performClick();
        // Resuming asks for the entries.
        opening.resume().visible();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(book).contains("开槽布线完成，明天打压试水。"), 10000));
        // Once the entries have shown, the same tap must start the DiaryBookActivity checked next.
        book.findViewById(R.id.view_inten).performClick();
        assertEquals(DiaryBookActivity.class.getName(), AppHost.startedActivity(5000).getComponent().getClassName());
    }

    /** Opens 我的日记 from the mine tab. */
    private static Activity myDiaries(Activity main) throws Exception {
        // Opens the mine tab; its 我的日记 row is awaited, since it may not exist right after the tap.
        main.findViewById(R.id.tab_rb_d).performClick();
        assertTrue(AppHost.runUntil(() -> main.findViewById(R.id.diary_re) != null, 10000));
        // Drains intents queued by sign-in and the tab switch, so startedActivity returns the one
        // this tap starts.
        while (AppHost.nextStartedActivity() != null) {
            // drops what earlier steps started
        }
        main.findViewById(R.id.diary_re).performClick();
        Intent started = AppHost.startedActivity(5000);
        // Fails early if the row opened some other screen.
        assertEquals(MyDiaryActivity.class.getName(), started.getComponent().getClassName());
        return AppHost.launch(started);
    }

    /** Answers the picture picker that the form started, as the album does, with a picture file. */
    private static void choosePicture(Activity form) throws Exception {
        // The form must have started the picker for a result; a null here means it did not.
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        assertNotNull(picker);
        File picture = new File(form.getCacheDir(), "room.jpg");
        assertTrue(ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture));
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getPath());
        // Answers the form with RESULT_OK and the picture path under selector_results.
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selector_results", chosen));
    }

    /** Opens the seed diary book from 我的日记, as a tap on its row does, and waits for its entries. */
    private static Activity openBook(Activity books) throws Exception {
        // The seed book's title is the row tapped.
        assertTrue(AppHost.tap(books, "三室两厅的水电改造"));
        Intent started = AppHost.startedActivity(5000);
        assertEquals(MyDiaryDetailsActivity.class.getName(), started.getComponent().getClassName());
        Activity book = AppHost.launch(started);
        // Waits for a seeded entry, so every caller gets a book whose entries have loaded.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(book).contains("开槽布线完成，明天打压试水。"), 10000));
        return book;
    }
}
