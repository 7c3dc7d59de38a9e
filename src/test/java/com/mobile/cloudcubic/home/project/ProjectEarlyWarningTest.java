package com.mobile.cloudcubic.home.project;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.AppServer;

/** 项目预警: the warned sites follow what is picked in the 范围 and 更多 panels. */
@RunWith(RobolectricTestRunner.class)
public class ProjectEarlyWarningTest {
    private static final String SITE = "赵先生·龙华中路56号801";
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the arrows' pixels decoded
    public void theWarnedSitesFollowThePanelsPicks() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity warnings = AppHost.openModule(main, "1030601", "项目预警").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(warnings, "施工预警"), 10000));
        Activity list = AppHost.launch(AppHost.startedActivity(4000));
        // 待开工: 赵先生's site, whose 泥瓦工程 was due to start in November
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains(SITE), 10000));

        // 范围 我的: the site was made by 张工长, not by the admin
        assertTrue(AppHost.tap(list, "范围"));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "我的"), 4000));
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(list).contains(SITE), 10000));
        assertTrue(AppHost.tap(list, "范围"));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "全部"), 4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains(SITE), 10000));

        // 更多 项目状态 未开工, 提交: the site is under way
        assertTrue(AppHost.tap(list, "更多"));
        // the group's open / close arrow is small, at the end of its name's row, which a tap closes and opens
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("项目状态"), 4000));
        View arrow = list.findViewById(R.id.extend_view), name = list.findViewById(R.id.screen_name_tx);
        assertTrue(arrow.getWidth() > 0 && arrow.getWidth() < name.getWidth() / 10 && arrow.getLeft() >= name.getRight()
                && arrow.getTop() < name.getBottom() && arrow.getBottom() > name.getTop());
        Bitmap open = ((BitmapDrawable) arrow.getBackground()).getBitmap();
        AppHost.touch(name);
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(list).contains("未开工"), 4000));
        // closed, the arrow points the other way
        assertFalse(open.sameAs(((BitmapDrawable) list.findViewById(R.id.extend_view).getBackground()).getBitmap()));
        AppHost.touch(list.findViewById(R.id.screen_name_tx));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "未开工"), 4000));
        assertTrue(AppHost.tap(list, "提交"));
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(list).contains(SITE), 10000));
        assertTrue(AppHost.tap(list, "更多"));
        assertTrue(AppHost.tap(list, "清除全部"));
        assertTrue(AppHost.tap(list, "提交"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains(SITE), 10000));
    }

    @Test
    public void aTabOrTheMorePanelAfterAPullUpReloadsFromTheFirstPage() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity warnings = AppHost.openModule(main, "1030601", "项目预警").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(warnings, "施工预警"), 10000));
        Activity list = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains(SITE), 10000));
        PullToRefreshBase<?> pull = list.findViewById(R.id.pullScrollview);

        // a pull-up past the last page, then 待验收: the site is not waiting for an acceptance
        for (int i = 0; i < 20 && pull.getRefreshableView().canScrollVertically(1); i++) {
            AppHost.pullUp(pull);
        }
        AppHost.pullUp(pull);
        assertTrue(AppHost.runUntil(() -> !pull.isRefreshing() && !AppHost.loading(list), 10000));
        assertTrue(AppHost.tap(list, "待验收"));
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(list).contains(SITE), 10000));
        assertTrue(AppHost.tap(list, "待开工"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains(SITE), 10000));

        // a pull-up again, then 更多 项目状态 未开工, 提交: the site is under way
        for (int i = 0; i < 20 && pull.getRefreshableView().canScrollVertically(1); i++) {
            AppHost.pullUp(pull);
        }
        AppHost.pullUp(pull);
        assertTrue(AppHost.runUntil(() -> !pull.isRefreshing() && !AppHost.loading(list), 10000));
        assertTrue(AppHost.tap(list, "更多"));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "未开工"), 4000));
        assertTrue(AppHost.tap(list, "提交"));
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(list).contains(SITE), 10000));
    }
}
