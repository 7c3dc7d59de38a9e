package com.mobile.cloudcubic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.rong.imkit.RongIM;
import server.AppServer;

/** A chat's input bar shows the plugins that the app registers once the agreement is accepted. */
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void thePicturePluginOpensTheMultiImagePickerForNineImages() throws Exception {
        server = AppHost.startServer();
        Activity wait = Robolectric.buildActivity(WaitForActivity.class).setup().get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(wait, "同意"), 10000));

        RongIM.getInstance().startPrivateChat(wait, "13800000002", "设计师");
        Intent open = null;
        for (Intent next; (next = AppHost.startedActivity(5000)) != null; ) {
            if (Intent.ACTION_VIEW.equals(next.getAction())) {
                open = next;
            }
        }
        assertNotNull(open);
        ActivityInfo chat = open.resolveActivityInfo(wait.getPackageManager(), 0);
        assertEquals(ConversationActivity.class.getName(), chat.name);
        Activity conversation = AppHost.launch(open.setComponent(new ComponentName(wait, chat.name)));

        assertTrue(AppHost.tap(conversation, "图片"));
        Intent picker = AppHost.startedActivity(5000);
        assertEquals(ImagesSelectorActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(9, picker.getIntExtra("selector_max_image_number", 0));
    }
}
