package com.mobile.cloudcubic.continuitycamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.activity.AddedFollowUpActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.AppServer;

/** Photos taken one after another in the watermark camera, opened from a project's follow-up form (连续拍照), go up with the follow-up and show in the project's feed. */
@RunWith(RobolectricTestRunner.class)
public class ContinuityUploadTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        // the provider keeps the roots that it read, by authority, in a static map that outlives a test's files folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The camera app answers the screen's last request with a frame of its own, written where the request asks. */
    private static File shoot(Activity camera, int color) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(camera).getNextStartedActivityForResult();
        assertNotNull("the screen asks the camera for a picture", request);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap frame = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        frame.eraseColor(color);
        File file = new File(new File(camera.getExternalFilesDir(null), "ContinuityCamera"), output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(camera).receiveResult(request.intent, Activity.RESULT_OK, null);
        return file;
    }

    private static View find(View view, int id) {
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static Activity openProject(Activity list) throws Exception {
        assertTrue(AppHost.tap(list, "赵先生·龙华中路56号801"));
        Activity details = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("水电开槽完成，明日布管"), 10000));
        return details;
    }

    /**
     * 连续拍照 from the form's photo sheet: the watermark camera, opened for the form's result with the photos it has,
     * takes one photo of each colour in a row and hands all back with 完成; the photos it took.
     */
    private static List<File> continuityCamera(AddedFollowUpActivity form, int had, int... colors) throws Exception {
        form.findViewById(R.id.pai_photo).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "连续拍照"), 3000));
        ShadowActivity.IntentForResult opened = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(ContinuityCameraNewActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(1, opened.intent.getIntExtra("isWaterMark", 0));
        ActivityController<? extends Activity> controller = AppHost.controller(opened.intent);
        ContinuityCameraNewActivity camera = (ContinuityCameraNewActivity) controller.get();
        List<File> taken = new ArrayList<>();
        for (int color : colors) {
            taken.add(shoot(camera, color));
        }
        String count = (had + colors.length) + "/";
        assertTrue(AppHost.screenText(camera), AppHost.runUntil(() -> AppHost.screenText(camera).contains(count), 10000));
        camera.findViewById(R.id.continuity_camera_done_btn).performClick();
        assertTrue(camera.isFinishing());
        shadowOf(form).receiveResult(opened.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        controller.pause().stop().destroy();
        return taken;
    }

    @Test
    public void photosTakenInARowFromAProjectGoUpWithItsFollowUp() throws Exception {
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        // the project's tabs as its tab settings saved them: the feed first, the pictures (文件) among them
        server.store().find("projects", 1).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowConstructionschedule\", \"isShowFile\"]"));
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("赵先生·龙华中路56号801"), 10000));
        Activity details = openProject(list);

        // the feed's latest node (水电改造): its menu's comment opens the follow-up form
        find(details.getWindow().getDecorView(), R.id.menu_item).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.comment_menu_item).performClick();
        AddedFollowUpActivity form = (AddedFollowUpActivity) AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(form), 10000));
        ((EditText) form.findViewById(R.id.remark_added_follow_up)).setText("卫生间线管打压完成");

        List<File> taken = continuityCamera(form, 0, Color.rgb(40, 80, 120), Color.rgb(120, 80, 40));
        // opened again, the camera keeps the form's photos and adds the next one to them
        taken.addAll(continuityCamera(form, 2, Color.rgb(80, 120, 40)));

        form.findViewById(R.id.complement_added_follow_up).performClick();
        // off Wi-Fi the form asks first
        AppHost.runUntil(() -> AppHost.tap(form, "继续上传"), 2000);
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));

        // the follow-up keeps the three photos, as the camera saved them (with their watermark)
        List<JSONObject> marks = server.store().where("nodeMarks", "projectId", 1);
        JSONObject mark = marks.get(marks.size() - 1);
        assertEquals("卫生间线管打压完成", mark.getString("memo"));
        String[] paths = mark.getString("photoList").split(",");
        assertEquals(mark.getString("photoList"), 3, paths.length);
        for (int i = 0; i < 3; i++) {
            HttpURLConnection get = (HttpURLConnection) new URL(Utils.getImageFileUrl(paths[i])).openConnection();
            assertEquals(200, get.getResponseCode());
            assertArrayEquals(paths[i], Files.readAllBytes(taken.get(i).toPath()), get.getInputStream().readAllBytes());
        }

        // the project's feed shows the follow-up with its three photos (the node's attachments)
        Activity again = openProject(list);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("卫生间线管打压完成"), 10000));
        assertEquals("3", ((TextView) find(again.getWindow().getDecorView(), R.id.attachmentCount_project_dynamic)).getText().toString());

        // and its 文件 tab lists them among the project's pictures, under today's date
        TabLayout tabs = ((EnhanceTabLayout) again.findViewById(R.id.enhance_tab_layout)).getTabLayout();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (text(tabs.getTabAt(i).view).contains("文件")) {
                tabs.getTabAt(i).select();
            }
        }
        Activity project = again;
        assertTrue(AppHost.runUntil(() -> {
            RecyclerView grid = (RecyclerView) find(project.getWindow().getDecorView(), R.id.submit_pics_grid);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3;
        }, 10000));
        // the grid lays its pictures out after its adapter has them
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        AppHost.runUntil(() -> {
            String text = AppHost.screenText(project);
            for (String path : paths) {
                if (!text.contains(path.replaceAll(".*/", ""))) {
                    return false;
                }
            }
            return text.contains(today);
        }, 10000);
        String shown = AppHost.screenText(again);
        assertTrue(shown, shown.contains(today));
        for (String path : paths) {
            assertTrue(shown, shown.contains(path.replaceAll(".*/", "")));
        }
    }

    /** Two uploads under way at once: each caller hears of its own, under its own code. */
    @Test
    public void twoUploadsUnderWayAtOnceAnswerEachItsOwnCaller() throws Exception {
        String[] answers = new String[2];
        for (int i = 0; i < 2; i++) {
            File note = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note" + i + ".txt");
            Files.write(note.toPath(), ("note " + i).getBytes());
            int which = i;
            HttpClientManager.getInstance().volleyUpload(List.of(note.getPath()), 100 + i, new HttpManagerIn() {
                @Override
                public void onSuccess(String result, int code) {
                    answers[which] = "" + code;
                }

                @Override
                public void onFailure(Object failure, int code) {
                    answers[which] = "failed " + code;
                }
            });
        }
        assertTrue(AppHost.runUntil(() -> answers[0] != null && answers[1] != null, 10000));
        assertArrayEquals(new String[]{"100", "101"}, answers);
    }
}
