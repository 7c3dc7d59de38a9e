/*
 * Checks that cookies saved by one PersistentCookieStore are handed back for a later request by a
 * fresh store built on the same Context, which is how an app restart is modelled here. Each test
 * saves with one instance and loads with another, so only what was persisted can reach the second.
 */
package com.mobile.cloudcubic.network;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PersistentCookieStoreTest {
    /**
     * Every cookie is parsed against this one URL and loaded for it, so with path=/ the domain and
     * path always match.
     */
    private static final HttpUrl URL = HttpUrl.get("http://127.0.0.1/mobileHandle/users/UsersInfo.ashx");

    @Test
    public void sessionCookiesReachLaterRequestsAndSurviveARestart() {
        Context context = RuntimeEnvironment.getApplication();
        List<Cookie> login = Arrays.asList(
                Cookie.parse(URL, "ASP.NET_SessionId=abc; path=/"),
                Cookie.parse(URL, "token=t1; path=/"));
        new PersistentCookieStore(context).saveFromResponse(URL, login);

        // This is a separate instance, so the assertions fail if the cookies lived only in the
        // first store's memory.
        List<Cookie> sent = new PersistentCookieStore(context).loadForRequest(URL);
        assertTrue(sent.toString().contains("ASP.NET_SessionId=abc"));
        assertTrue(sent.toString().contains("token=t1"));
    }

    @Test
    public void aLoneSessionCookieReachesLaterRequests() {
        Context context = RuntimeEnvironment.getApplication();
        new PersistentCookieStore(context).saveFromResponse(URL, Arrays.asList(Cookie.parse(URL, "ASP.NET_SessionId=one; path=/")));

        // Covers a response that sets the session cookie alone, without the token cookie that the
        // other test saves alongside it.
        assertTrue(new PersistentCookieStore(context).loadForRequest(URL).toString().contains("ASP.NET_SessionId=one"));
    }
}
