/*
 * Exercises the 美图 gallery opened from the 资讯 tab. Both tests sign in, set isdio to false in the
 * cloudiomain preferences, and only then build a new MainActivity, so that screen starts with the
 * flag already written. The first test narrows the sets by the 北欧 style, opens one, and checks its
 * picture count and that the collect icon changes from the nor drawable to the sel one. The second
 * taps a set and picks a style straight after, and checks that the viewer's intent still carries
 * the tapped set's pictures.
 */
package com.mobile.cloudcubic.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.MainActivity;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * The 资讯 tab's 美图 (MapImageStaggeredActivity): the photo sets, narrowed by a style picked in its 风格 panel; a set
 * tapped opens its pictures, and its collect button collects it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryTest {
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
    public void aSetPickedByStyleOpensItsPicturesAndIsCollected() throws Exception {
        AppHost.signIn("13800000001", "admin123");
        // commit writes synchronously, so the flag is stored before the next line builds
        // MainActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("cloudiomain", Application.MODE_PRIVATE).edit()
                .putBoolean("isdio", false).commit();
        // The activity signIn returned is not used: a new MainActivity is built so it is created
        // after the flag is written.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_rb_a).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(main).contains("北欧风三居室实景"), 15000));
        // Clearing earlier intents leaves startedActivity below to see only the one from the
        // info_pictures click.
        while (AppHost.nextStartedActivity() != null) {
            // drops what the start opened
        }
        main.findViewById(R.id.info_pictures).performClick();
        Intent started = AppHost.startedActivity(5000);
        assertEquals(MapImageStaggeredActivity.class.getName(), started.getComponent().getClassName());
        Activity gallery = AppHost.launch(started);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(gallery).contains("新中式两居卧室"), 15000));
        // Both titles are waited for in the unfiltered gallery, so the later absence of 新中式两居卧室
        // shows that the style filter removed it.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(gallery).contains("北欧风三居室实景"), 10000));

        gallery.findViewById(R.id.style_btn).performClick();
        // The 风格 panel fills in after style_btn is clicked, so the tap on 北欧 is retried until it
        // succeeds.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(gallery, "北欧"), 5000));
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(gallery).contains("新中式两居卧室")
                && AppHost.screenText(gallery).contains("北欧风三居室实景"), 15000));

        // The set is tapped by the exact text it is shown with, three leading spaces included.
        assertTrue(AppHost.tap(gallery, "   北欧风三居室实景"));
        Intent opened = AppHost.startedActivity(10000);
        assertEquals(PhotoViewActivity.class.getName(), opened.getComponent().getClassName());
        Activity viewer = AppHost.launch(opened);
        // For this set the viewer's sumsize_txt must read 3.
        assertEquals("3", ((TextView) viewer.findViewById(R.id.sumsize_txt)).getText().toString());
        View collect = viewer.findViewById(R.id.all_operation);
        // getCreatedFromResId gives the resource the background was made from, so the icons are
        // compared as resource ids rather than as pixels.
        assertEquals(R.mipmap.icon_all_collection_nor, shadowOf(collect.getBackground()).getCreatedFromResId());
        viewer.findViewById(R.id.all_operation_btn).performClick();
        // collect still refers to the same view, so this poll sees whatever background the click
        // leads to later on.
        assertTrue(AppHost.runUntil(() -> shadowOf(collect.getBackground()).getCreatedFromResId()
                == R.mipmap.icon_all_collection_sel, 10000));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSetTappedJustBeforeAStyleIsPickedOpensItsOwnPictures() throws Exception {
        AppHost.signIn("13800000001", "admin123");
        RuntimeEnvironment.getApplication().getSharedPreferences("cloudiomain", Application.MODE_PRIVATE).edit()
                .putBoolean("isdio", false).commit();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_rb_a).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(main).contains("北欧风三居室实景"), 15000));
        while (AppHost.nextStartedActivity() != null) {
            // drops what the start opened
        }
        main.findViewById(R.id.info_pictures).performClick();
        Activity gallery = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(gallery).contains("新中式两居卧室"), 15000));
        gallery.findViewById(R.id.style_btn).performClick();
        // Only the appearance of the 北欧 option is waited for, without tapping it. This lets the
        // set tap and the style tap below follow each other with no wait in between.
        assertTrue(AppHost.runUntil(() -> AppHost.find(gallery.getWindow().getDecorView(), "北欧", false) != null, 5000));

        // the style is picked before the set's pictures have come
        assertTrue(AppHost.tap(gallery, "   新中式两居卧室"));
        assertTrue(AppHost.tap(gallery, "北欧"));
        // Ten seconds are allowed because the viewer starts only after the tapped set's pictures
        // arrive.
        Intent opened = AppHost.startedActivity(10000);
        assertEquals(PhotoViewActivity.class.getName(), opened.getComponent().getClassName());
        // img_data holds an ArrayList of PicsItems. Its first title must be the tapped set's, so
        // the set's pictures must not be taken from the list the style reload brings.
        assertEquals("新中式两居卧室", ((ArrayList<PicsItems>) opened.getSerializableExtra("img_data")).get(0).getTitle());
    }
}
