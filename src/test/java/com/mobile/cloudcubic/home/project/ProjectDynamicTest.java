package com.mobile.cloudcubic.home.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.activity.AddedFollowUpActivity;
import com.mobile.cloudcubic.home.project.dynamic.fragment.ProgressFragment;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.utils.cache.DataCacheManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** My sites: a project opens from the list with its feed; a follow-up with a picture and a copied-in colleague posted to one of its nodes shows in the feed; a tab added in its menu's 编辑 is kept; 消息 → 项目动态 lists the sites' follow-ups. */
@RunWith(RobolectricTestRunner.class)
public class ProjectDynamicTest {
    private AppServer server;
    private Activity main;
    private Activity list;
    private Activity details;

    @Before
    public void openProject() throws Exception {
        server = AppHost.startServer();
        main = AppHost.signIn("13800000001", "admin123").get();
        list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("赵先生·龙华中路56号801"), 10000));
        details = open();
        assertTrue(AppHost.runUntil(() -> shows(details, "水电开槽完成，明日布管"), 10000));
    }

    /** Opens the project from the site list, as a tap on its row does. */
    private Activity open() throws Exception {
        assertTrue(AppHost.tap(list, "赵先生·龙华中路56号801"));
        Intent started = AppHost.startedActivity(4000);
        assertEquals(ProjectSummaryNewActivity.class.getName(), started.getComponent().getClassName());
        return AppHost.launch(started);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    /** The feed's first row (the latest follow-up: the 水电改造 node) opens the follow-up form from its menu, a finger on its 添加跟进. */
    private AddedFollowUpActivity openFollowUpForm() throws Exception {
        View menu = find(details.getWindow().getDecorView(), R.id.menu_item);
        assertNotNull(menu);
        menu.performClick();
        View[] follow = {null};
        assertTrue(AppHost.runUntil(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing() && (follow[0] = AppHost.find(popup.getContentView(), "添加跟进", false)) != null
                    && follow[0].getHeight() > 0;
        }, 5000));
        AppHost.touch(follow[0]);
        Intent started = AppHost.startedActivity(4000);
        assertEquals(AddedFollowUpActivity.class.getName(), started.getComponent().getClassName());
        AddedFollowUpActivity form = (AddedFollowUpActivity) AppHost.launch(started);
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(form), 10000));
        return form;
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

    /** Whether a page that the app's cache holds for the request names the word (a reopened screen shows the cached page). */
    private static boolean cached(String request, String word) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath(DataCacheManager.DataBaseName)
                .getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor page = db.rawQuery("SELECT result FROM cache_one WHERE url LIKE ? AND result LIKE ?", new String[] {"%" + request + "%", "%" + word + "%"})) {
            return page.moveToFirst();
        }
    }

    @Test
    public void aFollowUpWithAPicturePostedToANodeShowsInTheProjectFeed() throws Exception {
        AddedFollowUpActivity form = openFollowUpForm();
        ((EditText) form.findViewById(R.id.remark_added_follow_up)).setText("线管已全部铺设，打压测试通过");
        // 通过 / 不通过 and 发起整改 belong to an acceptance: a follow-up doesn't show them
        assertFalse(shows(form, "发起整改") || shows(form, "不通过"));
        // a colleague copied in (抄送人), picked by touch in the app's own picker, is @-mentioned in the text
        assertTrue(AppHost.tap(form, "抄送人"));
        Intent copy = AppHost.startedActivity(4000);
        Activity people = AppHost.launch(copy);
        assertTrue(AppHost.showByLetter(people, "Z", "张工长"));
        AppHost.touch(AppHost.find(people.getWindow().getDecorView(), "张工长", true));
        assertTrue(AppHost.runUntil(people::isFinishing, 3000));
        shadowOf(form).receiveResult(copy, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        assertTrue(AppHost.runUntil(() -> shows(form, "@张工长"), 3000));
        // a picture from the album: the picker answers with the chosen file
        form.findViewById(R.id.pai_photo).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "从相册选择"), 3000));
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        assertNotNull(picker);
        File picture = new File(form.getCacheDir(), "pipes.jpg");
        assertTrue(ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture));
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getPath());
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selector_results", chosen));
        form.findViewById(R.id.complement_added_follow_up).performClick();
        // off Wi-Fi the form asks first
        AppHost.runUntil(() -> AppHost.tap(form, "继续上传"), 2000);
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));
        JSONObject mark = server.store().where("nodeMarks", "projectId", 1).get(2);
        String path = mark.getString("photoList");
        assertTrue(path, path.startsWith("/UploadFiles/"));
        // the feed shows what the app last fetched for it (its own cache) while it fetches anew: opened again, it shows the post
        boolean shown = false;
        Activity[] again = {null};
        for (int i = 0; i < 3 && !shown; i++) {
            AppHost.runUntil(() -> cached("/api/Dynamic/", "线管已全部铺设，打压测试通过"), 5000);
            again[0] = open();
            shown = AppHost.runUntil(() -> shows(again[0], "线管已全部铺设，打压测试通过"), 5000);
        }
        assertTrue(shown);
        assertTrue(shows(again[0], "@张工长"));
        // its picture, by the relative path that the upload gave, loads from the stand-in (the image loader's 240x240)
        assertTrue(AppHost.runUntil(() -> {
            View img = find(again[0].getWindow().getDecorView(), R.id.indiv_img);
            return img != null && ((ImageView) img).getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) ((ImageView) img).getDrawable()).getBitmap().getWidth() == 240;
        }, 10000));
    }

    @Test
    public void aTabAddedByAFingerInTheMenuIsKeptOnTheSite() throws Exception {
        // 菜单 opens the labels; 编辑, a finger on the 变更 cell of the labels not yet shown (its 添加 greys out), then 完成
        View screen = details.getWindow().getDecorView();
        AppHost.touch(AppHost.find(screen, "菜单", false));
        assertTrue(AppHost.runUntil(() -> AppHost.find(screen, "编辑", false) != null, 5000));
        AppHost.touch(AppHost.find(screen, "编辑", false));
        assertTrue(AppHost.runUntil(() -> AppHost.find(screen, "完成", false) != null, 5000));
        View cell = AppHost.find(details.findViewById(R.id.screen_grid_view), "变更", false);
        // the panel's labels scroll: the cell brought into view as a finger scrolls it
        cell.requestRectangleOnScreen(new Rect(0, cell.getHeight() / 2 - 2, cell.getWidth(), cell.getHeight() / 2 + 2), true);
        AppHost.touch(cell);
        assertTrue(AppHost.runUntil(() -> AppHost.find((View) cell.getParent().getParent(), "添加", false) == null, 5000));
        AppHost.touch(AppHost.find(screen, "完成", false));
        assertTrue(AppHost.runUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // the details reload their tabs from the server: it is among them
        assertTrue(AppHost.runUntil(() -> AppHost.find(details.findViewById(R.id.enhance_tab_layout), "变更", false) != null, 10000));
    }

    /** The feed's labels: each node's status (施工中 on cyan, 已完工 on grey) drawn whole in the square it draws in, at its row's top right corner. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen, 1080x1920
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn as the screen draws it
    public void eachNodesStatusIsDrawnWholeAtItsRowsCorner() throws Exception {
        RecyclerView rows = (RecyclerView) find(details.getWindow().getDecorView(), R.id.list_view_project_details_dynamic);
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() == 2 && !rows.isLayoutRequested(), 5000));
        Map<String, Integer> fills = new HashMap<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View label = rows.getChildAt(i).findViewById(R.id.progress_status_project_dynamic);
            assertTrue(AppHost.squareAtTopRight(label, rows.getChildAt(i)));
            // drawn on a ground a label wider on each side: nothing of it falls outside the label
            int w = label.getWidth();
            Bitmap shot = Bitmap.createBitmap(3 * w, 3 * w, Bitmap.Config.ARGB_8888);
            int[] fill = new int[1];
            Canvas canvas = new Canvas(shot) {
                @Override
                public void drawPath(Path path, Paint paint) {
                    fill[0] = paint.getColor();
                    super.drawPath(path, paint);
                }

                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    fills.put(text, fill[0]);
                    super.drawText(text, x, y, paint);
                }
            };
            assertTrue(AppHost.drawsWithin(label, shot, canvas));
        }
        assertEquals(fills.toString(), (Integer) details.getColor(R.color.Cyan), fills.get("施工中"));
        assertEquals(fills.toString(), (Integer) details.getColor(R.color.Gray_Auxiliary_Label_Prompt), fills.get("已完工"));
    }

    /** The rows that a tab of 消息 → 项目动态 lists, top down, each as its site and node. */
    private static List<String> rows(ViewPager pager, int tab) {
        RecyclerView rows = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.list_view);
        List<String> shown = new ArrayList<>();
        for (int i = 0; rows.getVisibility() == View.VISIBLE && i < rows.getChildCount(); i++) {
            shown.add(((TextView) rows.getChildAt(i).findViewById(R.id.project_name)).getText() + " "
                    + ((TextView) rows.getChildAt(i).findViewById(R.id.progress_name_project_dynamic)).getText());
        }
        return shown;
    }

    /** 消息 → 项目动态: 全部 lists the follow-ups of the company's sites, newest first, each node's status whole at its row's corner; 今日动态 the node followed up today; 已完工 the finished nodes; a row opens its 动态. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen, 1080x1920
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMessagesProjectFeedListsTheSitesFollowUpsByTab() throws Exception {
        AddedFollowUpActivity form = openFollowUpForm();
        ((EditText) form.findViewById(R.id.remark_added_follow_up)).setText("线管打压通过，明日封槽");
        form.findViewById(R.id.complement_added_follow_up).performClick();
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));
        while (AppHost.nextStartedActivity() != null) {
            // drops what the form started
        }
        AppHost.touch(main.findViewById(R.id.tab_rb_c));
        assertTrue(AppHost.runUntil(() -> shows(main, "实时推送工程阶段项目所有动态"), 10000));
        assertTrue(AppHost.tap(main, "实时推送工程阶段项目所有动态"));
        Activity feed = AppHost.launch(AppHost.startedActivity(5000));
        ViewPager pager = feed.findViewById(R.id.approval_tab_viewpage);
        // 全部: 水电改造 (followed up today), 刘女士's 开工交底 (2026-12-10), 赵先生's 开工交底 (2026-10-08)
        List<String> all = Arrays.asList("赵先生·龙华中路56号801 水电改造", "刘女士·七莘路88号1201 开工交底", "赵先生·龙华中路56号801 开工交底");
        assertTrue(rows(pager, 0).toString(), AppHost.runUntil(() -> all.equals(rows(pager, 0)) && !feed.getWindow().getDecorView().isLayoutRequested(), 10000));
        RecyclerView shown = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.list_view);
        for (int i = 0; i < shown.getChildCount(); i++) {
            View label = shown.getChildAt(i).findViewById(R.id.progress_status_project_dynamic);
            assertTrue(AppHost.squareAtTopRight(label, shown.getChildAt(i)));
            Bitmap ground = Bitmap.createBitmap(3 * label.getWidth(), 3 * label.getWidth(), Bitmap.Config.ARGB_8888);
            assertTrue(AppHost.drawsWithin(label, ground, new Canvas(ground)));
        }
        // 今日动态: only the node followed up today
        View strip = feed.findViewById(R.id.home_toptab_linear);
        AppHost.touch(AppHost.find(strip, "今日动态", false));
        List<String> today = Arrays.asList("赵先生·龙华中路56号801 水电改造");
        assertTrue(rows(pager, 2).toString(), AppHost.runUntil(() -> today.equals(rows(pager, 2)), 10000));
        // 已完工 (the strip scrolled to it): the finished nodes, not 施工中's 水电改造
        View done = AppHost.find(strip, "已完工", false);
        done.requestRectangleOnScreen(new Rect(0, 0, done.getWidth(), done.getHeight()), true);
        AppHost.touch(done);
        List<String> finished = Arrays.asList("赵先生·龙华中路56号801 开工交底");
        assertTrue(rows(pager, 7).toString(), AppHost.runUntil(() -> finished.equals(rows(pager, 7)), 10000));
        // its row opens its 动态
        RecyclerView ended = ((FragmentPagerAdapter) pager.getAdapter()).getItem(7).getView().findViewById(R.id.list_view);
        AppHost.touchOnPage(pager, ended.getChildAt(0).findViewById(R.id.content_item_project_dynamic));
        Activity dynamic = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(dynamic, "已与业主完成开工交底，现场保护到位"), 10000));
    }

    /** A saved tab selection with 群组 before the other tabs: the tab after it still opens its own page. */
    @Test
    public void aTabAfterTheGroupTabOpensItsOwnPage() throws Exception {
        server.store().find("projects", 1).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowGroup\", \"isShowConstructionschedule\", \"isShowAccept\"]"));
        // the details show what the app last fetched for them (its own cache) while they fetch anew: opened again, they show the group tab
        boolean shown = false;
        Activity[] opened = {null};
        for (int i = 0; i < 3 && !shown; i++) {
            AppHost.runUntil(() -> cached("/api/Y_project/GetGongdiProjectTab", "isShowGroup"), 5000);
            opened[0] = open();
            shown = AppHost.runUntil(() -> AppHost.find(opened[0].findViewById(R.id.enhance_tab_layout), "群组", false) != null, 5000);
        }
        assertTrue(shown);
        Activity again = opened[0];
        View strip = again.findViewById(R.id.enhance_tab_layout);
        ViewPager pager = again.findViewById(R.id.approval_tab_viewpage);
        AppHost.touch(AppHost.find(strip, "进度", false));
        assertTrue(AppHost.runUntil(() -> pager.getCurrentItem() == 2, 5000));
        Object page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        assertTrue(page.getClass().getName(), page instanceof ProgressFragment);
    }

    @Test
    public void theSummaryCountsTheDaysSinceTheSiteStarted() throws Exception {
        // 赵先生's site started on 2026-10-08
        String days = String.valueOf(ChronoUnit.DAYS.between(LocalDate.of(2026, 10, 8), LocalDate.now()));
        TextView open = details.findViewById(R.id.project_open_day_count_tx);
        assertTrue(open.getText().toString(), AppHost.runUntil(() -> days.contentEquals(open.getText()), 10000));
    }

    @Test
    public void anEmptyFollowUpIsRefusedByTheForm() throws Exception {
        AddedFollowUpActivity form = openFollowUpForm();
        form.findViewById(R.id.complement_added_follow_up).performClick();
        AppHost.runUntil(() -> false, 1000);
        assertEquals("请输入跟进信息", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(2, server.store().where("nodeMarks", "projectId", 1).size());
    }
}
