package com.mobile.cloudcubic.home.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.AppServer;

/**
 * The analyses' ranks open with the totals of the seed's records: sign conversion, inspections and acceptances;
 * the customer statement draws the legend of its customers' states and its table of each person's customers and money,
 * month by month and for the department its filter picks.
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
        // no customer came this month: the ring, drawn as the screen draws it, reads 共0人
        View ring = statement.findViewById(R.id.annuls_view);
        // the ring's box is its width less the 100dp margin high
        assertEquals((int) (ring.getWidth() - 100 * ring.getResources().getDisplayMetrics().density), ring.getHeight());
        List<String> words = new ArrayList<>();
        ring.draw(new Canvas(Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                words.add(text);
                super.drawText(text, x, y, paint);
            }
        });
        assertTrue(words.toString(), words.contains("共0人"));
    }

    /**
     * The number that the statement's table shows in a person's column beside a title (in the title's row, right of it);
     * null when the table doesn't show it.
     */
    private static String cell(Activity statement, String person, String title) {
        show(statement.findViewById(R.id.recyv_content), person);
        View name = AppHost.find(statement.findViewById(R.id.recyv_title), title, true);
        View head = AppHost.find(statement.findViewById(R.id.recyv_content), person, true);
        if (name == null || head == null) {
            return null;
        }
        RecyclerView column = (RecyclerView) head.getParent().getParent();
        for (int i = 0; i < column.getChildCount(); i++) {
            TextView number = column.getChildAt(i).findViewById(R.id.tv_name1);
            if (AppHost.onScreen(number).top == AppHost.onScreen(name).top && AppHost.onScreen(number).left > AppHost.onScreen(name).left) {
                return number.getText().toString();
            }
        }
        return null;
    }

    /** Drags the table sideways with a finger, as often as it takes the person's column to stand wholly in its bounds (after the last column, back). */
    private static void show(RecyclerView table, String person) {
        Rect bounds = AppHost.onScreen(table);
        for (int i = 0; i < 20; i++) {
            View head = AppHost.find(table, person, true);
            if (head != null && bounds.contains(AppHost.onScreen(head))) {
                return;
            }
            drag(table, head != null ? AppHost.onScreen(head).left < bounds.left : !table.canScrollHorizontally(1));
        }
    }

    /** A finger's drag across half the table, back (to its first columns) or on, held still before it lifts so that the table doesn't fling on. */
    private static void drag(RecyclerView table, boolean back) {
        Rect bounds = AppHost.onScreen(table);
        int x = bounds.centerX(), y = bounds.top + 10, dx = (back ? 1 : -1) * bounds.width() / 2;
        long down = SystemClock.uptimeMillis();
        table.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            table.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * step, MotionEvent.ACTION_MOVE, x + dx * step / 10, y, 0));
        }
        table.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        table.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /** Whether each column's words, row by row, end left of the next column's (the titles' first, the table dragged back to its start), as the screen lays them out. */
    private static boolean apart(Activity statement) {
        List<RecyclerView> columns = new ArrayList<>();
        columns.add(statement.findViewById(R.id.recyv_title));
        RecyclerView people = statement.findViewById(R.id.recyv_content);
        for (int i = 0; i < 20 && people.canScrollHorizontally(-1); i++) {
            drag(people, true);
        }
        for (int i = 0; i < people.getChildCount(); i++) {
            columns.add(people.getChildAt(i).findViewById(R.id.recyv_content));
        }
        for (int c = 1; c < columns.size(); c++) {
            for (int r = 0; r < columns.get(c).getChildCount(); r++) {
                TextView left = columns.get(c - 1).getChildAt(r).findViewById(R.id.tv_name1);
                TextView right = columns.get(c).getChildAt(r).findViewById(R.id.tv_name1);
                if (AppHost.onScreen(left).left + left.getTotalPaddingLeft() + left.getLayout().getLineRight(0)
                        >= AppHost.onScreen(right).left + right.getTotalPaddingLeft() + right.getLayout().getLineLeft(0)) {
                    return false;
                }
            }
        }
        return columns.size() > 1;
    }

    /** A finger on an arrow beside the period, as often as it takes the period to read the given one (its reply come). */
    private static void turnTo(Activity statement, int arrow, String period) throws Exception {
        TextView date = statement.findViewById(R.id.tv_date);
        for (int i = 0; i < 24 && !date.getText().toString().startsWith(period); i++) {
            AppHost.touch(statement.findViewById(arrow));
            assertTrue(AppHost.runUntil(() -> !AppHost.latestDialog().isShowing(), 10000));
        }
        assertTrue(date.getText().toString().startsWith(period));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen, 1080x1920
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void theCustomerStatementFollowsTheMonth() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity statement = AppHost.openModule(main, "1100300", "客户对账").get();
        // this month: no customer came and nothing was received; each number stands beside its title
        assertTrue(AppHost.runUntil(() -> "0".equals(cell(statement, "张工长", "已收金额")), 10000));
        assertEquals("0", cell(statement, "张工长", "签单金额"));
        assertEquals("0", cell(statement, "李设计", "目标客户"));
        assertTrue(apart(statement));
        // October 2026: the approved receipts of 张工长's customer 赵先生 (30000) and of 李设计's 刘女士 (3000)
        turnTo(statement, R.id.iv_left, "2026/10");
        assertEquals("30000", cell(statement, "张工长", "已收金额"));
        assertEquals("3000", cell(statement, "李设计", "已收金额"));
        // November: 刘女士's 5000 is not approved yet
        turnTo(statement, R.id.iv_right, "2026/11");
        assertEquals("0", cell(statement, "张工长", "已收金额"));
        assertEquals("0", cell(statement, "李设计", "已收金额"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen, 1080x1920
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void theCustomerStatementFilterPicksADepartmentAndTheYear() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity statement = AppHost.openModule(main, "1100300", "客户对账").get();
        assertTrue(AppHost.runUntil(() -> cell(statement, "李设计", "已收金额") != null, 10000));
        // 工程部 (with its 工程一组) by year: this year 张工长 received 30000, last year he signed 冯女士 for 186000
        Activity filter = filter(statement);
        tick(filter, "年");
        tick(filter, "工程部");
        confirm(statement, filter);
        assertTrue(AppHost.runUntil(() -> "30000".equals(cell(statement, "张工长", "已收金额")), 10000));
        assertTrue(AppHost.screenText(statement).contains("赵工长"));
        assertFalse(AppHost.screenText(statement).contains("李设计"));
        turnTo(statement, R.id.iv_left, "2025年");
        assertEquals("186000", cell(statement, "张工长", "签单金额"));
        assertEquals("1", cell(statement, "张工长", "签单客户"));
        assertEquals("1", cell(statement, "张工长", "有效客户"));
        assertEquals("50.0", cell(statement, "张工长", "签单率"));
        assertTrue(apart(statement));
        // 重置: every department, this month
        filter = filter(statement);
        assertTrue(AppHost.tap(filter, "重置"));
        confirm(statement, filter);
        assertTrue(AppHost.runUntil(() -> cell(statement, "李设计", "已收金额") != null, 10000));
        assertTrue(((TextView) statement.findViewById(R.id.tv_date)).getText().toString().endsWith("本月"));
    }

    /** Opens the statement's 筛选 and returns it once its departments show. */
    private static Activity filter(Activity statement) throws Exception {
        assertTrue(AppHost.tap(statement, "筛选"));
        Activity filter = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(filter).contains("工程部"), 5000));
        return filter;
    }

    /** A finger on the filter's box that shows the word, and its tick waited for. */
    private static void tick(Activity filter, String word) throws Exception {
        CompoundButton box = (CompoundButton) AppHost.find(filter.getWindow().getDecorView(), word, true);
        AppHost.touch(box);
        assertTrue(AppHost.runUntil(box::isChecked, 2000));
    }

    /** 确定 on the filter, its answer handed back to the statement as the system does, and the statement's reply waited for. */
    private static void confirm(Activity statement, Activity filter) throws Exception {
        assertTrue(AppHost.tap(filter, "确定"));
        shadowOf(statement).receiveResult(shadowOf(statement).getNextStartedActivityForResult().intent,
                shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        assertTrue(AppHost.runUntil(() -> !AppHost.latestDialog().isShowing(), 10000));
    }

    @Test
    public void theAcceptancesSortedAfterAPullPastTheLastPageShowTheirRows() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity spending = AppHost.openModule(main, "1100200", "支出分析").get();
        Activity acceptances = open(spending, "验收分析");
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(acceptances).contains("张工长"), 10000));
        // one page holds every row: a pull up past it loads nothing, and a sort starts again from the first page
        PullToRefreshBase<?> pull = acceptances.findViewById(R.id.pullScrollview);
        for (int i = 0; i < 20 && pull.getRefreshableView().canScrollVertically(1); i++) {
            AppHost.pullUp(pull);
        }
        AppHost.pullUp(pull);
        assertTrue(AppHost.runUntil(() -> !pull.isRefreshing(), 10000));
        assertTrue(AppHost.tap(acceptances, "合格"));
        assertTrue(AppHost.runUntil(() -> !AppHost.latestDialog().isShowing(), 10000));
        assertTrue(AppHost.screenText(acceptances).contains("张工长"));
    }
}
