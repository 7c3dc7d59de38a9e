/*
 * Covers posting a second-hand house from the user's own listings. Each test starts its own server
 * and signs in as the same account. It opens 房圈, goes through mintent_showwo to "my listings",
 * then through the title-bar button and 出售二手房 to the form. The first test refuses a post without a
 * description, posts a full one, and finds it in the circle. The second blanks the user's city and
 * expects the address check to refuse. The third comments on a seeded house, collects it, and
 * checks that the comment shows once after the details reload.
 */
package com.mobile.cloudcubic.home.push.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * The house circle: it lists the seed's published houses; a house posted from "my listings" is refused
 * without its description, and once posted shows in the circle.
 */
@RunWith(RobolectricTestRunner.class)
public class HousePostTest {
    private AppServer server;

    @After
    public void tearDown() {
        // The server is started inside each test, so if startup throws there is nothing to stop,
        // and the null check keeps tearDown from masking that error.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aPostedHouseShowsInTheCircle() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        ActivityController<? extends Activity> circle = AppHost.openModule(main, "房圈", "房圈");
        Activity list = circle.get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("锦绣路精装三房出售"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("3室2厅"), 10000));

        list.findViewById(R.id.mintent_showwo).performClick();
        // The list is paused while the other screens are in front and resumed at the end, so it
        // gets the same pause and resume a phone gives it. The new house is expected only after
        // that resume.
        circle.pause();
        Activity mine = AppHost.launch(AppHost.startedActivity(5000));
        mine.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.tap(mine, "出售二手房"));
        Activity form = AppHost.launch(AppHost.startedActivity(5000));
        // the address comes from the user's city
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("上海"), 10000));

        ((EditText) form.findViewById(R.id.input_titlename)).setText("世纪公园旁两房急售");
        // Only the title is filled, so the description check refuses the submit. The notice dialog
        // is dismissed afterwards so that later taps reach the form.
        assertTrue(AppHost.tap(form, "提交"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("请输入房源概况！"), 10000));
        AppHost.latestDialog().dismiss();

        ((EditText) form.findViewById(R.id.adddepobeizhu_ed)).setText("南北通透，满五唯一");
        ((EditText) form.findViewById(R.id.input_housetype)).setText("2");
        ((EditText) form.findViewById(R.id.input_houseoffice)).setText("1");
        ((EditText) form.findViewById(R.id.input_price)).setText("450");
        assertTrue(AppHost.tap(form, "提交"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("发布成功"), 10000));
        assertTrue(AppHost.tap(form, "确定"));
        // Tapping 确定 on the success dialog must finish the form, or the list would not come back
        // to the front.
        assertTrue(form.isFinishing());

        circle.resume();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("世纪公园旁两房急售"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("450万"), 10000));
        // After the reload the seed title 求租徐汇两房 must still be absent, so the posted house joins
        // the list without bringing that entry in.
        assertFalse(AppHost.screenText(list).contains("求租徐汇两房"));
    }

    /** A user whose city the server doesn't know gets 请选择 as the address, and a house posted without choosing one is refused. */
    @Test
    public void aHouseWithoutAnAddressIsRefused() throws Exception {
        server = AppHost.startServer();
        // Empties the city of the store's users row with id 1 before signing in, leaving the form
        // with no city to fill the address from.
        server.store().update("users", 1, java.util.Collections.<String, Object>singletonMap("city", ""));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "房圈", "房圈").get();
        list.findViewById(R.id.mintent_showwo).performClick();
        Activity mine = AppHost.launch(AppHost.startedActivity(5000));
        mine.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.tap(mine, "出售二手房"));
        Activity form = AppHost.launch(AppHost.startedActivity(5000));
        TextView address = form.findViewById(R.id.choic_address);
        // The address view must fall back to 请选择 before the submit is tried.
        assertTrue(AppHost.runUntil(() -> address.getText().toString().equals("请选择"), 10000));

        ((EditText) form.findViewById(R.id.adddepobeizhu_ed)).setText("南北通透，满五唯一");
        ((EditText) form.findViewById(R.id.input_titlename)).setText("世纪公园旁两房急售");
        // The description and title are filled but no address is chosen, so the refusal expected
        // here is the address check's message.
        assertTrue(AppHost.tap(form, "提交"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("请选择地址！"), 10000));
        // The store has no house with this title, so the refusal came before anything was saved.
        assertTrue(server.store().where("houses", "title", "世纪公园旁两房急售").isEmpty());
    }

    /** A comment on a house shows once in its details, also after the house is collected there and the details load again. */
    @Test
    public void aCommentShowsOnceAfterTheHouseIsCollected() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "房圈", "房圈").get();
        assertTrue(AppHost.tap(list, "锦绣路精装三房出售"));
        // The controller is kept so the details screen can be paused and resumed around the reply
        // screen, as at 492 and 497.
        ActivityController<? extends Activity> house = AppHost.controller(AppHost.startedActivity(5000));
        Activity details = house.get();
        // Waits until loading ends and the title shows, so the tap on 回复 lands on a filled-in
        // screen.
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(details) && AppHost.screenText(details).contains("锦绣路精装三房出售"), 10000));
        assertTrue(AppHost.tap(details, "回复"));
        house.pause();
        Activity reply = AppHost.launch(AppHost.startedActivity(5000));
        AppHost.input(reply, "请输入内容").setText("采光怎么样？");
        assertTrue(AppHost.tap(reply, "提交"));
        // The tap is retried because the confirmation dialog appears only once the submit has been
        // answered.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(reply, "确定"), 10000));
        house.resume();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("采光怎么样？"), 10000));

        // the collect icon on the title bar: once collected, the details load again and the icon offers 取消收藏
        Button collect = details.findViewById(R.id.all_operation_btn1);
        // The button's hint carries its state, 收藏 before collecting and 取消收藏 after.
        assertEquals("收藏", String.valueOf(collect.getHint()));
        collect.performClick();
        View page = details.getWindow().getDecorView();
        // Waits for the hint to flip and for layout to settle, so the text read next comes from
        // the reloaded details.
        assertTrue(AppHost.runUntil(() -> "取消收藏".equals(String.valueOf(collect.getHint())) && !page.isLayoutRequested(), 10000));
        String shown = AppHost.screenText(details);
        // The text was shown at 498, so equal first and last positions mean it appears exactly
        // once. A reload that appended the comments again would leave two copies and differing
        // positions.
        assertEquals(shown.indexOf("采光怎么样？"), shown.lastIndexOf("采光怎么样？"));
    }
}
