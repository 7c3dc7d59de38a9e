package com.mobile.cloudcubic.free.staff.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import server.AppServer;

/** A worker is added with a work type through the form that 工人's 手动输入添加 opens, and is listed; an empty name is refused. */
@RunWith(RobolectricTestRunner.class)
public class AddWorkerTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anAddedWorkerIsListedWithTheirWorkType() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity workers = AppHost.openModule(main, "1050300", "工人").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(workers).contains("吴木工"), 10000));
        workers.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.tap(workers, "手动输入添加"));
        AddWorkerActivity form = (AddWorkerActivity) AppHost.launch(AppHost.startedActivity(5000));
        List<CustomAttrs> info = infoList(form);
        assertTrue(AppHost.runUntil(() -> row(info, "工种") != null, 10000));

        // the rows' input dialogs and the work type picker write into the rows
        row(info, "手机号码").inputStr = "13700002701";
        row(info, "工种").inputStr = "木工";
        row(info, "工种").choiseIdStr = "3";
        form.findViewById(R.id.save_btn).performClick();
        assertTrue(AppHost.runUntil(() -> "必填项不能为空！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(server.store().first("workers", "mobile", "13700002701"));

        row(info, "姓名").inputStr = "郑木工";
        form.findViewById(R.id.save_btn).performClick();
        assertTrue(AppHost.runUntil(() -> server.store().first("workers", "mobile", "13700002701") != null, 10000));
        JSONObject added = server.store().first("workers", "mobile", "13700002701");
        assertEquals(3, added.getIntValue("typeId"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(workers).contains("郑木工"), 10000));
    }

    private static CustomAttrs row(List<CustomAttrs> rows, String title) {
        for (CustomAttrs row : rows) {
            if (title.equals(row.name)) {
                return row;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<CustomAttrs> infoList(Activity form) throws Exception {
        Field field = AddWorkerActivity.class.getDeclaredField("mInfoList");
        field.setAccessible(true);
        return (List<CustomAttrs>) field.get(form);
    }
}
