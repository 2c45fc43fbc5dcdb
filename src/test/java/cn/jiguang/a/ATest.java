/*
 * Checks how a.a hands an action and its extras on from a background thread. In the main process
 * without the flag it broadcasts, in a side process with the flag it starts the app's service, and
 * in the main process with the flag it sends nothing. runIn fakes the running process list so the
 * current pid carries the given name, then waits for the thread before the shadow's records are
 * read.
 */
package cn.jiguang.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ATest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void runIn(String processName, boolean flag) throws InterruptedException {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // The pid must equal Process.myPid() so that a's lookup of its own process finds this
        // entry.
        info.pid = Process.myPid();
        info.processName = processName;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
        Bundle extras = new Bundle();
        extras.putString("msg", "hello");
        Thread thread = a.a(app, flag, "cn.jiguang.test.ACTION", extras);
        // The join is bounded at five seconds, so a hung thread fails the test instead of blocking
        // it.
        thread.join(5000);
        assertTrue(!thread.isAlive());
    }

    private static void assertHandedOn(Intent intent) {
        assertEquals("cn.jiguang.test.ACTION", intent.getAction());
        assertEquals("hello", intent.getStringExtra("msg"));
    }

    @Test
    public void mainProcessBroadcastsTheAction() throws Exception {
        runIn(app.getPackageName(), false);
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
        assertHandedOn(shadowOf(app).getBroadcastIntents().get(0));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void sideProcessStartsTheService() throws Exception {
        // The ":remote" suffix after the package name makes this a side process.
        runIn(app.getPackageName() + ":remote", true);
        assertHandedOn(shadowOf(app).getNextStartedService());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void mainProcessWithFlagSendsNothing() throws Exception {
        // Neither a service start nor a broadcast is expected.
        runIn(app.getPackageName(), true);
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }
}
