package com.mobile.cloudcubic.home.e_sign_treasure;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * E-sign of a design's approved contract: from the contract's details 发起签章 makes the contract's file from a
 * template, 签名 with 个人签署 launches the signing with the owner's details, the design's contract list shows it
 * 签署中; the contract's details page (查看详情) opens the signing, whose 撤销 revokes it, and the list then shows
 * 已撤销. Without the company's signing account 签名 tells so and starts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class EsignTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    /** The design's 合同 tab, from 设计阶段's tap. */
    private static Activity contracts(Activity main) throws Exception {
        Activity list = AppHost.openModule(main, "1020100", "设计阶段").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "陈先生·锦绣路100弄3号602"), 10000));
        AppHost.tap(list, "陈先生·锦绣路100弄3号602");
        Activity details = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(details, "业主：陈先生"), 10000));
        AppHost.tap(details, "合同");
        assertTrue(AppHost.runUntil(() -> shows(details, "陈先生设计合同"), 10000));
        return details;
    }

    private static Activity contract(Activity main) throws Exception {
        Activity details = contracts(main);
        AppHost.tap(details, "陈先生设计合同");
        Activity contract = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(contract, "SJ20261203001"), 10000));
        return contract;
    }

    /** The contract's file, made from the template that 发起签章 offers. */
    private static Activity contractFile(Activity main) throws Exception {
        Activity contract = contract(main);
        contract.findViewById(R.id.initiating_signature_tx).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(contract, "家装设计合同（电子版）"), 10000));
        return AppHost.launch(AppHost.startedActivity(10000));
    }

    @Test
    public void aContractsSigningIsLaunchedListedAndRevoked() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity pdf = contractFile(main);
        pdf.findViewById(R.id.sign_view).performClick();
        assertTrue(AppHost.tap(pdf, "个人签署"));
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.screenText(form), AppHost.runUntil(() -> shows(form, "陈先生"), 10000));
        form.findViewById(R.id.customer_add_btn).performClick();
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));

        Activity listed = contracts(main);
        assertTrue(AppHost.screenText(listed), AppHost.runUntil(() -> shows(listed, "签署中"), 10000));

        Activity again = contract(main);
        again.findViewById(R.id.find_details_tx).performClick();
        Activity details = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(details, "签署中"), 10000));
        details.findViewById(R.id.e_sign_linear).performClick();
        Activity signing = AppHost.launch(AppHost.startedActivity(4000));
        signing.findViewById(R.id.back_esign_linear).performClick();
        assertTrue(AppHost.runUntil(signing::isFinishing, 10000));
        Activity revoked = contracts(main);
        assertTrue(AppHost.screenText(revoked), AppHost.runUntil(() -> shows(revoked, "已撤销"), 10000));
    }

    @Test
    public void withoutTheCompanysSigningAccountNoSigningIsLaunched() throws Exception {
        server = AppHost.startServer();
        server.store().find("companies", 1).put("esignOpen", 0);
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity pdf = contractFile(main);
        pdf.findViewById(R.id.sign_view).performClick();
        assertTrue(AppHost.runUntil(() -> shows(pdf, "公司未开通电子签章账户"), 3000));
        assertNull(AppHost.startedActivity(500));
    }
}
