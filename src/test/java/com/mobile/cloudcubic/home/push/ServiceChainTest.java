package com.mobile.cloudcubic.home.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.AppServer;

/**
 * The service chain: the superior with the red envelopes between him and the user, the envelopes he gave in
 * the last month, and the subordinates of two levels with their totals, all from the store; the ranking
 * orders the company's users by their customers.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceChainTest {
    private AppServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private static Activity open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        return AppHost.launch(AppHost.startedActivity(5000));
    }

    @Test
    public void theChainShowsSuperiorSubordinatesAndRedEnvelopes() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity chain = AppHost.openModule(main, "1070300", "服务链").get();

        Activity superior = open(chain, R.id.topji_cust);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(superior).contains("李总监"), 10000));
        // the user gave him 66.00, he gave the user 20.00
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(superior).contains("66.00\n20.00"), 10000));
        Activity envelopes = open(superior, R.id.myred_cust);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(envelopes).contains("龙华中路56号56号801"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(envelopes).contains("20.00"), 10000));

        Activity subordinates = open(chain, R.id.bottomji_cust);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(subordinates).contains("总人数： 3 (人)"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(subordinates).contains("1级:138.00  2级:12.00"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(subordinates).contains("李设计"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(subordinates).contains("张工长"), 10000));
    }

    /** A subordinate's 名片: the card that 李设计 gives in his 个人资料 shows in his details on his superior's chain. */
    @Test
    public void aSubordinatesBusinessCardShowsInHisDetails() throws Exception {
        server = AppHost.startServer();
        ActivityController<? extends Activity> own = AppHost.signIn("13800000002", "design123");
        own.get().findViewById(R.id.tab_rb_d).performClick();
        assertTrue(AppHost.runUntil(() -> own.get().findViewById(R.id.userzili_rela) != null, 10000));
        while (AppHost.nextStartedActivity() != null) {
            // drops what signing in started
        }
        own.get().findViewById(R.id.userzili_rela).performClick();
        Activity profile = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(profile), 10000));
        // below his thirteen fields: a drag up the page brings the 名片's + into view; a card from the album
        View add = profile.findViewById(R.id.pai_photo), save = profile.findViewById(R.id.save_btn);
        assertTrue(dragUpShows(profile, add));
        AppHost.touch(add);
        assertTrue(AppHost.runUntil(() -> Shadows.shadowOf(profile).peekNextStartedActivityForResult().intent.getComponent().getClassName()
                .equals(ImagesSelectorActivity.class.getName()), 3000));
        AppHost.pickerAnswers(profile, "card.jpg");
        assertTrue(dragUpShows(profile, save));
        AppHost.touch(save);
        // off Wi-Fi the form asks first
        AppHost.runUntil(() -> AppHost.tap(profile, "继续上传"), 2000);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(profile).contains("保存成功"), 10000));
        // opened again, his 个人资料 shows the card
        own.get().findViewById(R.id.userzili_rela).performClick();
        GridView ownCard = AppHost.launch(AppHost.startedActivity(5000)).findViewById(R.id.photo_grid_view);
        assertTrue(AppHost.runUntil(() -> ownCard.getAdapter() != null && ownCard.getAdapter().getCount() == 1, 10000));
        own.pause().stop().destroy();
        RuntimeEnvironment.getApplication().getSharedPreferences("cloudcubic", Activity.MODE_PRIVATE).edit().remove("username").commit();
        while (AppHost.nextStartedActivity() != null) {
            // drops what his screens started
        }

        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity chain = AppHost.openModule(main, "1070300", "服务链").get();
        Activity subordinates = open(chain, R.id.bottomji_cust);
        assertTrue(AppHost.tap(subordinates, "李设计"));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        GridView cards = details.findViewById(R.id.pingsum_grid);
        assertTrue(AppHost.runUntil(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1, 10000));
    }

    /** A finger's drags up the page from the screen's middle, each held still before it lifts (no glide), till the target stands whole on the screen: whether it does within five. */
    private static boolean dragUpShows(Activity screen, View target) throws InterruptedException {
        View root = screen.getWindow().getDecorView();
        Rect shown = new Rect();
        for (int drag = 0; drag < 5; drag++) {
            float x = root.getWidth() / 2f, y = root.getHeight() / 2f;
            long down = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                root.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x, y - y / 2 * i / 10, 0));
            }
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + 350, MotionEvent.ACTION_MOVE, x, y / 2, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + 360, MotionEvent.ACTION_UP, x, y / 2, 0));
            if (AppHost.runUntil(() -> !root.isLayoutRequested() && target.getGlobalVisibleRect(shown) && shown.height() == target.getHeight() && shown.height() > 0, 1000)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theRankingOrdersUsersByTheirCustomers() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity rank = AppHost.openModule(main, "龙虎榜单", "龙虎榜单").get();
        Pattern row = Pattern.compile("一个月的客户数量(\\d+)个");
        assertTrue(AppHost.runUntil(() -> row.matcher(AppHost.screenText(rank)).find(), 10000));
        // one row per user of the company, most customers first
        Matcher m = row.matcher(AppHost.screenText(rank));
        List<Integer> values = new ArrayList<>();
        while (m.find()) {
            values.add(Integer.parseInt(m.group(1)));
        }
        assertEquals(server.store().where("users", "companyId", 1).size(), values.size());
        for (int i = 1; i < values.size(); i++) {
            assertTrue(values.toString(), values.get(i - 1) >= values.get(i));
        }
    }
}
