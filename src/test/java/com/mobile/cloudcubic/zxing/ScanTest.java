/*
 * Feeds synthetic camera frames to the scanner screen and checks what it does with each decoded QR
 * code. frame draws a 200 by 200 code from ZXing's QRCodeWriter in the middle of a 320 by 240 NV21
 * buffer. show sets the camera's preview size to match before handing that buffer to
 * CaptuActivity.onPreviewFrame. The cases are plain text shown on screen, a friend link and a
 * group link that each add a row to the server's friends table, and a serial scanned from a
 * project's add-camera flow that fills the next screen's input.
 */
package com.mobile.cloudcubic.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import server.AppServer;

/**
 * The scanner opened from the mine tab: a preview frame holding a QR code of a plain text shows that text;
 * one naming a colleague's account sends him a friend request through the server; one naming a group applies to join it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * The preview size that show sets on the camera and that frame fills. The 200 by 200 code is
     * drawn inside it, so neither value may be below 200.
     */
    private static final int W = 320, H = 240;
    private AppServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** An NV21 preview frame (grey plane, then the colour plane) with the code drawn in the middle. */
    private static byte[] frame(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // NV21 holds a grey plane of W*H bytes followed by a colour plane of W*H/2 bytes, so
        // 320*240*3/2 = 115200 bytes. Only the grey plane is written here, and the colour half
        // stays zero.
        byte[] nv21 = new byte[W * H * 3 / 2];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // These offsets centre the code: (320-200)/2 = 60 columns and (240-200)/2 = 20
                // rows, so pixel (60,20) maps to the code's top-left module.
                int cx = x - (W - 200) / 2, cy = y - (H - 200) / 2;
                // Dark modules become 0 and everything else 255 in the grey plane, including every
                // pixel outside the 200 by 200 area, which leaves a white margin around the code.
                boolean dark = cx >= 0 && cy >= 0 && cx < 200 && cy < 200 && code.get(cx, cy);
                nv21[y * W + x] = (byte) (dark ? 0 : 255);
            }
        }
        return nv21;
    }

    private static Activity openScanner(Activity home) throws Exception {
        home.findViewById(R.id.tab_rb_d).performClick();
        assertTrue(AppHost.runUntil(() -> home.findViewById(R.id.saoysao_re) != null, 10000));
        home.findViewById(R.id.saoysao_re).performClick();
        return AppHost.launch(AppHost.startedActivity(5000));
    }

    private static void show(Activity scanner, String text) throws Exception {
        // Sets the camera's preview size to the 320 by 240 the buffer was built for, so the camera
        // handed over with the frame reports the frame's own size.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(W, H);
        camera.setParameters(parameters);
        ((CaptuActivity) scanner).onPreviewFrame(frame(text), camera);
    }

    @Test
    public void aScannedCodeIsReadAndActedOn() throws Exception {
        server = AppHost.startServer();
        Activity home = AppHost.signIn("13800000001", "admin123").get();
        Activity scanner = openScanner(home);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(scanner).contains("将二维码/条码放入框内，即可自动扫描"), 10000));

        show(scanner, "A区3号楼 钥匙在物业");
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(scanner).contains("A区3号楼 钥匙在物业"), 10000));
        // Confirming the result dialog closes the scanner, so the second scan opens a fresh
        // scanner from the mine tab.
        AppHost.tap(scanner, "确定");
        assertTrue(scanner.isFinishing());

        Activity again = openScanner(home);
        // The friend link names the account by its username. The server's friends table must then
        // hold exactly one row whose friendId is 3.
        show(again, "cloudcubic://friend?username=13800000003");
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("好友申请已发送"), 10000));
        assertEquals(1, server.store().where("friends", "friendId", 3).size());
    }

    @Test
    public void aScannedGroupCodeAppliesToJoinTheGroup() throws Exception {
        server = AppHost.startServer();
        // Signs in as a different account from the other tests in this class.
        Activity home = AppHost.signIn("13800005003", "pm5003").get();
        Activity scanner = openScanner(home);
        show(scanner, "cloudcubic://group?groupid=1001");
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(scanner).contains("入群申请已发送"), 10000));
        // the group's owner (王总) has the application to answer
        assertEquals(1, server.store().where("friends", "groupid", "1001").size());
    }

    /** Adding a camera to a project: the scanned serial fills the add-device screen. */
    @Test
    public void aCameraSerialScannedForAProjectFillsTheAddDeviceScreen() throws Exception {
        server = AppHost.startServer();
        Activity home = AppHost.signIn("13800000001", "admin123").get();
        Bundle data = new Bundle();
        // The scanner is launched directly with a data bundle holding num 8 and the projectId
        // extra 1. With these it forwards the scan to the add-device screen instead of acting on
        // the text.
        data.putInt("num", 8);
        Activity scanner = AppHost.launch(new Intent(home, CaptuActivity.class).putExtra("data", data).putExtra("projectId", 1));
        show(scanner, "E12345678");
        Activity add = AppHost.launch(AppHost.startedActivity(5000));
        // The scanned serial arrives unchanged in the add-device screen's contact-id field.
        assertEquals("E12345678", ((EditText) add.findViewById(R.id.input_contactId)).getText().toString());
    }
}
