/*
 * Covers the device monitoring module: binding a camera by serial, cancelling and resubmitting a
 * bind, renaming, unbinding and deleting a camera, buying interface calls without paying, and
 * opening an unreachable camera. Before each test a server is started, the admin signs in, and the
 * module is opened until a seeded camera is listed. Every test starts from that monitor screen.
 * Pickers opened for a result are served by pick, and a listed camera's settings are reached by
 * settingsOf.
 */
package com.mobile.cloudcubic.home.coordination.videocamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.pay.alipay.AliPayActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.AddDeviceNewActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.DeviceRechargeNewActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.EditDeviceActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.camera.PlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Device monitoring (设备监控): the company's cameras by project, binding one by its serial, and the player of a camera that no network reaches. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMonitoringTest {
    private AppServer server;
    /**
     * The monitor screen opened in setup, shared by the tests and by settingsOf. It also reflects
     * changes made on screens launched from it.
     */
    private Activity monitor;

    @Before
    public void open() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        monitor = AppHost.openModule(main, "1040900", "设备监控").get();
        assertTrue(AppHost.screenText(monitor), AppHost.runUntil(() -> AppHost.screenText(monitor).contains("门口摄像头"), 5000));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Picks the row of a picker that the add screen opened for a result, and hands the pick back. */
    private static void pick(Activity add, String row) throws Exception {
        // Takes the next started-for-result request, so every click that opens a picker must be
        // followed by exactly one call here before the next click.
        ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
        Activity picker = AppHost.launch(request.intent);
        assertTrue(AppHost.screenText(picker), AppHost.runUntil(() -> AppHost.screenText(picker).contains(row), 5000));
        assertTrue(AppHost.tap(picker, row));
        // The picker's result code and intent are delivered to the add screen as the result of
        // that request.
        shadowOf(add).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void aCameraBoundByItsSerialIsInTheList() throws Exception {
        monitor.findViewById(R.id.equipment_monitoring_account_rb).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(monitor).contains("添加设备"), 5000));
        assertTrue(AppHost.tap(monitor, "添加设备"));
        Intent started = AppHost.startedActivity(3000);
        assertEquals(AddDeviceNewActivity.class.getName(), started.getComponent().getClassName());
        Activity add = AppHost.launch(started);
        // Fields are filled only after the add screen has finished loading.
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(add), 10000));

        // an empty serial is refused by the screen
        assertTrue(AppHost.tap(add, "提交"));
        assertTrue(AppHost.screenText(add), AppHost.runUntil(() -> AppHost.screenText(add).contains("序列号不能为空"), 10000));
        // Dismisses the refusal dialog. Its result is not checked.
        AppHost.tap(add, "确定");

        ((EditText) add.findViewById(R.id.input_contactId)).setText("E99887766");
        ((EditText) add.findViewById(R.id.input_contactpwd)).setText("pass123456");
        ((EditText) add.findViewById(R.id.input_contactname)).setText("厨房摄像头");
        add.findViewById(R.id.check_brand_tx).performClick();
        pick(add, "萤石");
        add.findViewById(R.id.check_project_tx).performClick();
        pick(add, "陈先生·锦绣路100弄3号602");
        assertTrue(AppHost.tap(add, "提交"));
        // 提交 first asks for confirmation, and the confirm is retried until its dialog appears.
        assertTrue(AppHost.screenText(add), AppHost.runUntil(() -> AppHost.tap(add, "确定"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(add).contains("绑定成功"), 5000));
        assertTrue(AppHost.tap(add, "确定"));

        // Switching back to the video tab shows the camera list, where the new camera must appear.
        monitor.findViewById(R.id.equipment_monitoring_video_rb).performClick();
        assertTrue(AppHost.screenText(monitor), AppHost.runUntil(() -> AppHost.screenText(monitor).contains("厨房摄像头"), 5000));
        // The project name is polled separately because it may show after the camera's name.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(monitor).contains("陈先生·锦绣路100弄3号602"), 10000));
    }

    @Test
    public void aBindCancelledInItsConfirmationCanBeSubmittedAgain() throws Exception {
        monitor.findViewById(R.id.equipment_monitoring_account_rb).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(monitor).contains("添加设备"), 5000));
        assertTrue(AppHost.tap(monitor, "添加设备"));
        Activity add = AppHost.launch(AppHost.startedActivity(3000));
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(add), 10000));
        ((EditText) add.findViewById(R.id.input_contactId)).setText("E55667788");
        ((EditText) add.findViewById(R.id.input_contactpwd)).setText("pass123456");
        ((EditText) add.findViewById(R.id.input_contactname)).setText("阳台摄像头");
        add.findViewById(R.id.check_brand_tx).performClick();
        pick(add, "萤石");
        add.findViewById(R.id.check_project_tx).performClick();
        pick(add, "陈先生·锦绣路100弄3号602");
        assertTrue(AppHost.tap(add, "提交"));
        // Cancels the confirmation, leaving the form filled in as it was.
        assertTrue(AppHost.screenText(add), AppHost.runUntil(() -> AppHost.tap(add, "取消"), 10000));

        // after 取消 the same form is submitted again
        assertTrue(AppHost.tap(add, "提交"));
        // The same filled form is submitted again and this time confirmed.
        assertTrue(AppHost.screenText(add), AppHost.runUntil(() -> AppHost.tap(add, "确定"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(add).contains("绑定成功"), 5000));
    }

    /** Opens the settings of the listed camera of that name, as its row's setting button does. */
    private Activity settingsOf(String name) throws Exception {
        View row = null;
        for (View v : monitor.getWindow().getDecorView().getTouchables()) {
            for (View p = v; p != null && row == null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.getParent() instanceof AdapterView && p.findViewById(R.id.setup_view) != null
                        && shows(p, name)) {
                    row = p;
                }
            }
        }
        assertTrue(name, row != null);
        row.findViewById(R.id.setup_view).performClick();
        Intent started = AppHost.startedActivity(3000);
        // The settings screen must be EditDeviceActivity.
        assertEquals(EditDeviceActivity.class.getName(), started.getComponent().getClassName());
        Activity settings = AppHost.launch(started);
        // The settings are ready once the 解除绑定 action is shown.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(settings).contains("解除绑定"), 5000));
        return settings;
    }

    /**
     * Reports whether the view or any view below it is a TextView showing exactly the text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aCameraIsRenamedThenUnboundAndRemoved() throws Exception {
        // Renames the seeded camera from its settings screen.
        Activity settings = settingsOf("门口摄像头");
        ((EditText) settings.findViewById(R.id.input_contactname)).setText("大门摄像头");
        assertTrue(AppHost.tap(settings, "提交"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(settings).contains("修改成功"), 5000));
        assertTrue(AppHost.tap(settings, "确定"));
        assertTrue(AppHost.screenText(monitor), AppHost.runUntil(() -> AppHost.screenText(monitor).contains("大门摄像头"), 5000));
        // The old name must be gone, not just the new one present.
        assertFalse(AppHost.screenText(monitor).contains("门口摄像头"));

        // a camera bound to a project is first unbound, then deleted
        Activity again = settingsOf("大门摄像头");
        // Unbinding asks for confirmation before it takes effect.
        assertTrue(AppHost.tap(again, "解除绑定"));
        assertTrue(AppHost.tap(again, "确定"));
        // Deleting is offered only once the unbinding has been done.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("删除设备"), 5000));
        assertTrue(AppHost.tap(again, "删除设备"));
        assertTrue(AppHost.tap(again, "确定"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("删除成功"), 5000));
        assertTrue(AppHost.tap(again, "确定"));
        // The deleted camera leaves the list while other seeded cameras stay.
        assertTrue(AppHost.screenText(monitor), AppHost.runUntil(() -> !AppHost.screenText(monitor).contains("大门摄像头"), 5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(monitor).contains("客厅摄像头"), 10000));
    }

    @Test
    public void theRechargeScreenListsThePackagesAndThePaymentStaysUnpaid() throws Exception {
        monitor.findViewById(R.id.equipment_monitoring_account_rb).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(monitor).contains("购买监控接口"), 5000));
        assertTrue(AppHost.tap(monitor, "购买监控接口"));
        Intent started = AppHost.startedActivity(3000);
        assertEquals(DeviceRechargeNewActivity.class.getName(), started.getComponent().getClassName());
        Activity recharge = AppHost.launch(started);

        // The packages load asynchronously, so the bonus text is polled first.
        assertTrue(AppHost.screenText(recharge), AppHost.runUntil(() -> AppHost.screenText(recharge).contains("赠送5次"), 5000));
        // The summary line shows a total of 10 calls costing ¥100.
        assertTrue(AppHost.screenText(recharge), AppHost.runUntil(() -> AppHost.screenText(recharge).contains("共10次，合计:¥ 100"), 10000));

        // paying by Alipay: the order is made, and the payment stand-in answers unpaid
        recharge.findViewById(R.id.tv_recharge).performClick();
        // The recharge button opens a dialog for choosing how to pay.
        Dialog pay = AppHost.latestDialog();
        pay.findViewById(R.id.topay_alipay_linear).performClick();
        // Choosing Alipay and pressing pay starts the cashier screen.
        pay.findViewById(R.id.immediately_topay_btn).performClick();
        Intent alipay = AppHost.startedActivity(5000);
        assertEquals(AliPayActivity.class.getName(), alipay.getComponent().getClassName());
        Activity cashier = AppHost.launch(alipay);
        assertTrue(AppHost.screenText(cashier), AppHost.runUntil(() -> AppHost.screenText(cashier).contains("购买监控接口10次\n¥100"), 10000));
        cashier.findViewById(R.id.pay_btn).performClick();
        // The payment reports failure through a toast.
        assertTrue(AppHost.runUntil(() -> "支付失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        // After the failed payment the cashier stays open.
        assertFalse(cashier.isFinishing());
        // nothing was bought: the account still has 7 of its 10
        assertTrue(AppHost.screenText(monitor), AppHost.runUntil(() -> AppHost.screenText(monitor).contains("可用接口数(次)\n7\n"), 3000));
        // With 10 calls gained and 3 used, the 7 available calls above are unchanged.
        assertTrue(AppHost.screenText(monitor), AppHost.runUntil(() -> AppHost.screenText(monitor).contains("累计获得(次)\n10\n已使用(次)\n3"), 10000));
    }

    @Test
    public void theOpenedCameraIsReportedOffline() throws Exception {
        // Tapping a camera's name opens its player.
        assertTrue(AppHost.tap(monitor, "门口摄像头"));
        Intent started = AppHost.startedActivity(3000);
        assertEquals(PlayActivity.class.getName(), started.getComponent().getClassName());
        Activity player = AppHost.launch(started);

        assertTrue(AppHost.screenText(player), AppHost.runUntil(() -> AppHost.screenText(player).contains("设备离线，无法播放"), 5000));
        // The player must report the camera offline without showing a connecting message.
        assertFalse(AppHost.screenText(player).contains("正在连接设备"));
    }
}
