package com.mobile.cloudcubic.home.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import java.util.Calendar;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * The analyses' ranks open with the totals of the seed's records: sign conversion, inspections and acceptances;
 * the customer statement draws the legend of its customers' states.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalysisRanksTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens an analysis from its list and returns it once its first totals (this month's) have come. */
    private static Activity open(Activity list, String analysis) throws Exception {
        assertTrue(AppHost.tap(list, analysis));
        Activity screen = AppHost.launch(AppHost.startedActivity(5000));
        TextView first = screen.findViewById(R.id.signingofnumber_tx);
        assertTrue(AppHost.runUntil(() -> first.getText().length() > 0, 10000));
        return screen;
    }

    /** Picks the given year with the screen's own 年 and 上月, one reply at a time, and waits for its count (the middle total) to come. */
    private static void year(Activity screen, int year, String count) throws Exception {
        // each period's reply is waited for (the loading dialog gone), so that an earlier one can't land after the last
        assertTrue(AppHost.tap(screen, "年"));
        assertTrue(AppHost.runUntil(() -> !AppHost.latestDialog().isShowing(), 10000));
        for (int y = Calendar.getInstance().get(Calendar.YEAR); y > year; y--) {
            assertTrue(AppHost.tap(screen, "上月"));
            assertTrue(AppHost.runUntil(() -> !AppHost.latestDialog().isShowing(), 10000));
        }
        assertTrue(AppHost.runUntil(() -> count.contentEquals(((TextView) screen.findViewById(R.id.sumofcontractsmoney_tx)).getText()), 10000));
    }

    /** The screen's three totals. */
    private static String[] totals(Activity screen) {
        return new String[]{((TextView) screen.findViewById(R.id.signingofnumber_tx)).getText().toString().trim(),
                ((TextView) screen.findViewById(R.id.sumofcontractsmoney_tx)).getText().toString(),
                ((TextView) screen.findViewById(R.id.meanvalue_tx)).getText().toString()};
    }

    @Test
    public void eachAnalysisShowsTheTotalsOfItsRecords() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity income = AppHost.openModule(main, "1100100", "收入分析").get();
        // no customer came this month; in 2025 seven came and one of them signed (state 5)
        Activity conversion = open(income, "签单转换");
        assertEquals("0", totals(conversion)[1]);
        year(conversion, 2025, "7");
        assertEquals("14.3%", totals(conversion)[0]);
        assertEquals("1", totals(conversion)[2]);

        Activity spending = AppHost.openModule(main, "1100200", "支出分析").get();
        String[] inspections = totals(open(spending, "巡检分析"));
        assertEquals("2", inspections[0]);
        assertEquals("200", inspections[1]);
        assertEquals("100", inspections[2]);
        // none this month; the one acceptance, passed, was made in July 2026
        Activity acceptances = open(spending, "验收分析");
        assertEquals("0个", totals(acceptances)[0]);
        year(acceptances, 2026, "1个");
        assertEquals("1个", totals(acceptances)[0]);
        assertEquals("0个", totals(acceptances)[2]);
    }

    @Test
    public void theCustomerStatementDrawsTheLegendOfItsStates() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity statement = AppHost.openModule(main, "1100300", "客户对账").get();
        // one legend row for each of the five states, each coloured on its own shape
        assertTrue(AppHost.runUntil(() -> statement.findViewById(R.id.recyv_explain) != null
                && ((RecyclerView) statement.findViewById(R.id.recyv_explain)).getChildCount() == 5, 10000));
        RecyclerView legend = statement.findViewById(R.id.recyv_explain);
        assertEquals("定金客户", ((TextView) legend.getChildAt(4).findViewById(R.id.tv_name)).getText().toString());
    }
}
