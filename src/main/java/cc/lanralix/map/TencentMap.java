/*
 * Exposes device location to JavaScript as a Cordova plugin with three actions: a one-shot fix, a
 * repeating fix at a caller-given interval, and stopping the repeating one. pluginInitialize must
 * run first: on API 23+ it asks for location, phone-state and storage permissions, then obtains
 * the location manager that every action uses, without waiting for the permission answer. Fixes go
 * back as JSON with longitude, latitude, name and address. The repeating listener is kept in a
 * field so closeLocation can detach it, while one-shot listeners are not stored and detach
 * themselves on their first callback.
 */
package cc.lanralix.map;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class TencentMap extends CordovaPlugin{

    /**
     * Obtained once in pluginInitialize; every action calls it, so that step must have run.
     */
    TencentLocationManager locationManager;
    /**
     * Holds only the listener of the latest getLocationKeep call, and is null until the first one.
     */
    TencentLocationListener locationListener;

    @Override
    protected void pluginInitialize() {
        // Runtime grants exist only from API 23; below that the permissions come with
        // installation, so nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permissions[] = {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            // Only the coarse-location state decides; when it is granted, the other two are not
            // asked for even if missing.
            int check0 = cordova.getActivity().checkSelfPermission(permissions[0]);
            if (check0 != PackageManager.PERMISSION_GRANTED) {
                // Asked through Cordova, which hands the answer to onRequestPermissionResult with the
                // same request code.
                cordova.requestPermissions(this, 5566, permissions);
            }
        }


        // 获取
        locationManager = TencentLocationManager.getInstance(cordova.getActivity());

    }

    @Override
    public boolean execute(String action, CordovaArgs args,
                           CallbackContext callbackContext) throws JSONException {
        // Action names must match the strings sent from the JavaScript side.
        if (action.equals("getLocation")) {
            getLocation(args,callbackContext);
            return true;
        }
        if (action.equals("getLocationKeep")) {
            getLocationKeep(args,callbackContext);
            return true;
        }
        if (action.equals("closeLocation")) {
            closeLocation(args,callbackContext);
            return true;
        }
        // Unknown actions return false, so Cordova reports them as invalid.
        return false;
    }

    /**
     * One-shot fix: the listener removes itself on the first callback, success or failure, and
     * ends the callback with success(json) or error(reason).
     */
    public void getLocation(CordovaArgs args,final CallbackContext callbackContext){

        TencentLocationRequest request = TencentLocationRequest.create();
        TencentLocationListener listener = new TencentLocationListener(){
            @Override
            public void onLocationChanged(TencentLocation location, int error, String reason)
            {
                if (error == TencentLocation.ERROR_OK) {
                    locationManager.removeUpdates(this);
                    // 定位成功
                    JSONObject json = new JSONObject();
                    // A JSONException here is only logged, and the partly filled object is still
                    // sent.
                    try {
                        json.put("longitude",location.getLongitude());
                        json.put("latitude",location.getLatitude());
                        json.put("name",location.getName());
                        json.put("address",location.getAddress());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    callbackContext.success(json);

                } else {
                    locationManager.removeUpdates(this);
                    // 定位失败
                    callbackContext.error(reason);
                }
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc)
            {
                // TODO: 位置服务状态发生变化
            }
        };

        // Return codes 1 to 3 become error messages saying the device lacks the basics the
        // location SDK needs, the configured key is wrong, or the native location library failed
        // to auto-load. Code 0 waits for the listener, and any other code sends nothing.
        int errno = locationManager.requestLocationUpdates(request, listener);
        if (errno == 0) {
            // 正常
        } else if (errno == 1) {
            callbackContext.error("设备缺少使用腾讯定位SDK需要的基本条件");
        } else if (errno == 2) {
            callbackContext.error("配置的 Key 不正确");
        } else if (errno == 3) {
            callbackContext.error("自动加载libtencentloc.so失败");
        }
    }

    /**
     * Repeating fix: argument 0 is the interval in milliseconds, so 5000 asks for a fix about
     * every 5 seconds. A missing or non-integer argument throws into the catch, which replies with
     * the exception message.
     */
    public void getLocationKeep(CordovaArgs args,final CallbackContext callbackContext){

        try{
            int intervalms = args.getInt(0);
            TencentLocationRequest request = TencentLocationRequest.create();
            request.setInterval(intervalms);

            // Removes the earlier listener before overwriting the field, so closeLocation, which
            // only reaches the one stored here, stops all updates.
            if (locationListener != null) {
                locationManager.removeUpdates(locationListener);
            }
            locationListener = new TencentLocationListener(){
                @Override
                public void onLocationChanged(TencentLocation location, int error, String reason)
                {
                    if (error == TencentLocation.ERROR_OK) {
                        // 定位成功
                        JSONObject json = new JSONObject();
                        try {
                            json.put("longitude",location.getLongitude());
                            json.put("latitude",location.getLatitude());
                            json.put("name",location.getName());
                            json.put("address",location.getAddress());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // keepCallback leaves the JavaScript callback open so each later fix
                        // reaches it; failed fixes send nothing.
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, json);
                        pluginResult.setKeepCallback(true); // Keep callback
                        callbackContext.sendPluginResult(pluginResult);
                    } else {
                        // 定位失败
                    }
                }

                @Override
                public void onStatusUpdate(String name, int status, String desc)
                {
                    // TODO: 位置服务状态发生变化
                }
            };

            // Same return-code handling as getLocation; on an error the new listener stays in the
            // field.
            int errno = locationManager.requestLocationUpdates(request, locationListener);
            if (errno == 0) {
                // 正常
            } else if (errno == 1) {
                callbackContext.error("设备缺少使用腾讯定位SDK需要的基本条件");
            } else if (errno == 2) {
                callbackContext.error("配置的 Key 不正确");
            } else if (errno == 3) {
                callbackContext.error("自动加载libtencentloc.so失败");
            }

        }catch(Exception e){
            e.printStackTrace();
            callbackContext.error(e.getMessage());
        }
    }

    /**
     * Removes only the stored continuous listener and answers success. The field is not cleared.
     */
    public void closeLocation(CordovaArgs args,final CallbackContext callbackContext){
        if ( this.locationListener != null ) {
            locationManager.removeUpdates(this.locationListener);
        }
        // Success is sent even when no listener was stored; the keep-alive callback of
        // getLocationKeep gets no final result.
        callbackContext.success();
    }


    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // 5566 matches the code passed to requestPermissions in pluginInitialize.
        if (requestCode == 5566) {
            // Seeding with PERMISSION_GRANTED makes any of these three absent from the result count
            // as granted.
            Map<String, Integer> data = new HashMap<>();
            data.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
            data.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
            data.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

            // grantResults is read in step with permissions, so both arrays must be the same
            // length.
            for (int i = 0; i < permissions.length; i++) {
                data.put(permissions[i], grantResults[i]);
            }
            // Any of the three denied shows a short toast asking the user to allow the
            // permissions; nothing else changes, and later location calls still go ahead.
            if (data.get(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || data.get(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                    || data.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                Toast.makeText(cordova.getActivity(), "权限获取失败，请允许app所需要的权限", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
