/*
 * Drives the watermark camera screen under Robolectric against a local test server: each test
 * signs in, opens the camera module and plays the camera app's part by answering the screen's
 * capture request with a JPEG written where the request points. The tests check the photo counter,
 * the resized file, the watermark's text lines and pixels, removal by tap, and how an answer from
 * the watermark settings request changes the lines. setUp puts the address in a system property
 * and empties FileProvider's cached roots before anything opens; tearDown clears the property and
 * stops the server.
 */
package com.mobile.cloudcubic.continuitycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.Map;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import server.AppServer;

/** The watermark camera (随手拍): photos taken one after another, each saved with the watermark of the company, the user and the place. */
@RunWith(RobolectricTestRunner.class)
public class ContinuityCameraTest {
    /**
     * The text the tests wait for at the start of a watermark line; setUp publishes it through the
     * cloudcubic.location.addr system property.
     */
    private static final String ADDRESS = "广州市天河区体育西路191号";
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // Set before the server starts and any screen opens; tearDown clears it so later tests in
        // the same JVM do not see it.
        System.setProperty("cloudcubic.location.addr", ADDRESS);
        server = AppHost.startServer();
        // the provider keeps the roots that it read, by authority, in a static map that outlives a test's files folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        System.clearProperty("cloudcubic.location.addr");
        server.stop();
    }

    /**
     * Signs in and opens the module by its code and title; the cast fails with ClassCastException
     * if that module opens a different screen.
     */
    private ContinuityCameraNewActivity openCamera() throws Exception {
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        return (ContinuityCameraNewActivity) AppHost.openModule(main, "1030801", "随手拍").get();
    }

    /** The camera app answers the screen's last request with a frame of its own, written where the request asks. */
    private static File shoot(Activity camera) throws Exception {
        // getNextStartedActivityForResult takes the request off the queue, so each call to shoot
        // answers the next capture request; null means the screen has not asked again and the
        // assertNotNull fails.
        ShadowActivity.IntentForResult request = shadowOf(camera).getNextStartedActivityForResult();
        assertNotNull("the screen asks the camera for a picture", request);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 1600x1200 frame: its longer side is 1600, so finding 1200 later shows the screen
        // scaled the file down (by 0.75, giving 1200x900).
        Bitmap frame = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(40, 80, 120));
        // The file is written under ContinuityCamera in the external files folder, named by the
        // output URI's last segment.
        File file = new File(new File(camera.getExternalFilesDir(null), "ContinuityCamera"), output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with no data, as when the picture was written to EXTRA_OUTPUT; the screen then
        // works on that same file, so the returned File is the one the later checks read.
        shadowOf(camera).receiveResult(request.intent, Activity.RESULT_OK, null);
        return file;
    }

    @Test
    public void photosTakenInARowAreKeptWithTheWatermark() throws Exception {
        ContinuityCameraNewActivity camera = openCamera();
        // Waits for the address to reach the watermark lines before shooting, so the photos are
        // marked with it.
        assertTrue(AppHost.runUntil(() -> camera.waterMarkLines().stream().anyMatch(l -> l.startsWith(ADDRESS)), 5000));

        File first = shoot(camera);
        File second = shoot(camera);

        // The counter reads taken/9, so 2/9 means both answers were handled; the screen text is
        // the failure message.
        assertTrue(AppHost.screenText(camera), AppHost.runUntil(() -> AppHost.screenText(camera).contains("2/9（点击照片可删除）"), 10000));
        for (File photo : new File[]{first, second}) {
            // turned into the screen's own copy: at most 1200 on its longer side
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photo.getAbsolutePath(), bounds);
            // Only the bounds are decoded, no pixels; the longer side must be exactly 1200, e.g.
            // 1600x1200 becomes 1200x900.
            assertEquals(photo.getName(), 1200, Math.max(bounds.outWidth, bounds.outHeight));
        }
        List<String> lines = camera.waterMarkLines();
        // The time line must carry minutes, in the form yyyy-MM-dd HH:mm after its label.
        assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.matches("拍摄时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d")));
        assertTrue(lines.toString(), lines.containsAll(List.of("示例装饰", "王总")));

        // a tap on a photo removes it
        RecyclerView strip = camera.findViewById(R.id.continuity_camera_grid);
        // The strip's first child is the first photo shot; after the tap the counter drops to 1/9
        // and that photo's file is gone from disk while the second stays.
        strip.getChildAt(0).findViewById(R.id.gallery_item_img).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(camera).contains("1/9（点击照片可删除）"), 10000));
        assertTrue(!first.exists() && second.exists());
    }

    /** The saved picture itself carries the watermark: light text at its lower left on the camera's even frame, the rest of the frame as it was. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSavedPictureCarriesTheWatermark() throws Exception {
        ContinuityCameraNewActivity camera = openCamera();
        assertTrue(AppHost.runUntil(() -> camera.waterMarkLines().stream().anyMatch(l -> l.startsWith(ADDRESS)), 5000));
        byte[] jpeg = Files.readAllBytes(shoot(camera).toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // 1200 wide because the 1600-wide frame was scaled to 1200 on its longer side.
        assertEquals(1200, saved.getWidth());
        // the watermark's lines stand in the lower left; the upper half is the frame, untouched
        int lower = lightPixels(saved, 0, saved.getHeight() * 3 / 4, saved.getWidth() / 2, saved.getHeight());
        int upper = lightPixels(saved, 0, 0, saved.getWidth(), saved.getHeight() / 2);
        assertTrue("light pixels below: " + lower, lower > 500);
        // None at all in the upper half: the frame's channels stay far below 180, even after JPEG
        // compression.
        assertEquals(0, upper);
    }

    /** Pixels far lighter than the camera's frame (40, 80, 120) in that rectangle. */
    private static int lightPixels(Bitmap bitmap, int left, int top, int right, int bottom) {
        int count = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int p = bitmap.getPixel(x, y);
                // Every channel must exceed 180 while the frame's are 40, 80 and 120, so only
                // near-white text pixels count; right and bottom are exclusive.
                if (Color.red(p) > 180 && Color.green(p) > 180 && Color.blue(p) > 180) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void anItemTurnedOnInTheWatermarkSettingsIsOnTheNextPhoto() throws Exception {
        ContinuityCameraNewActivity camera = openCamera();
        // Takes the capture request the camera screen makes on opening off the queue, so the next
        // request read is the one for the settings screen.
        shadowOf(camera).getNextStartedActivityForResult();
        assertTrue(AppHost.tap(camera, "水印设置"));
        ShadowActivity.IntentForResult request = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(WaterMarkConfigureActivity.class.getName(), request.intent.getComponent().getClassName());
        // The settings screen is launched apart from the camera, so its result never reaches the
        // camera by itself; the test hands the camera an answer to that request by hand after each
        // change.
        Activity settings = AppHost.launch(request.intent);

        // 地点: written in the item's dialog, then turned on
        View row = row(settings, "地点");
        row.findViewById(R.id.view_click).performClick();
        Dialog dialog = AppHost.latestDialog();
        ((EditText) dialog.findViewById(R.id.material_tax_rate)).setText("二楼主卧");
        dialog.findViewById(R.id.submit_tx).performClick();
        assertTrue(AppHost.screenText(settings), AppHost.runUntil(() -> AppHost.screenText(settings).contains("二楼主卧"), 10000));
        shadowOf(camera).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // Written but still switched off, the place is neither on the screen nor in waterMarkLines
        // after an answer.
        assertFalse(AppHost.screenText(camera), AppHost.screenText(camera).contains("地点：二楼主卧"));
        assertFalse(camera.waterMarkLines().contains("地点：二楼主卧"));

        row(settings, "地点").findViewById(R.id.open_hide_sw).performClick();
        // The same RESULT_CANCELED answer, given after the switch is turned on, is followed by the
        // place's line, so the camera rereads the settings on this answer whatever its code.
        shadowOf(camera).receiveResult(request.intent, Activity.RESULT_CANCELED, null);

        assertTrue(camera.waterMarkLines().toString(), camera.waterMarkLines().contains("地点：二楼主卧"));
        // waterMarkLines holds the line as soon as the answer is handled, while the screen text
        // may follow later, hence the wait.
        assertTrue(AppHost.screenText(camera), AppHost.runUntil(() -> AppHost.screenText(camera).contains("地点：二楼主卧"), 2000));
    }

    private static View row(Activity settings, String title) {
        // Only rows laid out as children are searched, so an item scrolled out of view is not
        // found; contentEquals compares the CharSequence without building a String.
        RecyclerView list = settings.findViewById(R.id.recycler_refresh);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.title_tx);
            if (name != null && title.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        // The message gives the number of rows searched and the settings screen's text.
        throw new AssertionError("no row " + title + " in " + list.getChildCount() + AppHost.screenText(settings));
    }
}
