package com.mobile.cloudcubic.free.roles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;

import io.rong.eventbus.EventBus;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** The role management screen reloads its roles on a pull-down and on the "RoleAuthorize" event. */
@RunWith(RobolectricTestRunner.class)
public class RoleAuthorizeManageRefreshTest {
    private AppServer server;
    private RoleAuthorizeManageActivity screen;

    /** The seed's manager signs in (as the login screen's request does) and opens the screen, which lists the roles. */
    @Before
    public void openAsManager() throws Exception {
        server = AppHost.startServer();
        final String[] answer = {null};
        // the device fields the login screen adds to the form are left out: the server stand-in reads none
        HttpClientManager.getInstance().Login_GET(
                "/mobileHandle/users/UsersInfo.ashx?action=loginv1&mobile=13800000001&newpass=admin123",
                1, new HashMap<>(), new HttpManagerIn() {
                    @Override
                    public void onSuccess(String result, int code) {
                        answer[0] = result;
                    }

                    @Override
                    public void onFailure(Object failure, int code) {
                        answer[0] = String.valueOf(failure);
                    }
                });
        assertTrue(AppHost.runUntil(() -> answer[0] != null, 10000));
        assertEquals(200, JSONObject.parseObject(answer[0]).getIntValue("status"));

        screen = Robolectric.buildActivity(RoleAuthorizeManageActivity.class).setup().get();
        assertTrue(AppHost.runUntil(() -> shows("示例装饰工程有限公司") && shows("设计师") && shows("工长"), 10000));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private boolean shows(String text) {
        return AppHost.screenText(screen).contains(text);
    }

    private static JSONObject role(String name) {
        JSONObject role = new JSONObject();
        role.put("companyId", 1);
        role.put("name", name);
        return role;
    }

    @Test
    public void pullingDownAndTheRoleAuthorizeEventReloadTheRoles() throws Exception {
        // a role added elsewhere shows after a person pulls the list down
        server.store().add("roles", role("预算员"));
        assertFalse(shows("预算员"));
        PullToRefreshScrollView pull = screen.findViewById(R.id.pullScrollview);
        long down = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 610; y += 50) {
            pull.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_UP, 100, 610, 0));
        assertTrue(pull.isRefreshing());
        assertTrue(AppHost.runUntil(() -> shows("预算员") && !pull.isRefreshing(), 10000));

        // the event the add-role and permission screens post makes it load the roles again
        server.store().add("roles", role("材料员"));
        assertFalse(shows("材料员"));
        EventBus.getDefault().post("RoleAuthorize");
        assertTrue(AppHost.runUntil(() -> shows("材料员"), 10000));
    }
}
