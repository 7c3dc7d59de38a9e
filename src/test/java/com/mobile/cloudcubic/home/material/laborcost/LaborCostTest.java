package com.mobile.cloudcubic.home.material.laborcost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import server.AppServer;

/**
 * Labour costs (1080700 人工费): a request made on the new form for a project and a worker chosen from the project's
 * workers (the picker's 全部类别 narrows them to a trade and lists them all again) is in the list with its payee and amount,
 * and opens with its lines and a line's photos; the form refuses one without a project or a payee.
 */
@RunWith(RobolectricTestRunner.class)
public class LaborCostTest {
    private AppServer server;
    private ActivityController<? extends Activity> listScreen;
    private ActivityController<? extends Activity> formScreen;

    @After
    public void tearDown() {
        server.stop();
        // the list listens on the app's event bus, which outlives the test
        listScreen.pause().stop().destroy();
        formScreen.pause().stop().destroy();
    }

    private static void see(Activity screen, String... texts) throws InterruptedException {
        boolean all = AppHost.runUntil(() -> {
            for (String text : texts) {
                if (!AppHost.screenText(screen).contains(text)) {
                    return false;
                }
            }
            return true;
        }, 10000);
        assertTrue(AppHost.screenText(screen), all);
    }

    /** Taps the row with the given text on the picker that the form started, and hands its answer back to the form. */
    private static void pick(Activity form, String row) throws Exception {
        Activity picker = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.screenText(picker), AppHost.runUntil(() -> AppHost.tap(picker, row), 10000));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Signed in, the list's add button: the new request's form with its bill number. */
    private Activity newRequest() throws Exception {
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        listScreen = AppHost.openModule(main, "1080700", "人工费");
        see(listScreen.get(), "GF20261125001", "李师傅");
        listScreen.get().findViewById(R.id.stick_btn).performClick();
        formScreen = AppHost.controller(AppHost.startedActivity(5000));
        Activity form = formScreen.get();
        see(form, "GF2");
        return form;
    }

    /** A finger on the worker picker's category tab that shows the word, then on its panel's category that shows the pick. */
    private static void category(Activity picker, String tab, String pick) throws InterruptedException {
        AppHost.touch(AppHost.find(picker.findViewById(R.id.tabBtn_view), tab, true));
        View[] row = {null};
        assertTrue(pick, AppHost.runUntil(() -> (row[0] = AppHost.find(picker.findViewById(R.id.material_type_list), pick, true)) != null
                && row[0].getWidth() > 0, 5000));
        AppHost.touch(row[0]);
    }

    private static View row(Activity form) {
        return ((RecyclerView) form.findViewById(R.id.recyv)).getChildAt(0);
    }

    /** The form's cost row takes the project's default cost category. */
    private static void defaultCategory(Activity form) throws InterruptedException {
        assertTrue(AppHost.runUntil(() -> row(form) != null
                && "人工费".contentEquals(((TextView) row(form).findViewById(R.id.category_tx)).getText()), 10000));
    }

    @Test
    public void aRequestForAChosenWorkerIsListedWithItsAmount() throws Exception {
        server = AppHost.startServer();
        Activity form = newRequest();
        form.findViewById(R.id.line_select_project).performClick();
        pick(form, "刘女士·七莘路88号1201");
        see(form, "刘女士·七莘路88号1201");
        defaultCategory(form);

        row(form).findViewById(R.id.pay_tx).performClick();
        Activity workers = AppHost.launch(AppHost.startedActivity(5000));
        see(workers, "黄泥瓦", "吴木工");
        // 全部类别 → 木工 lists the carpenter only; the panel offers 全部类别 again, which lists every worker
        category(workers, "全部类别", "木工");
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(workers).contains("黄泥瓦"), 10000));
        see(workers, "吴木工");
        category(workers, "木工", "全部类别");
        see(workers, "黄泥瓦", "吴木工");
        assertTrue(AppHost.tap(workers, "黄泥瓦"));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(workers).getResultCode(), shadowOf(workers).getResultIntent());
        see(form, "黄泥瓦", "泥瓦工", "13700000002");
        ((EditText) row(form).findViewById(R.id.et_reality)).setText("1800");
        ((EditText) row(form).findViewById(R.id.et_explain)).setText("卫生间贴砖");
        // the row's heading stands above its 说明, and the worker's used fee beside its word
        see(form, "工人工费1\n卫生间贴砖\n黄泥瓦\n", "已使用金额：\n0\n");
        // a second worker's line, added under the first
        row(form).findViewById(R.id.add_node_linear).performClick();
        RecyclerView rows = form.findViewById(R.id.recyv);
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() == 2, 5000));
        // each row takes the form's width, so its payee, amount and 添加 are on the screen
        assertEquals(rows.getWidth(), rows.getChildAt(1).getWidth());
        see(form, "工人工费2\n(说明)\n");
        rows.getChildAt(1).findViewById(R.id.pay_tx).performClick();
        pick(form, "吴木工");
        see(form, "吴木工", "木工");
        ((EditText) rows.getChildAt(1).findViewById(R.id.et_reality)).setText("1200");
        // three photos from the album on 黄泥瓦's line
        row(form).findViewById(R.id.pai_photo).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "从相册选择"), 3000));
        ShadowActivity.IntentForResult album = shadowOf(form).getNextStartedActivityForResult();
        ArrayList<String> chosen = new ArrayList<>();
        for (String name : new String[] {"tiles1.jpg", "tiles2.jpg", "tiles3.jpg"}) {
            File photo = new File(form.getCacheDir(), name);
            assertTrue(ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo));
            chosen.add(photo.getPath());
        }
        shadowOf(form).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selector_results", chosen));
        assertTrue(AppHost.tap(form, "提交"));
        // off Wi-Fi the form asks first
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "继续上传"), 5000));
        see(form, "提交成功");
        AppHost.tap(form, "确定");

        // the list reloads on the form's event, with the new request first
        see(listScreen.get(), "刘女士·七莘路88号1201", "黄泥瓦、吴木工", "¥3000", "GF20261125001");
        assertEquals(2, server.store().list("laborCosts").size());
        // the 类别 panel's 提交 stands whole on the screen, and closes the panel on the list
        assertTrue(AppHost.tap(listScreen.get(), "类别"));
        View submit = listScreen.get().findViewById(R.id.submit_btn);
        assertTrue(AppHost.runUntil(() -> submit.getHeight() > 0, 5000));
        int[] at = new int[2];
        submit.getLocationOnScreen(at);
        int window = listScreen.get().getWindow().getDecorView().getHeight();
        assertTrue(at[1] + submit.getHeight() + " > " + window, at[1] + submit.getHeight() <= window);
        assertTrue(AppHost.tap(listScreen.get(), "提交"));
        assertEquals(View.GONE, listScreen.get().findViewById(R.id.list_rela).getVisibility());
        see(listScreen.get(), "黄泥瓦、吴木工");

        // and it opens with its worker's lines, 黄泥瓦's with its three photos
        assertTrue(AppHost.tap(listScreen.get(), "黄泥瓦、吴木工"));
        ActivityController<? extends Activity> details = AppHost.controller(AppHost.startedActivity(5000));
        see(details.get(), "刘女士·七莘路88号1201", "黄泥瓦", "泥瓦工", "1800", "卫生间贴砖", "吴木工", "1200", "已提交", "共 3 张");
        // it listens on the app's event bus too
        details.pause().stop().destroy();
    }

    @Test
    public void deletingALineKeepsTheAmountTypedOnAnother() throws Exception {
        server = AppHost.startServer();
        Activity form = newRequest();
        form.findViewById(R.id.line_select_project).performClick();
        pick(form, "刘女士·七莘路88号1201");
        defaultCategory(form);
        row(form).findViewById(R.id.add_node_linear).performClick();
        RecyclerView rows = form.findViewById(R.id.recyv);
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() == 2, 5000));
        ((EditText) row(form).findViewById(R.id.et_reality)).setText("1800");
        rows.getChildAt(1).findViewById(R.id.delete_view).performClick();
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() == 1, 5000));
        assertEquals("1800", ((EditText) row(form).findViewById(R.id.et_reality)).getText().toString());
    }

    @Test
    public void aRequestWithoutProjectOrPayeeIsRefused() throws Exception {
        server = AppHost.startServer();
        Activity form = newRequest();
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择施工项目", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.line_select_project).performClick();
        pick(form, "刘女士·七莘路88号1201");
        defaultCategory(form);
        ((EditText) row(form).findViewById(R.id.et_reality)).setText("1800");
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择支付对象", ShadowToast.getTextOfLatestToast());
        AppHost.runUntil(() -> false, 1000);
        assertEquals(1, server.store().list("laborCosts").size());
    }
}
