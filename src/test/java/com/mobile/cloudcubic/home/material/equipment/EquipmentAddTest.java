package com.mobile.cloudcubic.home.material.equipment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.widget.view.SearchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/**
 * Equipment (1080500 全部仪器): a device added on the 新增未购设备 form, with its category picked in the app's own
 * category list and a photo from the album, is found in the list by its name, opens with its number, category and
 * photo, is renamed (编辑资料, whose form opens with the photo and keeps it), and is deleted from its details.
 */
@RunWith(RobolectricTestRunner.class)
public class EquipmentAddTest {
    private AppServer server;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        server.stop();
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    private Activity open() throws Exception {
        ActivityController<? extends Activity> screen = AppHost.controller(AppHost.startedActivity(5000));
        screens.add(screen);
        return screen.get();
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    private static void see(Activity screen, String... texts) throws InterruptedException {
        boolean all = AppHost.runUntil(() -> {
            for (String text : texts) {
                if (!shows(screen, text)) {
                    return false;
                }
            }
            return true;
        }, 10000);
        assertTrue(AppHost.screenText(screen), all);
    }

    /** Types the words in the list's search box and presses the keyboard's search key. */
    private static void search(Activity list, String words) {
        EditText box = ((SearchView) list.findViewById(R.id.search_view)).getEditText();
        box.setText(words);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The form's field at the given row of its fields. */
    private static EditText field(RecyclerView fields, int row) {
        return fields.getChildAt(row).findViewById(R.id.input_edit);
    }

    @Test
    public void aDeviceAddedWithAPickedCategoryIsFoundOpensAndIsDeleted() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity devices = AppHost.openModule(main, "1080500", "全部仪器").get();
        see(devices, "激光水平仪");
        devices.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.tap(devices, "新增未购设备"));
        Activity form = open();
        RecyclerView fields = form.findViewById(R.id.customer_info_recycler);
        assertTrue(AppHost.runUntil(() -> fields.getChildCount() == 7, 10000));
        field(fields, 0).setText("全站仪");
        field(fields, 1).setText("YQ-003");

        // the category is picked in the app's own list of categories
        assertTrue(AppHost.tap(form, "设备类别"));
        Activity categories = open();
        see(categories, "测量仪器");
        assertTrue(AppHost.tap(categories, "测量仪器"));
        see(form, "测量仪器");
        // a photo from the album: the picker answers with the chosen file
        form.findViewById(R.id.pai_photo).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "从相册选择"), 3000));
        AppHost.pickerAnswers(form, "device.jpg");
        form.findViewById(R.id.customer_add_btn).performClick();
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));
        // the saved form makes the list load its next page; the search waits until that has come
        assertTrue(AppHost.runUntil(() -> !AppHost.latestDialog().isShowing(), 10000));

        // the list finds it by its name; it opens with its number and category
        search(devices, "全站仪");
        see(devices, "编号：YQ-003");
        // the list showed it before the search: its answer is what takes 激光水平仪 away
        assertTrue(AppHost.screenText(devices), AppHost.runUntil(() -> !shows(devices, "激光水平仪"), 10000));
        assertTrue(AppHost.tap(devices, "编号：YQ-003"));
        Activity details = open();
        see(details, "全站仪", "YQ-003", "测量仪器");
        GridView photos = details.findViewById(R.id.photo_grid_view);
        assertTrue(AppHost.runUntil(() -> photos.getChildCount() == 1, 10000));

        // edited (编辑资料), it keeps its new name
        details.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.tap(details, "编辑资料"));
        Activity edit = open();
        RecyclerView editFields = edit.findViewById(R.id.customer_info_recycler);
        assertTrue(AppHost.runUntil(() -> editFields.getChildCount() == 7 && field(editFields, 0).getText().toString().equals("全站仪"), 10000));
        GridView editPhotos = edit.findViewById(R.id.photo_grid_view);
        assertTrue(AppHost.runUntil(() -> editPhotos.getChildCount() == 1, 10000));
        field(editFields, 0).setText("全站仪二号");
        edit.findViewById(R.id.customer_add_btn).performClick();
        assertTrue(AppHost.runUntil(edit::isFinishing, 10000));
        assertTrue(AppHost.runUntil(() -> !AppHost.latestDialog().isShowing(), 10000));
        search(devices, "全站仪二号");
        see(devices, "全站仪二号", "编号：YQ-003");
        // opened again, it keeps its photo
        assertTrue(AppHost.tap(devices, "编号：YQ-003"));
        GridView kept = open().findViewById(R.id.photo_grid_view);
        assertTrue(AppHost.runUntil(() -> kept.getChildCount() == 1, 10000));

        // deleted from its details, the list no longer finds it
        details.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.tap(details, "删除设备"));
        assertTrue(AppHost.tap(details, "确定"));
        see(details, "删除成功");
        search(devices, "全站仪");
        assertTrue(AppHost.screenText(devices), AppHost.runUntil(() -> !shows(devices, "编号：YQ-003"), 10000));
        search(devices, "");
        see(devices, "激光水平仪");
    }
}
