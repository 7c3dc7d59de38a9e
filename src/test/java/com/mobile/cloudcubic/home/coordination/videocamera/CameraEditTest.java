/*
 * Renames a project's camera through its edit screen and checks that the project's camera list
 * shows the new name when reopened. The test walks from the remote video module to a project and
 * finds the camera's list row by its name. It presses that row's edit button, fills the new name
 * and password, and submits. Then it opens the module anew to look for the renamed camera.
 */
package com.mobile.cloudcubic.home.coordination.videocamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** A project's camera renamed in 编辑设备 is listed under its new name when the project is opened again. */
@RunWith(RobolectricTestRunner.class)
public class CameraEditTest {
    /**
     * Assigned as the test's first step and stopped after it by tearDown.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aCameraRenamedIsListedSo() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1040700", "远程视频").get();
        // The project row is tapped by its displayed name once the list has loaded.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "赵先生·龙华中路56号801"), 10000));
        Activity project = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(project).contains("客厅摄像头"), 10000));
        // The edit button is taken from the camera's own row, so the button of another camera in
        // the same list is never pressed.
        rowOf(project.getWindow().getDecorView(), "客厅摄像头").findViewById(R.id.edit_contact).performClick();
        Intent started = AppHost.startedActivity(5000);
        // The edit screen must be EditContactActivity before its input ids are used.
        assertEquals(EditContactActivity.class.getName(), started.getComponent().getClassName());
        Activity edit = AppHost.launch(started);
        ((EditText) edit.findViewById(R.id.input_editcontactname)).setText("客厅全景摄像头");
        ((EditText) edit.findViewById(R.id.input_editcontactpwd)).setText("abc123456");
        // Submits the name and password entered above.
        edit.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(edit).contains("修改成功"), 10000));

        // A fresh module screen is opened, so the name shown comes from a new load rather than the
        // old list.
        Activity again = AppHost.openModule(main, "1040700", "远程视频").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(again, "赵先生·龙华中路56号801"), 10000));
        Activity reopened = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(reopened).contains("客厅全景摄像头"), 10000));
    }

    /**
     * Finds, depth first, the first TextView showing exactly the text. It then climbs from that
     * view to the ancestor whose parent is an AdapterView, which is the list row. It returns null
     * when no such text is found.
     */
    private static View rowOf(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View row = view;
            while (!(row.getParent() instanceof AdapterView)) {
                row = (View) row.getParent();
            }
            return row;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = rowOf(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
