/*
 * Signs in, checks the mine tab's name, then edits real name, city and occupation in the profile
 * screen and saves. The test closes the profile fully, resumes the main screen and reopens the
 * profile, to show the saved values come back from the server and are not just kept in the old
 * screen.
 */
package com.mobile.cloudcubic.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

/** The mine tab shows the signed-in user; the profile edited from it shows on the tab and in the profile after reload, 职业 as the user saved it. */
@RunWith(RobolectricTestRunner.class)
public class MineProfileTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void editedProfileShowsOnTheMineTab() throws Exception {
        server = AppHost.startServer();
        // The controller is kept, not only the activity, so main can be paused and resumed around
        // the profile screen.
        ActivityController<? extends Activity> main = AppHost.signIn("13800000001", "admin123");
        Activity home = main.get();
        home.findViewById(R.id.tab_rb_d).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(home).contains("王总"), 10000));

        home.findViewById(R.id.userzili_rela).performClick();
        ActivityController<? extends Activity> profile = AppHost.controller(AppHost.startedActivity(5000));
        EditText realName = profile.get().findViewById(R.id.zhenname_ed);
        EditText city = profile.get().findViewById(R.id.city_ed);
        // The test waits for the profile to load before typing, because values arriving after the
        // typing could overwrite it.
        assertTrue(AppHost.runUntil(() -> "王总".equals(realName.getText().toString()), 10000));
        assertEquals("上海", city.getText().toString());
        realName.setText("王大明");
        city.setText("杭州");
        ((EditText) profile.get().findViewById(R.id.occupation_ed)).setText("工程总监");
        // main is paused before saving, so the later resume runs its resume path and can show the
        // new name.
        main.pause();
        profile.get().findViewById(R.id.save_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(profile.get()).contains("保存成功"), 10000));
        // The profile is taken through pause, stop and destroy, so the reopened screen cannot
        // reuse its views.
        profile.pause().stop().destroy();

        main.resume();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(home).contains("王大明"), 10000));
        home.findViewById(R.id.userzili_rela).performClick();
        // A new profile activity has to load city and occupation again from the server.
        Activity reloaded = AppHost.launch(AppHost.startedActivity(5000));
        EditText reloadedCity = reloaded.findViewById(R.id.city_ed);
        assertTrue(AppHost.runUntil(() -> "杭州".equals(reloadedCity.getText().toString()), 10000));
        assertEquals("工程总监", ((EditText) reloaded.findViewById(R.id.occupation_ed)).getText().toString());
    }
}
