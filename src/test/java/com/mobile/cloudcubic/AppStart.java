package com.mobile.cloudcubic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * The start (README: `mvn -B test -Dtest=AppStart`). Starts the server stand-in, points the app's
 * domain setting at it, launches MyApp and WaitForActivity as the launcher, then follows the
 * activities that the app starts and prints what each screen shows. Where a screen waits for a
 * person, it does what a person does on a first run: agree to the agreement, leave the guide and
 * open a module, for which a guest is sent to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppServer server = AppHost.startServer();
        try {
            Activity screen = Robolectric.buildActivity(WaitForActivity.class).setup().get();
            for (int i = 0; i < 8 && screen != null; i++) {
                AppHost.print(System.out, screen);
                if (screen instanceof DecorateLoginActivity) {
                    break;
                }
                Intent next = waitForNext(screen);
                if (next == null) {
                    AppHost.print(System.out, screen);
                    if (!tapFirst(screen) || (next = waitForNext(screen)) == null) {
                        break;
                    }
                }
                screen = AppHost.launch(next);
            }
        } finally {
            server.stop();
        }
    }

    private static Intent waitForNext(Activity screen) throws InterruptedException {
        final Dialog shown = AppHost.latestDialog();
        final Intent[] next = {null};
        AppHost.runUntil(() -> (next[0] = AppHost.nextStartedActivity()) != null
                || AppHost.latestDialog() != shown, 5000);
        return next[0];
    }

    /** A person's first run: agrees to the agreement, leaves the guide, opens a module (a guest signs in first). */
    private static boolean tapFirst(Activity screen) {
        for (String word : new String[]{"同意", "立即体验", "客户管理"}) {
            if (AppHost.tap(screen, word)) {
                System.out.println("> " + word);
                return true;
            }
        }
        return false;
    }
}
