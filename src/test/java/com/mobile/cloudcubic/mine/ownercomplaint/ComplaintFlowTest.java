/*
 * Exercises after-sale complaints end to end against a local AppServer: filing one with pictures,
 * the service person's reply and close, the filer's close from the owner list, refusal of an empty
 * complaint, and scrolling a nine-picture photo box. complaintFormFromCustomerDetails reaches the
 * form and fills its project and problem type by running each picker screen and handing its result
 * back to the form by hand, since Robolectric does not pass activity results between screens by
 * itself. serviceList opens the mine tab's 处理反馈 and waits for its tabs. Screens that listen for
 * refresh events are kept as controllers and destroyed at the end of their test.
 */
package com.mobile.cloudcubic.mine.ownercomplaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.Utils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * After-sale complaints: filed with pictures from a customer's details and dispatched to the project's service person,
 * who handles and closes it from the mine tab's 处理反馈; the filer closes one from the mine tab's 业主投诉单;
 * an empty complaint is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ComplaintFlowTest {
    /**
     * Assigned at the start of every test and stopped in tearDown, which also frees the port for
     * the next test's server.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean shows(Activity screen, String text) {
        // Matches anywhere in the screen's combined text, so a word inside a longer label counts
        // too.
        return AppHost.screenText(screen).contains(text);
    }

    /** 客户档案库 → 我的客户 → 陈先生's details → 在线登记投诉, then the project and the problem type picked as a person does. */
    private Activity complaintFormFromCustomerDetails(Activity main) throws Exception {
        // The module is opened by the code and title AppHost takes; the wait is for the archive's
        // 我负责的客户 entry to render.
        Activity archives = AppHost.openModule(main, "1010100", "客户档案库").get();
        assertTrue(AppHost.runUntil(() -> shows(archives, "我负责的客户"), 10000));
        assertTrue(AppHost.tap(archives, "我的客户"));
        Activity customers = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(customers, "锦绣路100弄3号602"), 10000));
        assertTrue(AppHost.tap(customers, "锦绣路100弄3号602"));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        // Loading must also have ended, so the operations button is clicked on a settled screen.
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(details) && shows(details, "陈先生"), 10000));
        details.findViewById(R.id.all_operation_btn).performClick();
        // The complaint entry appears in the menu that the operations button opens, so it is
        // polled for up to 5000 ms.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(details, "在线登记投诉"), 5000));
        Activity form = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(form, "服务投诉"), 10000));

        form.findViewById(R.id.complaint_project_tx).performClick();
        Activity projects = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(projects, "陈先生·锦绣路100弄3号602"), 10000));
        // The picker's result code and intent are read off its shadow and delivered to the form
        // with the intent the form started it with, so the form's result handler sees the same
        // request it made.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(projects).getResultCode(), shadowOf(projects).getResultIntent());
        form.findViewById(R.id.complaint_question_tx).performClick();
        Activity types = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(types, "渗水漏水"), 10000));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        // Once the type's result arrives, the form shows the group and the type joined by a slash.
        assertTrue(AppHost.runUntil(() -> shows(form, "施工质量/渗水漏水"), 10000));
        return form;
    }

    /** The mine tab's 处理反馈 (ServiceComplaintHomeActivity) once its tabs have come. */
    private ActivityController<? extends Activity> serviceList(Activity main) throws Exception {
        main.findViewById(R.id.tab_rb_d).performClick();
        // The 处理反馈 entry is polled until it can be tapped, since the mine tab builds its rows
        // after switching.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(main, "处理反馈"), 10000));
        ActivityController<? extends Activity> list = AppHost.controller(AppHost.startedActivity(5000));
        // 已解决 is one of the list's tab labels, so its presence means the tabs have arrived.
        assertTrue(AppHost.runUntil(() -> shows(list.get(), "已解决"), 10000));
        return list;
    }

    @Test
    public void complaintFiledFromCustomerDetailsIsDispatchedToTheServicePerson() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity form = complaintFormFromCustomerDetails(main);
        ((EditText) form.findViewById(R.id.complaint_issue_et)).setText("主卧飘窗下方渗水");
        // two pictures from the album: the picker answers with the chosen files
        form.findViewById(R.id.pai_photo).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "从相册选择"), 3000));
        // Taken straight after the album option, this is the picker request the form started,
        // which receiveResult must answer.
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        ArrayList<String> chosen = new ArrayList<>();
        for (String name : new String[] {"window.jpg", "wall.jpg"}) {
            File picture = new File(form.getCacheDir(), name);
            // Real 40x30 JPEG files are written to the form's cache directory, so the upload has
            // actual image bytes to send.
            assertTrue(ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture));
            chosen.add(picture.getPath());
        }
        // The chosen paths travel back under selector_results as a string list, standing in for
        // the album picker's answer.
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selector_results", chosen));
        assertTrue(AppHost.tap(form, "提交"));
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));
        // The complaint is looked up by its typed content. handlerId 3 is the project's service
        // person, as the note below says.
        JSONObject filed = server.store().first("complaints", "content", "主卧飘窗下方渗水");
        assertEquals(3, filed.getIntValue("handlerId"));
        // The pictures field holds the uploaded paths joined by commas, so two files give two
        // entries.
        String[] pictures = filed.getString("pictures").split(",");
        assertEquals(2, pictures.length);
        // each picture is fetched back from where the upload put it, as the image loader does
        for (String path : pictures) {
            // Utils.getImageFileUrl turns a stored path into the URL the app loads; a 200 response
            // shows each upload can be fetched.
            HttpURLConnection get = (HttpURLConnection) new URL(Utils.getImageFileUrl(path)).openConnection();
            assertEquals(200, get.getResponseCode());
        }

        // the filer's 处理反馈 lists it as 待处理; its details name the service person it went to (project 3's serviceId)
        ActivityController<? extends Activity> lists = serviceList(main);
        Activity list = lists.get();
        // The 待处理 tab's count must read 2 with the new complaint included.
        assertTrue(AppHost.runUntil(() -> shows(list, "主卧飘窗下方渗水") && shows(list, "待处理（2）"), 10000));
        assertTrue(AppHost.tap(list, "主卧飘窗下方渗水"));
        ActivityController<? extends Activity> opened = AppHost.controller(AppHost.startedActivity(5000));
        Activity details = opened.get();
        assertTrue(AppHost.runUntil(() -> shows(details, "待处理") && shows(details, "张工长")
                && shows(details, "陈先生·锦绣路100弄3号602") && shows(details, "施工质量/渗水漏水"), 10000));
        // Both uploaded pictures appear in the details' picture list.
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.recyv_picture)).getAdapter().getItemCount());
        // the screens that listen for the app's refresh events are closed, as the EventBus outlives a test
        opened.pause().stop().destroy();
        lists.pause().stop().destroy();
    }

    @Test
    public void servicePersonHandlesAndClosesADispatchedComplaint() throws Exception {
        server = AppHost.startServer();
        // A second account, whose 处理反馈 list already holds a seeded complaint that is 处理中.
        Activity main = AppHost.signIn("13800000003", "site123").get();
        ActivityController<? extends Activity> list = serviceList(main);
        assertTrue(AppHost.runUntil(() -> shows(list.get(), "客厅墙面开裂") && shows(list.get(), "处理中（1）"), 10000));
        assertTrue(AppHost.tap(list.get(), "客厅墙面开裂"));
        ActivityController<? extends Activity> opened = AppHost.controller(AppHost.startedActivity(5000));
        Activity details = opened.get();
        // The details open as 待处理 and offer 留言回复, the step that moves the complaint on.
        assertTrue(AppHost.runUntil(() -> shows(details, "待处理") && shows(details, "留言回复"), 10000));

        // his reply makes it 处理中
        assertTrue(AppHost.tap(details, "留言回复"));
        Activity reply = AppHost.launch(AppHost.startedActivity(5000));
        ((EditText) reply.findViewById(R.id.et_issue)).setText("明天上门修补");
        reply.findViewById(R.id.tv_submit).performClick();
        assertTrue(AppHost.runUntil(reply::isFinishing, 10000));
        // After the reply screen finishes, the details must show the new state and the reply text
        // without a pull-down.
        assertTrue(AppHost.runUntil(() -> shows(details, "处理中") && shows(details, "明天上门修补"), 10000));

        // he confirms it solved: 已解决, no more handling
        assertTrue(AppHost.tap(details, "确认问题解决"));
        // Confirming opens a dialog whose 确定 is polled until it can be tapped.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(details, "确定"), 5000));
        // Once 继续回复 is gone, the solved complaint offers no further replies.
        assertTrue(AppHost.runUntil(() -> shows(details, "问题已解决") && !shows(details, "继续回复"), 10000));

        // his list counts it under 已解决, the seed's other complaint still 处理中
        ActivityController<? extends Activity> again = serviceList(main);
        assertTrue(AppHost.runUntil(() -> shows(again.get(), "已解决（1）") && shows(again.get(), "处理中（1）"), 10000));
        // the screens that listen for the app's refresh events are closed, as the EventBus outlives a test
        again.pause().stop().destroy();
        opened.pause().stop().destroy();
        list.pause().stop().destroy();
    }

    @Test
    public void filerClosesAComplaintFromTheMineTabsOwnerList() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        main.findViewById(R.id.tab_rb_d).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(main, "业主投诉单"), 10000));
        ActivityController<? extends Activity> owner = AppHost.controller(AppHost.startedActivity(5000));
        Activity list = owner.get();
        assertTrue(AppHost.runUntil(() -> shows(list, "客厅墙面开裂"), 10000));
        // Tapping the 处理中 tab filters the list to complaints still being handled.
        assertTrue(AppHost.tap(list, "处理中"));
        assertTrue(AppHost.runUntil(() -> shows(list, "卫生间天花板渗水"), 10000));
        assertTrue(AppHost.tap(list, "卫生间天花板渗水"));
        ActivityController<? extends Activity> opened = AppHost.controller(AppHost.startedActivity(5000));
        Activity details = opened.get();
        // 评价 must be absent while the complaint is still in progress.
        assertTrue(AppHost.runUntil(() -> shows(details, "处理中") && shows(details, "已约周六上门查看") && !shows(details, "评价"), 10000));

        // 处理完毕: it is solved and may be rated; the list's 已解决 tab has it, 待评价
        assertTrue(AppHost.tap(details, "处理完毕"));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(details, "确定"), 5000));
        // After closing, 评价 appears and 处理完毕 disappears, so the complaint cannot be closed twice.
        assertTrue(AppHost.runUntil(() -> shows(details, "问题已解决") && shows(details, "评价") && !shows(details, "处理完毕"), 10000));
        // The details screen is destroyed before the list is checked again.
        opened.pause().stop().destroy();
        assertTrue(AppHost.tap(list, "已解决"));
        // On the 已解决 tab, the closed complaint is marked 待评价 until it is rated.
        assertTrue(AppHost.runUntil(() -> shows(list, "卫生间天花板渗水") && shows(list, "待评价"), 10000));
        owner.pause().stop().destroy();
    }

    @Test
    public void emptyComplaintIsRefused() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity form = complaintFormFromCustomerDetails(main);
        assertTrue(AppHost.tap(form, "提交"));
        // The refusal shows only as a toast, which ShadowToast records.
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("问题描述不能为空！"), 5000));
        // A poll that always times out, used as a one-second pause so a late submit would have
        // time to finish the form or store a complaint before the checks below.
        AppHost.runUntil(() -> false, 1000);
        assertTrue(!form.isFinishing());
        // The store still holds only its 2 seeded complaints.
        assertEquals(2, server.store().list("complaints").size());
    }
    /** Nine pictures from the album in the form's photo box: a finger's drag (and its fling) shows the 9th whole, and a finger on it reaches it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen, 1080x1920
    public void aDragOnNinePicturesShowsTheNinthAndATouchReachesIt() throws Exception {
        // Runs at the phone-sized screen from the @Config qualifiers, so nine cells overflow the
        // photo box's width.
        server = AppHost.startServer();
        Activity form = complaintFormFromCustomerDetails(AppHost.signIn("13800000001", "admin123").get());
        form.findViewById(R.id.pai_photo).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "从相册选择"), 3000));
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        ArrayList<String> chosen = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            File picture = new File(form.getCacheDir(), "leak" + i + ".jpg");
            assertTrue(ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture));
            chosen.add(picture.getPath());
        }
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selector_results", chosen));
        GridView pictures = form.findViewById(R.id.photo_grid_view);
        // A nonzero width on the ninth cell means layout has run, so its on-screen position can be
        // measured.
        assertTrue(AppHost.runUntil(() -> pictures.getChildCount() == 9 && pictures.getChildAt(8).getWidth() > 0, 10000));
        View ninth = pictures.getChildAt(8);
        // Before any drag, the ninth picture is cut off by the screen's edge.
        assertFalse(AppHost.wholeWidthShown(ninth));
        // Two parents up from the grid is the view that the drag is applied to.
        View box = (View) pictures.getParent().getParent();
        // dragShowsWhole gets that view twice, an offset of -600 and the ninth cell, and must
        // report the cell wholly shown after the drag and its fling.
        assertTrue(AppHost.dragShowsWhole(box, box, -600, ninth));
        AppHost.touch(ninth);
        // Touching the shown ninth picture opens its 选择的文件 view, proving the touch reached it and
        // not a neighbour.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("选择的文件"), 5000));
        assertTrue(AppHost.tap(form, "删除"));
        // Deleting from that view removes the picture, leaving 8 cells in the grid.
        assertTrue(AppHost.runUntil(() -> pictures.getChildCount() == 8, 5000));
    }
}
