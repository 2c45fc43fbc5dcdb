/*
 * Drives the TencentMap plugin through CordovaHost. The tests cover the permission request made
 * when the plugin is created, the toast on a denied answer, and getLocation, getLocationKeep and
 * closeLocation. Fixes are injected through Robolectric's location manager shadow, which the
 * TencentLocationManager stub listens on. setUp enables GPS so that the stub picks it, and answers
 * are read back from the mock web view by callback ID.
 */
package cc.lanralix.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import cc.lanralix.CordovaHost;

import java.time.Duration;
import java.util.List;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TencentMapTest {

    /**
     * Compared as an array, so both the order and the number of the requested permissions matter.
     */
    private static final String[] ASKED = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private CordovaHost host;
    private ShadowLocationManager locations;

    @Before
    public void setUp() throws Exception {
        host = new CordovaHost();
        locations = shadowOf((LocationManager) host.activity.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The stub registers its listener on the main looper, so the fix reaches the plugin only
        // when that looper is idled below.
        locations.simulateLocation(location);
        // the next fix comes a second later, at the interval that getLocationKeep asks for
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void startAsksForThePermissionsOnlyWithoutCoarseLocation() throws Exception {
        // Looking the plugin up creates and initialises it, and that is when the request is
        // expected.
        host.pluginManager.getPlugin("TencentMap");
        assertArrayEquals(ASKED, shadowOf(host.activity).getLastRequestedPermission().requestedPermissions);

        // A fresh host is needed because each PluginManager creates its plugin once. With coarse
        // location granted, the new plugin asks for nothing.
        shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        CordovaHost granted = new CordovaHost();
        granted.pluginManager.getPlugin("TencentMap");
        assertNull(shadowOf(granted.activity).getLastRequestedPermission());
    }

    @Test
    public void aDeniedPermissionShowsTheToastAndAllGrantedNone() throws Exception {
        // -1 is PackageManager's denied result and 0 its granted one. Each round resets the toast
        // shadow so the all-granted round cannot see the earlier toast.
        for (int denied : new int[] {-1, 0}) {
            ShadowToast.reset();
            CordovaHost host = new CordovaHost();
            host.pluginManager.getPlugin("TencentMap");
            ShadowActivity.PermissionsRequest asked = shadowOf(host.activity).getLastRequestedPermission();
            // The denied value sits in the second slot, the phone-state permission, while the
            // other two are granted.
            host.cordova.onRequestPermissionResult(asked.requestCode, asked.requestedPermissions, new int[] {0, denied, 0});
            assertEquals(denied == 0 ? null : "权限获取失败，请允许app所需要的权限", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void getLocationAnswersOnceWithTheFix() throws Exception {
        host.exec("TencentMap", "getLocation", "once", "[]");
        // Two fixes arrive, but only one answer is expected, and it must carry the first fix's
        // coordinates.
        fix(39.9, 116.4);
        fix(40.0, 116.5);

        List<PluginResult> results = host.results("once");
        assertEquals(1, results.size());
        assertEquals(PluginResult.Status.OK.ordinal(), results.get(0).getStatus());
        JSONObject json = new JSONObject(results.get(0).getMessage());
        assertEquals(39.9, json.getDouble("latitude"), 0);
        assertEquals(116.4, json.getDouble("longitude"), 0);
    }

    @Test
    public void getLocationWithNoProviderAnswersTheCodeOneError() {
        // With both providers off, the stub returns 1 without listening, and the plugin is
        // expected to answer one error with the fixed message.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        host.exec("TencentMap", "getLocation", "none", "[]");

        List<PluginResult> results = host.results("none");
        assertEquals(1, results.size());
        assertEquals(PluginResult.Status.ERROR.ordinal(), results.get(0).getStatus());
        assertEquals("设备缺少使用腾讯定位SDK需要的基本条件", results.get(0).getStrMessage());
    }

    @Test
    public void getLocationKeepAnswersEveryFixAndKeepsTheCallback() {
        // The argument is the interval in milliseconds, matching the one-second idle in fix.
        host.exec("TencentMap", "getLocationKeep", "keep", "[1000]");
        fix(39.9, 116.4);
        fix(40.0, 116.5);

        List<PluginResult> results = host.results("keep");
        assertEquals(2, results.size());
        for (PluginResult result : results) {
            assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
            // Each fix gives its own OK answer, and keepCallback stays set so the JavaScript
            // callback can receive more.
            assertTrue(result.getKeepCallback());
        }
    }

    @Test
    public void getLocationKeepWithoutIntervalAnswersAnError() {
        // Without an interval argument, a single error is expected and no updates are started.
        host.exec("TencentMap", "getLocationKeep", "bad", "[]");

        List<PluginResult> results = host.results("bad");
        assertEquals(1, results.size());
        assertEquals(PluginResult.Status.ERROR.ordinal(), results.get(0).getStatus());
    }

    @Test
    public void closeLocationStopsTheUpdatesOfEveryGetLocationKeep() {
        // Both keep requests are open when closeLocation runs. No answer on either callback shows
        // that closing stops the first as well as the latest.
        host.exec("TencentMap", "getLocationKeep", "first", "[1000]");
        host.exec("TencentMap", "getLocationKeep", "keep", "[1000]");
        host.exec("TencentMap", "closeLocation", "close", "[]");
        fix(39.9, 116.4);

        assertEquals(0, host.results("first").size());
        assertEquals(0, host.results("keep").size());
    }
}
