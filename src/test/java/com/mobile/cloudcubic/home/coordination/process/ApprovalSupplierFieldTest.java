package com.mobile.cloudcubic.home.coordination.process;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.AppServer;

/** An approval form's supplier field (物品领用's 供应商, 审批管理 1040300) picks among the company's suppliers, and the started approval keeps it. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalSupplierFieldTest {
    /** 物品名称's input and 供应商's row, as the form's field ids give them */
    private static final int NAME = 30004408, SUPPLIER_ROW = 30004415;

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Activity next() throws Exception {
        Intent started = AppHost.startedActivity(5000);
        assertTrue("no screen started", started != null);
        Activity screen = AppHost.launch(started);
        AppHost.runUntil(() -> false, 1000);
        return screen;
    }

    @Test
    public void aPickedSupplierIsShownAndKeptWithTheApproval() throws Exception {
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity home = AppHost.openModule(main, "1040300", "审批管理").get();
        home.findViewById(R.id.iv_add).performClick();
        Activity forms = next();
        assertTrue(AppHost.tap(forms, "物品领用"));
        Activity form = next();
        assertTrue(AppHost.screenText(form), AppHost.runUntil(() -> AppHost.screenText(form).contains("供应商"), 10000));

        form.findViewById(SUPPLIER_ROW).performClick();
        Intent pick = AppHost.startedActivity(5000);
        Activity suppliers = AppHost.launch(pick);
        android.widget.ListView list = suppliers.findViewById(R.id.listview_all_city);
        assertTrue(AppHost.runUntil(() -> list.getCount() >= 2, 10000));
        // the list shows one row at a time on the default screen: a person touches L on the letter bar
        assertTrue(AppHost.screenText(suppliers), AppHost.showByLetter(suppliers, "L", "立邦漆经销部"));
        assertTrue(AppHost.tap(suppliers, "立邦漆经销部"));
        suppliers.findViewById(R.id.all_operation_btn).performClick();
        shadowOf(form).receiveResult(pick, shadowOf(suppliers).getResultCode(), shadowOf(suppliers).getResultIntent());
        assertTrue(AppHost.screenText(form), AppHost.runUntil(() -> AppHost.screenText(form).contains("立邦漆经销部"), 10000));

        ((EditText) form.findViewById(NAME)).setText("瓷砖样板");
        form.findViewById(R.id.contractsave_btn).performClick();
        assertTrue(AppHost.screenText(form), AppHost.runUntil(() -> AppHost.screenText(form).contains("提交成功"), 10000));
        List<JSONObject> mine = server.store().where("approvals", "formId", 2202);
        // the field keeps the picked supplier's id
        String kept = mine.get(mine.size() - 1).toJSONString();
        assertTrue(kept, kept.contains("{\"id\":2207,\"value\":\"2\"}"));
    }
}
