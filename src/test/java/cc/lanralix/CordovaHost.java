package cc.lanralix;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.when;

import android.util.Xml;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.mockito.invocation.Invocation;
import org.robolectric.Robolectric;
import org.xmlpull.v1.XmlPullParser;

/**
 * Runs the plugins the way a Cordova app does: a CordovaInterfaceImpl over an AppCompatActivity and a
 * PluginManager over the entries of config.xml. Only the web view, the JavaScript side, is a mock.
 */
public final class CordovaHost {

    public final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
    public final CordovaInterfaceImpl cordova = new CordovaInterfaceImpl(activity);
    public final CordovaWebView webView = mock(CordovaWebView.class);
    public final PluginManager pluginManager;

    public CordovaHost() throws Exception {
        when(webView.getPreferences()).thenReturn(new CordovaPreferences());
        when(webView.getContext()).thenReturn(activity);
        XmlPullParser xml = Xml.newPullParser();
        xml.setInput(new FileReader("src/main/res/xml/config.xml"));
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(xml);
        pluginManager = new PluginManager(webView, cordova, parser.getPluginEntries());
        pluginManager.init();
        cordova.onCordovaInit(pluginManager);
    }

    /** What JavaScript's cordova.exec(ok, fail, service, action, args) does. */
    public void exec(String service, String action, String callbackId, String args) {
        pluginManager.exec(service, action, callbackId, args);
    }

    /** The results that reached the web view for a callback. */
    public List<PluginResult> results(String callbackId) {
        List<PluginResult> list = new ArrayList<>();
        for (Invocation i : mockingDetails(webView).getInvocations()) {
            if (i.getMethod().getName().equals("sendPluginResult") && callbackId.equals(i.getArgument(1))) {
                list.add(i.getArgument(0));
            }
        }
        return list;
    }
}
