/*
 * Drives the sign-in map screen with a location fix given through system properties. setFix sets
 * those properties before each test and clearFix removes them after it, so no fix reaches another
 * test. open builds the intent extras, a Bundle under "data" plus an empty wifiMac list, and takes
 * the activity through setup. text reads any TextView by id. One test compares the address shown
 * in two views; the other places the site at two distances from the fix and checks the result
 * against a 300 m range.
 */
package com.mobile.cloudcubic.home.coordination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The sign-in screen takes its address and its distance from the site from the location fix of the setting. */
@RunWith(RobolectricTestRunner.class)
public class SignAMapProjecCustLocationTest {
    /**
     * Suffixes of every property that setFix sets; clearFix walks this array, so a new property
     * must be added here as well.
     */
    private static final String[] KEYS = {"lat", "lng", "addr", "poi"};

    @Before
    public void setFix() {
        System.setProperty("cloudcubic.location.lat", "31.230416");
        System.setProperty("cloudcubic.location.lng", "121.473701");
        System.setProperty("cloudcubic.location.addr", "上海市黄浦区人民大道200号");
        System.setProperty("cloudcubic.location.poi", "上海市人民政府");
        // Location permissions are granted before any screen opens, so the screen's permission
        // checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void clearFix() {
        for (String key : KEYS) {
            System.clearProperty("cloudcubic.location." + key);
        }
    }

    /** Opens the screen as SignListActivity does, for a site at (siteLat, siteLng) with the given range in metres. */
    private SignAMapProjecCustActivity open(int num, double siteLat, double siteLng, int range) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", 0);
        // num is the only setting the tests vary apart from the site: 1 in the address test and 2
        // in the range test.
        bundle.putInt("num", num);
        bundle.putInt("isAddMac", 1);
        bundle.putDouble("latitude", siteLat);
        bundle.putDouble("longitude", siteLng);
        bundle.putInt("salaryRange", range);
        bundle.putString("companyName", "总部");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignAMapProjecCustActivity.class)
                .putExtra("data", bundle).putExtra("wifiMac", new ArrayList<String>());
        // setup() takes the activity through create, start and resume and makes it visible before
        // returning it.
        return Robolectric.buildActivity(SignAMapProjecCustActivity.class, intent).setup().get();
    }

    private static String text(SignAMapProjecCustActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theFixFromTheSettingIsTheSignInAddress() throws Exception {
        SignAMapProjecCustActivity screen = open(1, 31.230416, 121.473701, 300);
        // The address and poi properties joined by the screen's wording; both views must show
        // exactly this text.
        String expected = "上海市黄浦区人民大道200号在上海市人民政府附近";

        // The address arrives after the screen opens, so the test waits until it is non-empty
        // before comparing.
        assertTrue(AppHost.runUntil(() -> !text(screen, R.id.txt_location).isEmpty(), 5000));
        assertEquals(expected, text(screen, R.id.txt_location));
        assertEquals(expected, text(screen, R.id.im_location));
    }

    @Test
    public void aDailySignInSaysWhetherTheFixIsWithinTheSitesRange() throws Exception {
        // the site 100 m north of the fix, range 300 m: in range
        SignAMapProjecCustActivity near = open(2, 31.231315, 121.473701, 300);
        // The latitude differs from the fix by 0.000899°, about 100 m at roughly 111 km per
        // degree, which is inside 300 m.
        assertTrue(AppHost.runUntil(() -> text(near, R.id.sign_explain_tx).endsWith("(可签到)"), 5000));

        // the site 1 km north of the fix, range 300 m: about 700 m short
        SignAMapProjecCustActivity far = open(2, 31.239409, 121.473701, 300);
        assertTrue(AppHost.runUntil(() -> text(far, R.id.sign_explain_tx).contains("圆圈范围差("), 5000));
        // Captures the digits and dot inside the parentheses that follow the gap wording, just
        // before the metre sign.
        Matcher gap = Pattern.compile("差\\(([0-9.]+)米\\)").matcher(text(far, R.id.sign_explain_tx));
        assertTrue(gap.find());
        // A difference of 0.008993° is about 1000 m; less the 300 m range, that leaves 700. The
        // delta of 5 absorbs rounding in the degree-to-metre conversion.
        assertEquals(700, Double.parseDouble(gap.group(1)), 5);
    }
}
