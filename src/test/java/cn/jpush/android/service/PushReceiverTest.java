package cn.jpush.android.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The first commit's push receiver, registered by the manifest, gets the broadcasts sent to it and runs on the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    @Test
    public void theManifestsReceiverTakesABroadcastWithoutTheRealSdk() {
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .setClass(RuntimeEnvironment.getApplication(), PushReceiver.class);
        assertEquals(1, RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(intent, 0).size());
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
        new PushReceiver().onReceive(RuntimeEnvironment.getApplication(), null);
    }
}
