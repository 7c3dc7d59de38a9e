package com.mobile.cloudcubic.home.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import server.AppServer;

/**
 * 测量's 参加活动 row: the project's activity is named in the measure list, and its row opens 规范详情 on the
 * activity's page, which the stand-in serves from the activity's record (WebView pages don't render under the host,
 * so the page is fetched as the WebView would); the 交定 tab names it too, and opens 参与活动详情 on its page.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureActivityPageTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    @Test
    public void theProjectsActivityOpensItsPage() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1020100", "设计阶段").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "陈先生·锦绣路100弄3号602"), 10000));
        AppHost.tap(list, "陈先生·锦绣路100弄3号602");
        Activity details = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(details, "业主：陈先生"), 10000));
        AppHost.tap(details, "测量");
        assertTrue(AppHost.runUntil(() -> shows(details, "年终家装节"), 10000));

        assertTrue(AppHost.tap(details, "年终家装节"));
        Activity page = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(page, "规范详情"), 10000));
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(Utils.getHost() + "/aspx/measurementCriterion.aspx?id=1725", url);

        HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, get.getResponseCode());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = get.getInputStream()) {
            in.transferTo(body);
        }
        String html = body.toString("UTF-8");
        assertTrue(html, html.contains("年终家装节") && html.contains("设计费全免"));

        // the deposits' tab shows the same activity, whose row opens its details page
        assertTrue(AppHost.tap(details, "交定"));
        android.view.View letters = DesignPages.page(details, com.mobile.cloudcubic.home.design.details.fragment.ToPayForListFragment.class);
        assertTrue(AppHost.runUntil(() -> DesignPages.text(letters).contains("年终家装节"), 10000));
        assertTrue(DesignPages.tap(letters, "年终家装节"));
        Activity active = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(active, "参与活动详情"), 10000));
        String activeUrl = shadowOf((WebView) active.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(Utils.getHost() + "/aspx/projectActiveDetail.aspx?id=1725", activeUrl);
        assertEquals(200, ((HttpURLConnection) new URL(activeUrl).openConnection()).getResponseCode());
    }
}
