package cn.jpush.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.WaitForActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;

/**
 * A pushed notice, delivered to the manifest's push receiver as the system delivers it (the manifest's JPUSH_APPKEY opens its
 * gate), is shown as a notification; tapping it opens the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNoticeTest {
    @Test
    public void aPushedNoticeIsShownAndOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the action and extra names as the receiver's own string table holds them at run time (read, not decoded)
        Field table = PushReceiver.class.getDeclaredField("z");
        table.setAccessible(true);
        String[] z = (String[]) table.get(null);
        Intent notice = new Intent(z[40] + "notice").setClass(app, PushReceiver.class)
                .putExtra(z[23], 0)
                .putExtra(z[50], "{\"msg_id\":\"4301\",\"title\":\"工地通知\",\"message\":\"锦绣路项目明日验收\"}");
        app.sendOrderedBroadcast(notice, null);
        ShadowLooper.idleMainLooper();

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("工地通知", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("锦绣路项目明日验收", shown.get(0).extras.getString(Notification.EXTRA_TEXT));

        assertNotNull(shown.get(0).contentIntent);
        shown.get(0).contentIntent.send();
        Intent opened = AppHost.startedActivity(5000);
        assertEquals(WaitForActivity.class.getName(), opened.getComponent().getClassName());
    }
}
