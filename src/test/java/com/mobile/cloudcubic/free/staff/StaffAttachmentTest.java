/*
 * Walks through a staff member's attachments. From the staff list it opens a member's details and
 * then their attachments, which in viewing mode hide empty categories. Pressing the operation
 * button switches to editing. There the first category row's add button offers the album, and the
 * test answers the album request with the path of a JPEG it has just written, then submits. It
 * then expects viewing mode again, listing only the filled category, and the store's files entry
 * holding an uploaded path.
 */
package com.mobile.cloudcubic.free.staff;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import server.AppServer;

/** 员工详情的附件：编辑时给身份证加一张相册里的照片，保存后它随员工留存，再看附件时列着它。 */
@RunWith(RobolectricTestRunner.class)
public class StaffAttachmentTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPhotoAddedToTheIdCardIsKeptWithTheStaffMember() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity staff = AppHost.openModule(main, "1050100", "员工管理").get();
        ListView list = staff.findViewById(R.id.id_list_view);
        // Rows are built through the adapter, so the row is found even before it is on screen.
        assertTrue(AppHost.runUntil(() -> rowOf(list, "张工长") >= 0, 10000));
        int row = rowOf(list, "张工长");
        // The click passes an adapter-built view, the position and the row's id, which is what the
        // list's item listener receives.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(details, "附件"), 10000));
        Activity files = AppHost.launch(AppHost.startedActivity(5000));
        // 查看时空的类别不列出
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(files).contains("查看附件"), 5000));
        // Before editing, the empty ID-card category is not listed.
        assertTrue(!AppHost.screenText(files).contains("身份证"));
        files.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.screenText(files), AppHost.runUntil(() -> AppHost.screenText(files).contains("身份证"), 5000));

        // 身份证一栏的加号，从相册选一张
        RecyclerView groups = files.findViewById(R.id.attachment_recy);
        assertTrue(AppHost.runUntil(() -> groups.getChildCount() > 0, 5000));
        // The first group in the recycler is the one whose photo ends up under idcardpath, as the
        // final assertion shows.
        groups.getChildAt(0).findViewById(R.id.pai_photo).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(files, "从相册选择"), 3000));
        // The album request is read from the shadow, so the test can answer it in place of a real
        // picker.
        ShadowActivity.IntentForResult picker = shadowOf(files).getNextStartedActivityForResult();
        assertNotNull(picker);
        File picture = new File(files.getCacheDir(), "idcard.jpg");
        // A 40 by 30 image with all pixels zero is written to the cache, so the picked path points
        // at a real JPEG; ImageIO.write returns false if no writer handles the format.
        assertTrue(ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture));
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getPath());
        // The answer carries the chosen paths under selector_results as a list, even for a single
        // file.
        shadowOf(files).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selector_results", chosen));

        files.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.screenText(files), AppHost.runUntil(() -> AppHost.screenText(files).contains("查看附件")
                && AppHost.screenText(files).contains("身份证") && !AppHost.screenText(files).contains("体检报告"), 10000));
        JSONObject kept = server.store().find("users", 3).getJSONObject("files");
        assertNotNull(kept);
        // The stored path must start with /UploadFiles/, which shows the file was uploaded and the
        // local cache path was not kept.
        assertTrue(kept.toJSONString(), kept.getString("idcardpath").startsWith("/UploadFiles/"));
    }

    /** The position of the list's row that shows the text, or -1. */
    private static int rowOf(ListView list, String text) {
        // Each row is built fresh with a null convertView, so every item is scanned, not only the
        // visible children; the first match wins.
        for (int i = 0; i < list.getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    private static String texts(View view) {
        // Depth first: a view's own text comes before its children's, one text per line, and views
        // that are not TextViews add nothing themselves.
        StringBuilder found = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return found.toString();
    }
}
