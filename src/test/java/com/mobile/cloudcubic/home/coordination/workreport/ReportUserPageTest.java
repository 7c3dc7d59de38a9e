package com.mobile.cloudcubic.home.coordination.workreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.activity.ReportUserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** A colleague's report page (工作汇报 1040400): tapping a report's avatar opens its author's month of reports, all and by kind. */
@RunWith(RobolectricTestRunner.class)
public class ReportUserPageTest {
    private static final String FOREMANS_REPORT = "今日工作：龙华中路工地完成水电验收 明日计划：安排泥工进场";

    private AppServer server;

    @Before
    public void start() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aReportsAvatarOpensItsAuthorsPageWithTheReport() throws Exception {
        Activity page = foremansPage();

        // a finger on 上一个月 shows the month before, without the report; on 下一个月, this month with it again
        TextView month = page.findViewById(R.id.yearMonth_tx);
        AppHost.touch(text(page.getWindow().getDecorView(), "上一个月"));
        assertTrue(month.getText().toString(), AppHost.runUntil(() -> month.getText().toString().startsWith("2026 - 11")
                && !AppHost.screenText(page).contains(FOREMANS_REPORT), 10000));
        AppHost.touch(text(page.getWindow().getDecorView(), "下一个月"));
        assertTrue(month.getText().toString(), AppHost.runUntil(() -> month.getText().toString().startsWith("2026 - 12")
                && AppHost.screenText(page).contains(FOREMANS_REPORT), 10000));

        // its 日报 tab (a tab takes the tap itself, not through a click listener)
        ((View) text(page.findViewById(R.id.tab_layout), "日报").getParent()).performClick();
        ViewPager pages = page.findViewById(R.id.vp_report);
        assertEquals(1, pages.getCurrentItem());
        View daily = ((FragmentPagerAdapter) pages.getAdapter()).getItem(1).getView();
        assertTrue(AppHost.runUntil(() -> text(daily, FOREMANS_REPORT) != null, 10000));
    }

    @Test
    public void aMonthPickedOnTheLabelIsWhereThePreviousMonthStepsFrom() throws Exception {
        Activity page = foremansPage();
        TextView month = page.findViewById(R.id.yearMonth_tx);
        month.performClick();
        DatePickerDialog picker = (DatePickerDialog) AppHost.latestDialog();
        picker.updateDate(2026, 9, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(month.getText().toString(), AppHost.runUntil(() -> month.getText().toString().startsWith("2026-10"), 10000));
        // the month before the picked one, not the month before the one shown earlier
        AppHost.touch(text(page.getWindow().getDecorView(), "上一个月"));
        assertTrue(month.getText().toString(), AppHost.runUntil(() -> month.getText().toString().startsWith("2026 - 09"), 10000));
    }

    @Test
    public void anEmptyKindSaysItHasNotBeenCreated() throws Exception {
        Activity page = foremansPage();
        ((View) text(page.findViewById(R.id.tab_layout), "周报").getParent()).performClick();
        View weekly = ((FragmentPagerAdapter) ((ViewPager) page.findViewById(R.id.vp_report)).getAdapter()).getItem(2).getView();
        assertTrue(AppHost.runUntil(() -> text(weekly, "当前还未创建过周报哦") != null, 10000));
    }

    @Test
    public void backFromTheMonthlyTabTheAllTabShowsTheReportAgain() throws Exception {
        Activity page = foremansPage();
        ((View) text(page.findViewById(R.id.tab_layout), "月报").getParent()).performClick();
        ViewPager pages = page.findViewById(R.id.vp_report);
        assertTrue(AppHost.runUntil(() -> text(((FragmentPagerAdapter) pages.getAdapter()).getItem(3).getView(), "当前还未创建过月报哦") != null, 10000));
        // the 全部 tab's view, dropped while away, is made again and its state restored
        ((View) text(page.findViewById(R.id.tab_layout), "全部").getParent()).performClick();
        assertEquals(0, pages.getCurrentItem());
        assertTrue(AppHost.runUntil(() -> text(((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView(), FOREMANS_REPORT) != null, 10000));
    }

    /** 王总 taps the avatar of 张工长's report: the colleague's page, on the month of the seed's report. */
    private static Activity foremansPage() throws Exception {
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity home = AppHost.openModule(main, "1040400", "工作汇报").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(home).contains(FOREMANS_REPORT), 10000));
        // the avatar of the site foreman's report row
        View row = text(home.getWindow().getDecorView(), "张工长");
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.iv_head).performClick();
        Activity page = AppHost.launch(AppHost.startedActivity(5000));
        assertEquals(ReportUserInfoActivity.class, page.getClass());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(page).contains("张工长"), 10000));
        // back to the month of the seed's report (2026-12) when the page opens on a later one
        TextView month = page.findViewById(R.id.yearMonth_tx);
        for (int i = 0; i < 24 && !month.getText().toString().startsWith("2026 - 12"); i++) {
            AppHost.touch(text(page.getWindow().getDecorView(), "上一个月"));
        }
        assertTrue(AppHost.screenText(page), AppHost.runUntil(() -> AppHost.screenText(page).contains(FOREMANS_REPORT), 10000));
        return page;
    }

    /** The visible text view under a view that shows the words (line breaks as spaces); null when none. */
    private static View text(View view, String words) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && words.equals(((TextView) view).getText().toString().trim().replace('\n', ' '))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = text(((ViewGroup) view).getChildAt(i), words);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
