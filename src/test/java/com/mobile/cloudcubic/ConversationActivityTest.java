/*
 * Drives the app under Robolectric against the AppServer from AppHost to check the chat screen.
 * Each test starts the server, builds WaitForActivity, keeps trying to tap the agreement, then
 * asks RongIM for a private chat and keeps the last ACTION_VIEW intent started. The first test
 * follows the picture plugin through the image selector and a returned result, reopens the chat to
 * find the sent picture, then checks that the small-video label starts video capture. The second
 * opens the chat under a Turkish default locale. tearDown stops the server the test started.
 */
package com.mobile.cloudcubic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.MediaStore;

import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import io.rong.imkit.RongIM;
import server.AppServer;

/** A chat's input bar shows the plugins that the app registers once the agreement is accepted, and they work. */
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {
    /**
     * Assigned inside each test, so tearDown stops whichever server that test started.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void thePicturePluginSendsThePickedPictureAndTheSmallVideoOpensTheRecorder() throws Exception {
        server = AppHost.startServer();
        Activity wait = Robolectric.buildActivity(WaitForActivity.class).setup().get();
        // Retried for up to 10 seconds because the agreement is not tappable straight after setup,
        // and the chat plugins depend on it being accepted.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(wait, "同意"), 10000));

        RongIM.getInstance().startPrivateChat(wait, "13800000002", "设计师");
        Intent open = null;
        // Drains every started activity until none arrives within 5 seconds; several may start,
        // and only the last ACTION_VIEW intent is kept.
        for (Intent next; (next = AppHost.startedActivity(5000)) != null; ) {
            if (Intent.ACTION_VIEW.equals(next.getAction())) {
                open = next;
            }
        }
        assertNotNull(open);
        // Resolved through the package manager, so the assertion checks which activity the app's
        // own intent routes to.
        ActivityInfo chat = open.resolveActivityInfo(wait.getPackageManager(), 0);
        assertEquals(ConversationActivity.class.getName(), chat.name);
        Activity conversation = AppHost.launch(open.setComponent(new ComponentName(wait, chat.name)));

        assertTrue(AppHost.tap(conversation, "图片"));
        Intent picker = AppHost.startedActivity(5000);
        assertEquals(ImagesSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // The selector is asked to allow up to nine pictures.
        assertEquals(9, picker.getIntExtra("selector_max_image_number", 0));
        // the picker's pick comes back to the plugin, which sends it; the chat, opened again, shows it
        ShadowActivity page = shadowOf(conversation);
        // The file only needs to exist at a real path under the cache directory so the plugin can
        // send it by path.
        File photo = new File(conversation.getCacheDir(), "kitchen.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // Answers the recorded start-for-result request with RESULT_OK and a one-item
        // selector_results list, as the selector would return it.
        page.receiveResult(page.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selector_results", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        // Launching the original intent again shows the chat, whose text should now list the
        // picture by its file name.
        Activity again = AppHost.launch(open);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("[图片] kitchen.jpg"), 10000));

        assertTrue(AppHost.tap(again, "小视频"));
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(again).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aPrivateChatOpensOnAPhoneSetToTurkish() throws Exception {
        server = AppHost.startServer();
        Locale before = Locale.getDefault();
        // Turkish case rules differ for the letter i, so the chat must open even when the default
        // locale changes case mapping.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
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
            // The component is set directly here instead of being resolved.
            Activity conversation = AppHost.launch(open.setComponent(new ComponentName(wait, ConversationActivity.class)));
            assertTrue(AppHost.screenText(conversation).contains("设计师"));
            assertTrue(AppHost.tap(conversation, "图片"));
        } finally {
            // Restores the default locale so later tests in the same JVM are unaffected.
            Locale.setDefault(before);
        }
    }
}
