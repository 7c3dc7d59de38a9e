/*
 * Checks receiving the goods of one seeded order, the store's goodsOrders record 4723, reached
 * through the site list and the summary's order page. With its type as seeded, the order's details
 * send it to the supplier and sign for all its materials at once through
 * MaterilsSignForConfirmActivity. With its type set to 3, it opens in OrderDetailActivity, where
 * the second test checks clearing the selection and an empty search, and the third signs for one
 * material through SignForConfirmActivity against its shipped count. tearDown ends every activity
 * opened through open() and then stops the server.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.widget.view.SearchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/** An approved order is sent to its supplier from the details' menu, then its goods are received (确认收货): all its materials are chosen and confirmed, and the order then shows 已收货. */
@RunWith(RobolectricTestRunner.class)
public class OrderReceiptTest {
    private AppServer server;
    /**
     * Controllers of the activities launched through open(), ended in tearDown.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> c : opened) {
            c.pause().stop().destroy();
        }
        server.stop();
    }

    private Activity open(Intent intent) throws Exception {
        ActivityController<? extends Activity> c = AppHost.controller(intent);
        opened.add(c);
        return c.get();
    }

    @Test
    public void anApprovedOrdersGoodsAreReceived() throws Exception {
        server = AppHost.startServer();
        // Set before sign-in so the site's summary has the order page.
        server.store().find("projects", 3).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowGoodsOrder\"]"));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("陈先生·锦绣路100弄3号602"), 10000));
        assertTrue(AppHost.tap(list, "陈先生·锦绣路100弄3号602"));
        Activity summary = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("订单"), 10000));
        ((ViewPager) summary.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(summary, "CGDD20261201001"), 10000));
        Activity details = open(AppHost.startedActivity(4000));
        // Waits until the sign-for button is visible and the order shows 待收货 before anything is
        // clicked.
        assertTrue(AppHost.runUntil(() -> details.findViewById(R.id.btn_order_check).getVisibility() == View.VISIBLE, 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("待收货"), 10000));

        // 发送供应商 from the menu: asked first, then recorded
        details.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(details, "发送供应商"), 4000));
        // 发送供应商 asks for confirmation first; the tap is retried until the dialog's 确定 appears.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(details, "确定"), 4000));
        // A sentTime key on order 4723 is what shows the send was recorded.
        assertTrue(AppHost.runUntil(() -> server.store().find("goodsOrders", 4723).containsKey("sentTime"), 10000));

        // Everything is selected before 签收, so the form is opened with all of the order's
        // materials.
        details.findViewById(R.id.order_allchoise_linear).performClick();
        details.findViewById(R.id.btn_order_check).performClick();
        Activity form = open(AppHost.startedActivity(4000));
        assertEquals(MaterilsSignForConfirmActivity.class, form.getClass());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("釉面墙砖"), 10000));
        form.findViewById(R.id.comfirm_btn).performClick();
        // Confirming closes the form once it is done.
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));
        // The first line's confirmCount of 20 shows its whole quantity was received.
        assertEquals(20, server.store().find("goodsOrders", 4723).getJSONArray("lines").getJSONObject(0).getIntValue("confirmCount"));

        // pulled down, the order shows received, with nothing left to choose
        ((PullToRefreshBase<?>) details.findViewById(R.id.plsv_order)).setRefreshing();
        // The pull-down refresh set just above reloads the details, which must then show 已收货.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("已收货"), 10000));
        // With everything received the sign-for button is gone, not just hidden.
        assertEquals(View.GONE, details.findViewById(R.id.btn_order_check).getVisibility());
    }

    /**
     * An order of another type opens the plain order details: its materials chosen one by one, the select-all box then
     * clears them, and 签收 asks for a material; a search that matches no material empties the list.
     */
    @Test
    public void theOrdersDetailsClearTheChoiceAndAnEmptySearch() throws Exception {
        server = AppHost.startServer();
        server.store().find("projects", 3).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowGoodsOrder\"]"));
        // Type 3 is set before sign-in so the order opens in the plain OrderDetailActivity.
        server.store().find("goodsOrders", 4723).put("type", 3);
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("陈先生·锦绣路100弄3号602"), 10000));
        assertTrue(AppHost.tap(list, "陈先生·锦绣路100弄3号602"));
        Activity summary = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("订单"), 10000));
        ((ViewPager) summary.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(summary, "CGDD20261201001"), 10000));
        Activity details = open(AppHost.startedActivity(4000));
        assertEquals(OrderDetailActivity.class, details.getClass());
        ViewGroup rows = details.findViewById(R.id.lv_order_form);
        // Waits for both rows and for loading to end, so the clicks act on bound rows.
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() == 2 && !AppHost.loading(details), 10000));

        // Each row is chosen on its own; with both chosen, the one click on select-all clears
        // both, so 签收 has nothing chosen.
        for (int i = 0; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).findViewById(R.id.order_choise_rela).performClick();
        }
        details.findViewById(R.id.order_allchoise_linear).performClick();
        details.findViewById(R.id.btn_order_check).performClick();
        // The toast is read straight after the click, so an empty choice is refused before
        // anything is sent.
        assertEquals("请选择材料", ShadowToast.getTextOfLatestToast());

        EditText box = ((SearchView) details.findViewById(R.id.search_view)).getEditText();
        box.setText("不锈钢水槽");
        // Sending IME_ACTION_SEARCH to the box runs the search as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(details), 10000));
        // A term that matches nothing leaves the list with no rows.
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() == 0, 10000));
    }

    /**
     * A material of an order of another type is signed for from its own details: with 15 of its 20 shipped, a count
     * of 17 is refused, and 15 is received.
     */
    @Test
    public void aMaterialsCountAboveItsShippedQuantityIsRefused() throws Exception {
        server = AppHost.startServer();
        server.store().find("projects", 3).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowGoodsOrder\"]"));
        server.store().find("goodsOrders", 4723).put("type", 3);
        // The first line's shipped quantity is set to 15, below its ordered 20.
        server.store().find("goodsOrders", 4723).getJSONArray("lines").getJSONObject(0).put("postQty", 15);
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("陈先生·锦绣路100弄3号602"), 10000));
        assertTrue(AppHost.tap(list, "陈先生·锦绣路100弄3号602"));
        Activity summary = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("订单"), 10000));
        ((ViewPager) summary.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(summary, "CGDD20261201001"), 10000));
        Activity details = open(AppHost.startedActivity(4000));
        assertEquals(OrderDetailActivity.class, details.getClass());
        ListView rows = details.findViewById(R.id.lv_order_form);
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() == 2 && !AppHost.loading(details), 10000));
        // Clicks the first row at position 0, which opens that material's details.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity material = open(AppHost.startedActivity(4000));
        assertEquals(CommodityDetailsActivity.class, material.getClass());
        TextView shipped = material.findViewById(R.id.tv_commodity_deliver_count);
        // The shipped count must read exactly 15 and loading must be over before the sign-for
        // button is used.
        assertTrue(AppHost.runUntil(() -> "15".contentEquals(shipped.getText()) && !AppHost.loading(material), 10000));
        material.findViewById(R.id.btn_order_check).performClick();
        Activity form = open(AppHost.startedActivity(4000));
        assertEquals(SignForConfirmActivity.class, form.getClass());

        EditText count = form.findViewById(R.id.signfor_count);
        // 17 is above the 15 shipped though below the 20 ordered, and the refusal toast names both
        // limits; it is read with no wait.
        count.setText("17");
        form.findViewById(R.id.comfirm_btn).performClick();
        assertEquals("不能大于发货或订单数量", ShadowToast.getTextOfLatestToast());
        // The same form is reused: 15, equal to the shipped count, is accepted.
        count.setText("15");
        form.findViewById(R.id.comfirm_btn).performClick();
        // The first line's confirmCount becomes 15, the count entered.
        assertTrue(AppHost.runUntil(() -> server.store().find("goodsOrders", 4723).getJSONArray("lines").getJSONObject(0)
                .getIntValue("confirmCount") == 15, 10000));
    }
}
