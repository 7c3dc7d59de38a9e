package com.mobile.cloudcubic.free.skydrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.core.content.FileProvider;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;

import server.AppServer;

/**
 * The drive, on the company's own host (https://company code.cloudcubic.net, pointed at the stand-in by the
 * run's hosts file and trust store): its categories, a category's folders, a folder's documents, and opening
 * a document is recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentDriveTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // an opened document goes through the provider, which keeps the roots that it read, by authority, in a
        // static map that outlives a test's files folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aDocumentIsFoundThroughItsFolderAndOpened() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        ActivityController<? extends Activity> drive = AppHost.openModule(main, "1040600", "企业网盘");
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(drive.get()).contains("项目文档"), 15000));

        // the screen opens each level on top of itself (singleTop): the level arrives as a new intent
        assertTrue(AppHost.tap(drive.get(), "公司文档"));
        drive.newIntent(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(drive.get()).contains("制度文件"), 15000));
        assertTrue(AppHost.tap(drive.get(), "制度文件"));
        Intent folder = AppHost.startedActivity(5000);
        drive.newIntent(folder);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(drive.get()).contains("员工手册.pdf"), 15000));

        assertTrue(AppHost.tap(drive.get(), "员工手册.pdf"));
        assertTrue(AppHost.runUntil(() -> !server.store().where("documentViews", "documentId", 2).isEmpty(), 10000));
        assertEquals("13800000001", server.store().where("documentViews", "documentId", 2).get(0).getString("mobile"));
    }

    @Test
    public void aFolderLeftByBackReloadsItselfOnPullDown() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        ActivityController<? extends Activity> drive = AppHost.openModule(main, "1040600", "企业网盘");
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(drive.get()).contains("项目文档"), 15000));
        assertTrue(AppHost.tap(drive.get(), "公司文档"));
        drive.newIntent(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(drive.get()).contains("制度文件"), 15000));
        assertTrue(AppHost.tap(drive.get(), "制度文件"));
        drive.newIntent(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(drive.get()).contains("员工手册.pdf"), 15000));

        // back to 公司文档, then a pull-down reloads 公司文档, not the folder just left
        drive.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        drive.newIntent(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(drive.get()).contains("制度文件"), 15000));
        ((PullToRefreshBase<?>) drive.get().findViewById(R.id.pullScrollview)).setRefreshing();
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(drive.get()), 15000));
        String shown = AppHost.screenText(drive.get());
        assertTrue(shown, shown.contains("制度文件") && !shown.contains("员工手册.pdf"));
    }
}
