/*
 * Runs the Utils plugin through CordovaHost with Robolectric's package manager shadow.
 * openBrowser, openGdMap and checkMapApp are each checked with the needed app present and with it
 * absent. Started activities are read from the activity shadow and answers from the mock web view.
 * The helpers install a package by name and pick out the single answer for a callback, failing
 * when there is not exactly one.
 */
package cc.lanralix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import cc.lanralix.CordovaHost;

import java.util.List;

import org.apache.cordova.PluginResult;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * The same URL goes into the plugin's arguments and into the registered intent, so the view
     * intent resolves to the fake browser.
     */
    private static final String URL = "https://example.org/a";

    private CordovaHost host;
    private ShadowPackageManager packages;

    @Before
    public void setUp() throws Exception {
        host = new CordovaHost();
        packages = shadowOf(host.activity.getPackageManager());
    }

    /**
     * A PackageInfo with only a package name is enough for lookups by that name.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        packages.installPackage(info);
    }

    private PluginResult onlyResult(String callbackId) {
        List<PluginResult> results = host.results(callbackId);
        assertEquals(1, results.size());
        return results.get(0);
    }

    private void assertError(String message, String callbackId) {
        PluginResult result = onlyResult(callbackId);
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        assertEquals(message, result.getStrMessage());
    }

    @Test
    public void openBrowserStartsAChooserOverTheUrl() {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        // Without this entry no activity handles the view intent, which is the case the next test
        // covers.
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(URL)), browser);

        host.exec("Utils", "openBrowser", "browser", "[\"" + URL + "\"]");

        // The started activity is a chooser, and the view intent for the URL sits inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("请选择浏览器", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(URL), view.getData());
    }

    @Test
    public void openBrowserWithoutAnAppAnswersAnError() {
        host.exec("Utils", "openBrowser", "browser", "[\"" + URL + "\"]");

        // With no handler, nothing is started and the callback gets one error with the fixed
        // message.
        assertNull(shadowOf(host.activity).getNextStartedActivity());
        assertError("没有匹配的程序", "browser");
    }

    @Test
    public void openGdMapStartsTheRouteInTheMapApp() {
        // The map app's package must be installed for the route to be started.
        install("com.autonavi.minimap");

        host.exec("Utils", "openGdMap", "route", "[\"39.9\", \"116.4\", \"天安门\"]");

        Intent route = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        assertEquals("com.autonavi.minimap", route.getPackage());
        String url = route.getDataString();
        // The destination latitude and longitude come from the first two arguments. The place name
        // is compared after Uri decoding, whatever encoding the raw string uses.
        assertTrue(url, url.startsWith("androidamap://route?"));
        assertTrue(url, url.contains("dlat=39.9&dlon=116.4&dname="));
        assertEquals("天安门", route.getData().getQueryParameter("dname"));
    }

    @Test
    public void openGdMapWithoutTheMapAppAnswersAnError() {
        host.exec("Utils", "openGdMap", "route", "[\"39.9\", \"116.4\", \"天安门\"]");

        assertNull(shadowOf(host.activity).getNextStartedActivity());
        assertError("没有安装高德地图", "route");
    }

    @Test
    public void openGdMapWithAMissingArgumentAnswersAnError() {
        install("com.autonavi.minimap");

        // The place name argument is missing, so only the fixed prefix of the error message is
        // checked.
        host.exec("Utils", "openGdMap", "route", "[\"39.9\", \"116.4\"]");

        PluginResult result = onlyResult("route");
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        assertTrue(result.getStrMessage().startsWith("打开失败:"));
    }

    @Test
    public void checkMapAppTellsWhetherThePackageIsInstalled() {
        install("com.autonavi.minimap");

        // Two calls on separate callback IDs: the installed package answers OK with the fixed
        // message and the absent one answers an error.
        host.exec("Utils", "checkMapApp", "installed", "[\"com.autonavi.minimap\"]");
        host.exec("Utils", "checkMapApp", "missing", "[\"com.example.none\"]");

        PluginResult installed = onlyResult("installed");
        assertEquals(PluginResult.Status.OK.ordinal(), installed.getStatus());
        assertEquals("已安装", installed.getStrMessage());
        assertEquals(PluginResult.Status.ERROR.ordinal(), onlyResult("missing").getStatus());
    }
}
