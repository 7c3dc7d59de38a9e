package com.mobile.cloudcubic.home.project.dynamic.orderactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import server.AppServer;

/** An order's tracking (订单跟踪): from the order's details a note is written (refused empty) and shows in the order's tracking log; a reply with two photos stands under it, the photos side by side, each drawn. */
@RunWith(RobolectricTestRunner.class)
public class OrderTrackingTest {
    private AppServer server;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> c : opened) {
            c.pause().stop().destroy();
        }
        server.stop();
    }

    private ActivityController<? extends Activity> open(Intent intent) throws Exception {
        ActivityController<? extends Activity> c = AppHost.controller(intent);
        opened.add(c);
        return c;
    }

    @Test
    public void aTrackingNoteIsWrittenAndListed() throws Exception {
        server = AppHost.startServer();
        server.store().find("projects", 3).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowGoodsOrder\"]"));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("陈先生·锦绣路100弄3号602"), 10000));
        assertTrue(AppHost.tap(list, "陈先生·锦绣路100弄3号602"));
        Activity summary = open(AppHost.startedActivity(4000)).get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("订单"), 10000));
        ((ViewPager) summary.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(summary, "CGDD20261204001"), 10000));
        Activity details = open(AppHost.startedActivity(4000)).get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("仿古砖"), 10000));

        details.findViewById(R.id.tv_order_follow).performClick();
        ActivityController<? extends Activity> logController = open(AppHost.startedActivity(4000));
        Activity log = logController.get();
        assertEquals(OrderTrackingLogActivity.class, log.getClass());
        // the log has loaded (the add form takes its dates from it)
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(log), 10000));
        log.findViewById(R.id.all_operation_btn).performClick();
        Activity form = open(AppHost.startedActivity(4000)).get();
        assertEquals(OrderTrackingLogAddActivity.class, form.getClass());
        // 不提醒跟进: no next date asked
        form.findViewById(R.id.no_remind_follow_up_check).performClick();
        form.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("内容不能为空"), 4000));
        AppHost.latestDialog().dismiss();

        ((EditText) form.findViewById(R.id.adddepobeizhu_ed)).setText("供应商确认周五送货");
        form.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("提交成功"), 10000));
        assertTrue(AppHost.tap(form, "确定"));
        assertTrue(AppHost.runUntil(form::isFinishing, 4000));
        assertEquals(1, server.store().where("orderTrackings", "orderId", 4721).size());
        // back on the log, it shows the note
        logController.pause().resume();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(log).contains("供应商确认周五送货"), 10000));

        // 回复 on the note, with a photo from the album (the picker answers with the chosen file)
        assertTrue(AppHost.tap(log, "回复"));
        Activity reply = open(AppHost.startedActivity(4000)).get();
        ((EditText) reply.findViewById(R.id.adddepobeizhu_ed)).setText("已通知仓库备货");
        reply.findViewById(R.id.imgage_select_view).findViewById(R.id.pai_photo).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(reply, "从相册选择"), 3000));
        AppHost.pickerAnswers(reply, "stock.jpg");
        reply.findViewById(R.id.imgage_select_view).findViewById(R.id.pai_photo).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(reply, "从相册选择"), 3000));
        AppHost.pickerAnswers(reply, "shelf.jpg");
        BufferedImage shelf = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        shelf.getGraphics().fillRect(0, 0, 40, 30); // a white picture, where stock.jpg is black
        assertTrue(ImageIO.write(shelf, "jpg", new File(reply.getCacheDir(), "shelf.jpg")));
        reply.findViewById(R.id.submit_btn).performClick();
        // off Wi-Fi the form asks first
        AppHost.runUntil(() -> AppHost.tap(reply, "继续上传"), 2000);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(reply).contains("提交成功"), 10000));
        assertTrue(AppHost.tap(reply, "确定"));
        assertTrue(AppHost.runUntil(reply::isFinishing, 4000));
        // the log shows the reply under the note, with its photo, not as a note of its own
        logController.pause().resume();
        View decor = log.getWindow().getDecorView();
        assertTrue(AppHost.runUntil(() -> AppHost.find(decor, "已通知仓库备货", false) != null, 10000));
        assertEquals(R.id.textup_conten, AppHost.find(decor, "已通知仓库备货", false).getId());
        GridView photos = log.findViewById(R.id.newdoculogup_grid);
        assertTrue(AppHost.runUntil(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 2, 10000));
        // the second photo stands beside the first, not under it
        assertTrue(AppHost.runUntil(() -> photos.getChildCount() == 2, 4000));
        assertTrue(AppHost.beside(photos.getChildAt(0), photos.getChildAt(1)));
        // each cell draws its own picture: the black one, then the white one
        assertTrue(AppHost.runUntil(() -> centre(photos, 0) == Color.BLACK && centre(photos, 1) == Color.WHITE, 10000));
    }

    /** The centre pixel of the picture that a cell of the grid draws; 0 while it draws none. */
    private static int centre(GridView grid, int cell) {
        Drawable drawn = ((ImageView) grid.getChildAt(cell).findViewById(R.id.gallery_item_img)).getDrawable();
        return drawn instanceof BitmapDrawable ? ((BitmapDrawable) drawn).getBitmap().getPixel(20, 15) : 0;
    }
}
