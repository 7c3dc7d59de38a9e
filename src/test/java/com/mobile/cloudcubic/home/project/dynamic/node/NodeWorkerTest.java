package com.mobile.cloudcubic.home.project.dynamic.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.fragment.ProgressFragment;
import com.mobile.cloudcubic.home.project.dynamic.node.news.fragment.SinglePlanWorkerMainFragment;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.AppServer;

/**
 * A node's 工人 tab: 添加工时计费人员 lists the company's workers in letter order, a finger on a letter reaching its
 * first; the workers picked there are the node's, show side by side in its strip and, in letter order, in 添加工时's 工人;
 * an hour saved there for one of them, its 工料机 picked by type, is in the node's hours, its 工时明细 reads it and its 删除
 * takes it off.
 */
@RunWith(RobolectricTestRunner.class)
public class NodeWorkerTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** Selects the screen's first tab whose word holds the given one, and the page of the fragment of that class. */
    private static View page(FragmentActivity screen, String tab, Class<? extends Fragment> kind) throws InterruptedException {
        TabLayout tabs = ((EnhanceTabLayout) screen.findViewById(R.id.enhance_tab_layout)).getTabLayout();
        assertTrue(AppHost.runUntil(() -> tabs.getTabCount() > 1, 10000));
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (((TextView) tabs.getTabAt(i).getCustomView()).getText().toString().contains(tab)) {
                tabs.getTabAt(i).select();
                break;
            }
        }
        View[] page = {null};
        assertTrue(tab, AppHost.runUntil(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                page[0] = kind.isInstance(f) && f.getView() != null ? f.getView() : page[0];
            }
            return page[0] != null;
        }, 10000));
        return page[0];
    }

    /** The picker's rows from the top of its list down, read as a finger drags the list up: its letter where one starts, and its name. */
    private static List<String> rowsDown(Activity picker) throws InterruptedException {
        ListView list = picker.findViewById(R.id.listview_all_city);
        List<String> rows = new ArrayList<>();
        for (int swipe = 0; swipe < 12; swipe++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                TextView letter = row.findViewById(R.id.tv_item_city_listview_letter);
                TextView name = row.findViewById(R.id.tv_item_city_listview_name);
                String read = (letter.getVisibility() == View.VISIBLE ? letter.getText() + " " : "") + name.getText();
                if (AppHost.onScreen(list).contains(AppHost.onScreen(name)) && !rows.contains(read)) {
                    rows.add(read);
                }
            }
            long down = SystemClock.uptimeMillis();
            int x = list.getWidth() / 2, y = list.getHeight() - 10;
            list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int step = 1; step <= 10; step++) {
                list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 50, MotionEvent.ACTION_MOVE, x, y - step * list.getHeight() / 20, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_MOVE, x, y - list.getHeight() / 2, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 1050, MotionEvent.ACTION_UP, x, y - list.getHeight() / 2, 0));
            AppHost.runUntil(() -> !list.isLayoutRequested(), 2000);
        }
        return rows;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen: the site's pages take room under its header
    public void twoWorkersPickedForANodeShowSideBySideInItsStrip() throws Exception {
        server = AppHost.startServer();
        // four more workers of the company, kept after the seed's 刘水电, 黄泥瓦 and 吴木工 as the app's 添加工人 keeps them
        String[][] added = {{"钱瓷砖", "qiancizhuan"}, {"龚贴墙", "gongtieqiang"}, {"孔木工", "kongmugong"}, {"葛油漆", "geyouqi"}};
        for (int i = 0; i < added.length; i++) {
            server.store().add("workers", JSON.parseObject("{\"companyId\": 1, \"typeId\": 2, \"avatars\": \"\", \"stockerName\": \"自有班组\", "
                    + "\"mobile\": \"1370000010" + i + "\", \"name\": \"" + added[i][0] + "\", \"pinyin\": \"" + added[i][1] + "\"}"));
        }
        // two more trades of the company's after the seed's four: 选择工料机's page runs taller than the screen
        for (String trade : new String[]{"防水工", "瓷砖工"}) {
            server.store().add("workTypes", JSON.parseObject("{\"companyId\": 1, \"name\": \"" + trade + "\"}"));
        }
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("赵先生·龙华中路56号801"), 10000));
        assertTrue(AppHost.tap(list, "赵先生·龙华中路56号801"));
        FragmentActivity details = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("水电开槽完成，明日布管"), 10000));
        View progress = page(details, "进度", ProgressFragment.class);
        assertTrue(AppHost.runUntil(() -> AppHost.find(progress, "泥瓦工程", false) != null, 10000));
        // a finger on the node's name opens it
        AppHost.touchOnPage(details.findViewById(R.id.approval_tab_viewpage), AppHost.find(progress, "泥瓦工程", false));
        FragmentActivity node = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        View workers = page(node, "工人", SinglePlanWorkerMainFragment.class);

        assertTrue(AppHost.runUntil(() -> AppHost.tap(node, "添加工时计费人员"), 10000));
        Activity picker = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(picker).contains("工人(7)"), 10000));
        // the workers run in letter order, each letter over the rows that start with it (葛 ge before 龚 gong)
        assertEquals(Arrays.asList("G 葛油漆", "龚贴墙", "H 黄泥瓦", "K 孔木工", "L 刘水电", "Q 钱瓷砖", "W 吴木工"), rowsDown(picker));
        // a finger on G, the list down at W, brings the G rows to the top of the list
        ListView names = picker.findViewById(R.id.listview_all_city);
        AppHost.touchLetter(picker, "W");
        assertTrue(AppHost.runUntil(() -> names.getLastVisiblePosition() == names.getCount() - 1 && AppHost.find(names, "吴木工", false) != null, 5000));
        AppHost.touchLetter(picker, "G");
        assertTrue(AppHost.runUntil(() -> names.getChildAt(0).getTop() == 0 && AppHost.find(names.getChildAt(0), "葛油漆", false) != null
                && AppHost.find(names.getChildAt(1), "龚贴墙", false) != null, 5000));
        assertTrue(AppHost.showByLetter(picker, "L", "刘水电") && AppHost.tap(picker, "刘水电"));
        assertTrue(AppHost.showByLetter(picker, "H", "黄泥瓦") && AppHost.tap(picker, "黄泥瓦"));
        assertTrue(AppHost.tap(picker, "确定"));
        assertTrue(AppHost.runUntil(picker::isFinishing, 10000));
        assertEquals(2, server.store().find("projectNodes", 1803).getJSONArray("workerIds").size());

        // the tab reloads them: side by side, both within the strip's (the screen's) width
        View strip = workers.findViewById(R.id.recyv_copy);
        assertTrue(AppHost.runUntil(() -> AppHost.find(strip, "刘水电", false) != null && AppHost.find(strip, "黄泥瓦", false) != null, 10000));
        Rect plumber = AppHost.onScreen(AppHost.find(strip, "刘水电", false));
        Rect tiler = AppHost.onScreen(AppHost.find(strip, "黄泥瓦", false));
        assertTrue(plumber + " " + tiler, (plumber.right <= tiler.left || tiler.right <= plumber.left)
                && Math.min(plumber.left, tiler.left) >= AppHost.onScreen(strip).left && Math.max(plumber.right, tiler.right) <= AppHost.onScreen(strip).right);
        // 添加工时's 工人 lists the node's two in letter order, not in the order they were ticked
        assertTrue(AppHost.tap(node, "添加工时"));
        Activity hour = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.tap(hour, "工人"));
        Activity own = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(own).contains("工人(2)"), 10000));
        assertEquals(Arrays.asList("H 黄泥瓦", "L 刘水电"), rowsDown(own));

        // an hour of 黄泥瓦's, its 工料机 picked by 类型 → 泥瓦工 → 提交, saved: the node's hours list it as typed
        assertTrue(AppHost.tap(own, "黄泥瓦") && AppHost.tap(own, "确定"));
        shadowOf(hour).receiveResult(shadowOf(hour).getNextStartedActivityForResult().intent, shadowOf(own).getResultCode(), shadowOf(own).getResultIntent());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(hour).contains("黄泥瓦"), 5000) && AppHost.tap(hour, "选择工料机"));
        Activity machines = AppHost.launch(AppHost.startedActivity(4000));
        // its 工料机 tab lists the company's 工料机, and no 登录已失效 stands over them
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(machines).contains("水电工"), 10000) && AppHost.tap(machines, "工料机"));
        assertTrue(AppHost.runUntil(() -> AppHost.find(machines.findViewById(R.id.type_child_list), "木工", false) != null
                && !AppHost.screenText(machines).contains("登录已失效"), 10000));
        GridView types = machines.findViewById(R.id.type_list);
        assertTrue(AppHost.tap(machines, "类型") && AppHost.runUntil(() -> AppHost.find(types, "泥瓦工", false) != null && !types.isLayoutRequested(), 5000));
        // 类型 lays out each of the six trades whole on the screen, where a finger picks 泥瓦工
        assertEquals(6, types.getChildCount());
        for (int i = 0; i < types.getChildCount(); i++) {
            Rect shown = new Rect();
            View trade = types.getChildAt(i);
            assertTrue(i + " " + shown, trade.getHeight() > 0 && trade.getGlobalVisibleRect(shown) && shown.height() == trade.getHeight());
        }
        TextView tiles = (TextView) AppHost.find(types, "泥瓦工", false);
        AppHost.touch(tiles);
        int picked = machines.getResources().getColor(R.color.purpose_important_blue_color_1f79ff);
        assertTrue(AppHost.runUntil(() -> tiles.getCurrentTextColor() == picked, 5000) && AppHost.tap(machines, "提交"));
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(machines).contains("水电工") && AppHost.find(machines.findViewById(R.id.lv_machine), "泥瓦工", false) != null, 10000));
        assertTrue(AppHost.tap(machines, "泥瓦工"));
        shadowOf(hour).receiveResult(shadowOf(hour).getNextStartedActivityForResult().intent, shadowOf(machines).getResultCode(), shadowOf(machines).getResultIntent());
        assertTrue(AppHost.tap(hour, "选择日期") && AppHost.tap(hour, "确定"));
        String date = ((TextView) hour.findViewById(R.id.et_worker_date)).getText().toString();
        AppHost.input(hour, "单价").setText("385");
        AppHost.input(hour, "工时").setText("7.5");
        AppHost.input(hour, "工程量").setText("2");
        AppHost.input(hour, "备注").setText("二楼卫生间贴砖");
        assertTrue(date, date.matches("\\d{4}-\\d{2}-\\d{2}") && AppHost.screenText(hour).contains("泥瓦工") && AppHost.tap(hour, "确定"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(hour).contains("添加成功"), 10000) && AppHost.tap(hour, "确定"));
        View hours = workers.findViewById(R.id.lv_man_hour);
        assertTrue(AppHost.runUntil(() -> AppHost.find(hours, "770元", false) != null, 10000));
        View row = AppHost.find(hours, "770元", false);
        while (row.getParent() != hours) {
            row = (View) row.getParent();
        }
        for (String shown : new String[]{"泥瓦工", "黄泥瓦", date, "7.5", "385元"}) {
            assertTrue(shown, AppHost.find(row, shown, false) != null);
        }

        // a finger on the row opens its 工时明细 with what was saved; its 删除, confirmed, takes it off the node's hours
        ViewPager pager = node.findViewById(R.id.approval_tab_viewpage);
        View touched = row;
        assertTrue(AppHost.runUntil(() -> {
            pager.computeScroll();
            return AppHost.onScreen(touched).left == 0 && !pager.isLayoutRequested();
        }, 5000));
        AppHost.touch(row);
        Activity detail = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(detail).contains("二楼卫生间贴砖"), 10000));
        for (String shown : new String[]{"泥瓦工", "黄泥瓦", date, "385元", "7.5", "2", "770元"}) {
            assertTrue(shown, AppHost.find(detail.getWindow().getDecorView(), shown, false) != null);
        }
        assertTrue(AppHost.tap(detail, "删除") && AppHost.tap(detail, "确定"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(detail).contains("删除成功"), 10000) && AppHost.tap(detail, "确定"));
        assertTrue(AppHost.runUntil(() -> detail.isFinishing() && AppHost.find(hours, "770元", false) == null, 10000));
    }
}
