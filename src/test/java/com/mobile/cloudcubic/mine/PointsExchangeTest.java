/*
 * Drives the points shop in Robolectric against a local AppServer and checks that each prize's
 * exchange button follows the user's point total. Each test starts the server as its first step,
 * and tearDown stops it. openShop walks from the mine tab through the prize centre to the shop and
 * waits until the grid's adapter holds exactly two prizes. row finds a prize's cell by having the
 * adapter build each row afresh. lastSentCode reads the newest entry in the server's smsOutbox, so
 * the exchange form can be filled with the code it just asked for.
 */
package com.mobile.cloudcubic.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

/**
 * The points rule: a prize whose price the user's points cover can be exchanged, and the exchange takes its price
 * off the points; a prize that costs more than the points is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsExchangeTest {
    /**
     * Assigned by each test before anything else, stopped in tearDown, and read by lastSentCode
     * through its store.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** The grid row of the prize with this name. */
    private static View row(Activity shop, String prize) {
        GridView grid = shop.findViewById(R.id.exchange_grid);
        for (int i = 0; i < grid.getCount(); i++) {
            // A null convertView makes the adapter inflate a new row for each position, so the
            // view returned is detached from the grid but carries the text and listeners the
            // adapter binds.
            View row = grid.getAdapter().getView(i, null, grid);
            // contentEquals compares the CharSequence by its characters, so the name matches even
            // when the TextView holds styled text.
            if (prize.contentEquals(((TextView) row.findViewById(R.id.text_name)).getText())) {
                return row;
            }
        }
        // Throwing AssertionError makes a missing prize count as a test failure, not an error.
        throw new AssertionError("no prize " + prize);
    }

    /** The code that the server last sent to the user's phone. */
    private String lastSentCode() {
        java.util.List<com.alibaba.fastjson.JSONObject> sent = server.store().list("smsOutbox");
        // The newest message is the last element. An empty outbox would throw here, so this is
        // called only after the form reports the code sent.
        return sent.get(sent.size() - 1).getString("code");
    }

    /**
     * Opens the shop from the mine tab and returns it as a controller, so the caller can pause and
     * resume it later to make it reload.
     */
    private static ActivityController<? extends Activity> openShop(Activity home) throws Exception {
        home.findViewById(R.id.jifen_find_rela).performClick();
        Activity prizes = AppHost.launch(AppHost.startedActivity(5000));
        prizes.findViewById(R.id.gencenter_btn).performClick();
        // The prize screen fills its totals after loading, so the shop button is clicked only once
        // 当前积分总计 has appeared, waiting up to 10000 ms.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(prizes).contains("当前积分总计"), 10000));
        prizes.findViewById(R.id.cash_btn).performClick();
        ActivityController<? extends Activity> shop = AppHost.controller(AppHost.startedActivity(5000));
        GridView grid = shop.get().findViewById(R.id.exchange_grid);
        // Both tests rely on a count of exactly 2, which means the seed must hold two prizes.
        assertTrue(AppHost.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2, 10000));
        return shop;
    }

    @Test
    public void aPrizeIsExchangedWhenThePointsSufficeAndRefusedWhenNot() throws Exception {
        server = AppHost.startServer();
        Activity home = AppHost.signIn("13800000001", "admin123").get();
        home.findViewById(R.id.tab_rb_d).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(home).contains("王总"), 10000));
        ActivityController<? extends Activity> shop = openShop(home);
        // 300 is the starting total that every price comparison below is measured against.
        assertEquals("300", ((TextView) shop.get().findViewById(R.id.jiinum_text)).getText().toString());
        // the two prizes stand side by side
        View grid = shop.get().findViewById(R.id.exchange_grid);
        assertTrue(AppHost.runUntil(() -> AppHost.find(grid, "保温杯", true) != null && AppHost.find(grid, "扫地机器人", true) != null, 5000));
        Rect cupAt = AppHost.onScreen(AppHost.find(grid, "保温杯", true)), dearAt = AppHost.onScreen(AppHost.find(grid, "扫地机器人", true));
        // Equal tops with different lefts mean the two cells sit side by side in one grid row.
        assertTrue(cupAt.top == dearAt.top && cupAt.left != dearAt.left);

        // 1000 points cost more than the 300 the user has: refused, nothing to tap
        Button dear = row(shop.get(), "扫地机器人").findViewById(R.id.cash_btn);
        // 1000 exceeds 300, so the button reads 积分不足.
        assertEquals("积分不足", dear.getText().toString());
        // It has no click listener at all, so a tap does nothing, rather than being rejected
        // later.
        assertFalse(dear.hasOnClickListeners());

        // 200 points: exchanged through the exchange form, with the code sent to the user's phone
        Button cup = row(shop.get(), "保温杯").findViewById(R.id.cash_btn);
        // 200 does not exceed 300, so this button reads 兑换 and its click opens the exchange form.
        assertEquals("兑换", cup.getText().toString());
        cup.performClick();
        ActivityController<? extends Activity> form = AppHost.controller(AppHost.startedActivity(5000));
        Activity details = form.get();
        details.findViewById(R.id.code_btn).performClick();
        // The outbox holds the code only once the form has shown 验证码已发送, so lastSentCode must not
        // be read before this wait.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("验证码已发送"), 10000));
        ((EditText) details.findViewById(R.id.numphone)).setText(lastSentCode());
        ((EditText) details.findViewById(R.id.name_shou_text)).setText("王总");
        ((EditText) details.findViewById(R.id.phone_shou_text)).setText("13800000001");
        ((EditText) details.findViewById(R.id.details_address)).setText("上海市浦东新区锦绣路100弄");
        details.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("兑换成功"), 10000));

        // the shop reloads with 100 points left, which no longer cover the cup either
        shop.pause().resume();
        // 300 less the cup's 200 leaves 100. Because 200 now exceeds 100, the cup's button has to
        // switch to 积分不足 as well.
        assertTrue(AppHost.runUntil(() -> "100".contentEquals(((TextView) shop.get().findViewById(R.id.jiinum_text)).getText()), 10000));
        assertEquals("积分不足", ((Button) row(shop.get(), "保温杯").findViewById(R.id.cash_btn)).getText().toString());
    }

    @Test
    public void aRowReusedForAPrizeThePointsDoNotCoverCannotBeTapped() throws Exception {
        server = AppHost.startServer();
        Activity home = AppHost.signIn("13800000001", "admin123").get();
        home.findViewById(R.id.tab_rb_d).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(home).contains("王总"), 10000));
        Activity shop = openShop(home).get();
        GridView grid = shop.findViewById(R.id.exchange_grid);
        // A row first bound to the cup, which the points cover, so it starts out with a click
        // listener.
        View reused = row(shop, "保温杯");
        for (int i = 0; i < grid.getCount(); i++) {
            // Passing the same view back as convertView makes the adapter rebind it for each
            // position. When it is rebound to the dearer prize, the listener left over from the
            // cup must be cleared, not merely left unset.
            grid.getAdapter().getView(i, reused, grid);
            if ("扫地机器人".contentEquals(((TextView) reused.findViewById(R.id.text_name)).getText())) {
                assertFalse(reused.findViewById(R.id.cash_btn).hasOnClickListeners());
            }
        }
    }
}
