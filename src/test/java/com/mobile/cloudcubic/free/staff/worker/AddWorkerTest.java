package com.mobile.cloudcubic.free.staff.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** A worker is added with a work type and a 外联 through the form that 工人's 手动输入添加 opens, and is listed and opens with them; an empty name is refused. */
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
        ActivityController<? extends Activity> controller = AppHost.controller(AppHost.startedActivity(5000));
        Activity form = controller.get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "工种"), 10000));

        // the work type is picked in the app's own picker, the mobile typed; the name is left empty
        ActivityController<? extends Activity> types = AppHost.controller(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(types.get(), "木工"), 10000));
        ActivityController<? extends Activity> details = AppHost.controller(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(details.get(), "类型：木工"), 10000));
        details.get().findViewById(R.id.tv_check).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("木工"), 5000));
        types.destroy();
        details.destroy();
        // 外联 is picked in the app's own picker, by touch, and confirmed there
        assertTrue(AppHost.tap(form, "外联"));
        Intent started = AppHost.startedActivity(5000);
        Activity party = AppHost.launch(started);
        assertTrue(AppHost.showByLetter(party, "S", "孙经理"));
        AppHost.touch(AppHost.find(party.getWindow().getDecorView(), "孙经理", true));
        // the finger's tap is handled on the screen's thread
        assertTrue(AppHost.runUntil(() -> shadowOf(Looper.getMainLooper()).isIdle(), 5000));
        assertTrue(AppHost.tap(party, "确定"));
        shadowOf(form).receiveResult(started, shadowOf(party).getResultCode(), shadowOf(party).getResultIntent());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("孙经理"), 5000));
        AppHost.field(form, "手机号码").setText("13700002701");
        form.findViewById(R.id.save_btn).performClick();
        assertTrue(AppHost.runUntil(() -> "必填项不能为空！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(server.store().first("workers", "mobile", "13700002701"));

        AppHost.field(form, "姓名").setText("郑木工");
        form.findViewById(R.id.save_btn).performClick();
        assertTrue(AppHost.runUntil(() -> server.store().first("workers", "mobile", "13700002701") != null, 10000));
        JSONObject added = server.store().first("workers", "mobile", "13700002701");
        assertEquals(3, added.getIntValue("typeId"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(workers).contains("郑木工"), 10000));
        controller.destroy();
        // opened from the list, the worker shows the 外联 kept with them
        assertTrue(AppHost.tap(workers, "郑木工"));
        ActivityController<? extends Activity> edit = AppHost.controller(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(edit.get()).contains("孙经理"), 10000));
        edit.destroy();
    }
}
