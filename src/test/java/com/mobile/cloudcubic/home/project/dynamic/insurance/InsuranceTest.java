/*
 * Drives the insurance tab of a project that has no policy yet. After setting the project's saved
 * tabs and signing in, the test opens the project, selects 保险 and waits for the apply button to
 * show. The form opened from it must already hold the company name, the project's region and its
 * area. The region picker is then confirmed untouched, and the text must stay the same. Submitting
 * leads first to a payment notice and then to the unpaid message, so the application is sent while
 * no policy takes effect.
 */
package com.mobile.cloudcubic.home.project.dynamic.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.fragment.InsuranceFragment;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** A project's 保险 tab: no policy yet, so the user applies for one; the premium stays unpaid and no policy shows. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceTest {
    /**
     * Assigned at the start of the test and stopped after it.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Joins every TextView's text under view, depth first, one per line. A null view yields "".
     */
    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * Returns the view of the first InsuranceFragment that has one. It returns null until that
     * fragment's view exists.
     */
    private static View page(FragmentActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof InsuranceFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    @Test
    public void anApplicationStaysUnpaidAndNoPolicyShows() throws Exception {
        // The server starts first because the store edit below needs it.
        server = AppHost.startServer();
        // the tabs that the user chose for the project's details (SaveGongdiProjectTab keeps them on the project)
        server.store().find("projects", 1).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowInsurance\"]"));
        // The sign-in and module code used here open the same site list as the other project
        // tests.
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity sites = AppHost.openModule(main, "1030100", "我的工地").get();
        // The list loads from the server, so the test waits for the project row before tapping it.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sites).contains("赵先生·龙华中路56号801"), 10000));
        assertTrue(AppHost.tap(sites, "赵先生·龙华中路56号801"));
        // This launches the project details screen started by the tap, waiting up to 4000 ms for
        // it to start.
        FragmentActivity details = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        // The tabs fill in only after the project loads, so this waits for the 保险 label.
        assertTrue(AppHost.runUntil(() -> text(details.findViewById(R.id.enhance_tab_layout)).contains("保险"), 10000));
        TabLayout tabs = ((EnhanceTabLayout) details.findViewById(R.id.enhance_tab_layout)).getTabLayout();
        // Each tab's label is read through its view. Every tab that contains 保险 gets selected.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (text(tabs.getTabAt(i).view).contains("保险")) {
                tabs.getTabAt(i).select();
            }
        }

        // no policy: the tab offers to apply; the form holds the company's insurance details and the project's site
        assertTrue(AppHost.runUntil(() -> page(details) != null && page(details).findViewById(R.id.project_add_tx).isShown(), 10000));
        // Tapping 立即投保 opens the application form.
        assertTrue(AppHost.tap(details, "立即投保"));
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        // The field is fetched once and then polled, because the form fills it after its own
        // request.
        TextView company = form.findViewById(R.id.company_name_text);
        assertTrue(AppHost.runUntil(() -> "示例装饰工程有限公司".contentEquals(company.getText()), 10000));
        // The region comes prefilled as province/city/district joined by slashes.
        assertEquals("上海市/上海市/徐汇区", ((TextView) form.findViewById(R.id.province_city_county_text)).getText().toString());
        // The project's area is prefilled as the text 110, with no unit.
        assertEquals("110", ((TextView) form.findViewById(R.id.project_area_text)).getText().toString());

        // the area is picked again from the server's regions (its first district)
        form.findViewById(R.id.province_city_county_text).performClick();
        // The wait lasts until the newest dialog exists and contains tv_confirm, meaning the
        // region picker has loaded its regions.
        assertTrue(AppHost.runUntil(() -> AppHost.latestDialog() != null && AppHost.latestDialog().findViewById(R.id.tv_confirm) != null, 10000));
        // The picker is kept as a Dialog so its confirm button can be clicked directly.
        Dialog regions = AppHost.latestDialog();
        regions.findViewById(R.id.tv_confirm).performClick();
        // Confirming without moving the picker writes back its first district. That equals the
        // prefilled region, so the text stays unchanged.
        assertEquals("上海市/上海市/徐汇区", ((TextView) form.findViewById(R.id.province_city_county_text)).getText().toString());

        // confirming sends the application: the premium isn't paid, so the server says so and no policy is issued
        assertTrue(AppHost.tap(form, "确定"));
        // The first 确定 belongs to the form. The payment notice must show within 4000 ms.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("保费支付成功后保单生效"), 4000));
        // The second 确定 answers the notice and sends the application. tap returns false when no
        // view shows the word, which fails the assert.
        assertTrue(AppHost.tap(form, "确定"));
        // The server's reply reports the premium as unpaid, so no policy appears.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("保费未支付，保单未生效"), 10000));
    }
}
