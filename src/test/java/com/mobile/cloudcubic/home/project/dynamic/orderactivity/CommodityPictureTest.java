/*
 * Checks that a picture chosen for an order's material is uploaded and saved on that material. The
 * test goes from the site list through the order summary and order details to the material's
 * details, then starts the picture picker by clicking the picture. The picker never runs: a JPEG
 * is written to the cache and its path is handed back as the picker's result. Activities opened
 * through open() are kept so tearDown can take each one through pause, stop and destroy before it
 * stops the server.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.AppServer;

/** A material with no picture: from the order's material details the picture is picked and uploaded; the material keeps it. */
@RunWith(RobolectricTestRunner.class)
public class CommodityPictureTest {
    /**
     * Started in the test; stopped last in tearDown.
     */
    private AppServer server;
    /**
     * Every activity launched through open(), kept so tearDown can end its lifecycle.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> c : opened) {
            // pause, stop, destroy is the platform's own order for ending an activity.
            c.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Builds the activity through AppHost.controller and records its controller before returning
     * it.
     */
    private Activity open(Intent intent) throws Exception {
        ActivityController<? extends Activity> c = AppHost.controller(intent);
        opened.add(c);
        return c.get();
    }

    @Test
    public void aMaterialsPictureIsUploaded() throws Exception {
        server = AppHost.startServer();
        // Project 3's tabs are set before sign-in so its summary has the goods-order page that
        // holds the order.
        server.store().find("projects", 3).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowGoodsOrder\"]"));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "陈先生·锦绣路100弄3号602"), 10000));
        // Opened through open() so tearDown also destroys the summary.
        Activity summary = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("订单"), 10000));
        ((ViewPager) summary.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(summary, "CGDD20261204001"), 10000));
        Activity details = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(details, "仿古砖(片)"), 10000));
        Activity material = open(AppHost.startedActivity(4000));
        // The material's spec text shows that its details have loaded.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(material).contains("600x600"), 10000));

        material.findViewById(R.id.iv_commodity_pic).performClick();
        // The request is taken from the material screen's pending start-for-result, so it can be
        // answered on the same intent.
        Intent picker = shadowOf(material).getNextStartedActivityForResult().intent;
        assertEquals(ImagesSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // the gallery's photo (the host's part) comes back to the screen, which uploads it
        File photo = new File(material.getCacheDir(), "tile.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries a one-element list holding the photo's path under selector_results.
        shadowOf(material).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selector_results", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        // The upload is asynchronous, so the test waits for goods 1 to get an imgPath and then
        // checks its folder prefix.
        assertTrue(AppHost.runUntil(() -> server.store().find("goods", 1).getString("imgPath") != null, 10000));
        assertTrue(server.store().find("goods", 1).getString("imgPath").startsWith("/UploadFiles/app/"));
    }
}
