/*
 * Follows an article from the news tab to the mine tab's collections. The article opened from the
 * list is collected. CollectionActivity must then show a news count of one, and its news list must
 * name the article. Each check waits with runUntil because the screens load from the local
 * AppServer, which is started before the test and stopped after it. The class assertions on
 * started intents make a wrong screen fail at the click that opened it.
 */
package com.mobile.cloudcubic.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.mine.CollectionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** The news tab: an article opened from the list is collected and then found in the collections of the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class NewsCollectTest {
    private AppServer server;

    @Before
    public void start() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void anArticleCollectedFromTheNewsTabShowsInTheCollections() throws Exception {
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        main.findViewById(R.id.tab_rb_a).performClick();
        // each article shows its own summary
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(main).contains("春节放假时间为2月9日至2月17日"), 15000));
        // The tap is retried inside runUntil because the title may not be on screen yet; runUntil
        // stops as soon as tap returns true.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(main, "冬季施工注意事项"), 15000));
        Intent article = AppHost.startedActivity(5000);
        // The intent is checked for NewsinfoActivity before it is launched.
        assertEquals(NewsinfoActivity.class.getName(), article.getComponent().getClassName());
        Activity info = AppHost.launch(article);
        // the article has heard whether it is collected
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(info), 10000));

        info.findViewById(R.id.all_operation_btn).performClick();
        // 收藏成功! appearing on the article screen is taken as the sign that the collect request
        // succeeded.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(info).contains("收藏成功!"), 10000));

        main.findViewById(R.id.tab_rb_d).performClick();
        // The mine tab builds its views after the click, so collect_re is waited for before it is
        // used.
        assertTrue(AppHost.runUntil(() -> main.findViewById(R.id.collect_re) != null, 10000));
        main.findViewById(R.id.collect_re).performClick();
        Intent collections = AppHost.startedActivity(5000);
        assertEquals(CollectionActivity.class.getName(), collections.getComponent().getClassName());
        Activity counts = AppHost.launch(collections);
        // The text has to match exactly, including the three spaces between 新闻 and the count in
        // brackets.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(counts).contains("新闻   (1)"), 10000));
        counts.findViewById(R.id.journalism_linear).performClick();
        Activity collected = AppHost.launch(AppHost.startedActivity(5000));
        // The article's title in the collected news list shows that the collect reached the same
        // store the collections read from.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(collected).contains("冬季施工注意事项"), 10000));
    }
}
