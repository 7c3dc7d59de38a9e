package com.mobile.cloudcubic.home.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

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

    /** Opens an analysis from its list and returns its three totals once they have come. */
    private static String[] totals(Activity list, String analysis) throws Exception {
        assertTrue(AppHost.tap(list, analysis));
        Activity screen = AppHost.launch(AppHost.startedActivity(5000));
        TextView first = screen.findViewById(R.id.signingofnumber_tx);
        assertTrue(AppHost.runUntil(() -> first.getText().length() > 0, 10000));
        return new String[]{first.getText().toString().trim(), ((TextView) screen.findViewById(R.id.sumofcontractsmoney_tx)).getText().toString(),
                ((TextView) screen.findViewById(R.id.meanvalue_tx)).getText().toString()};
    }

    @Test
    public void eachAnalysisShowsTheTotalsOfItsRecords() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity income = AppHost.openModule(main, "1100100", "收入分析").get();
        // one signed customer (state 5) of eight
        String[] conversion = totals(income, "签单转换");
        assertEquals("12.5%", conversion[0]);
        assertEquals("8", conversion[1]);
        assertEquals("1", conversion[2]);

        Activity spending = AppHost.openModule(main, "1100200", "支出分析").get();
        String[] inspections = totals(spending, "巡检分析");
        assertEquals("2", inspections[0]);
        assertEquals("200", inspections[1]);
        assertEquals("100", inspections[2]);
        String[] acceptances = totals(spending, "验收分析");
        assertEquals("1个", acceptances[0]);
        assertEquals("1个", acceptances[1]);
        assertEquals("0个", acceptances[2]);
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
