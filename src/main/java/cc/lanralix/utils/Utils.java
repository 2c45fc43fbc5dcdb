/*
 * Cordova plugin that serves three JavaScript actions: opening a URL through a browser chooser,
 * starting route navigation in one fixed map package, and reporting whether a given package is
 * installed. execute stores the callback in a static field that every handler then uses to report
 * results, so each new call replaces the context of the one before. The navigation and check
 * actions both rely on checkMapAppsIsExist, which asks the package manager for the package's info.
 */
package cc.lanralix.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class Utils extends CordovaPlugin {
    private String TAG = "工具插件";
    /**
     * Shared by all plugin instances and overwritten on each execute call; handlers read it
     * instead of receiving the callback as a parameter.
     */
    public static CallbackContext currentCallbackContext;
    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        currentCallbackContext = callbackContext;
        if(action.equals("openBrowser")){
           this.openBrowser(args);
           return true;
        }
        if(action.equals("openGdMap")){
            this.openGdMap(args);
            return true;
        }
        if(action.equals("checkMapApp")){
            this.checkMapApp(args);
            return true;
        }

        // Returns false for an unknown action, so Cordova reports it as invalid.
        return false;
    }
    private void  openBrowser(CordovaArgs args){
        try{
            // Argument 0 is the URL; a missing or non-string argument throws and is reported
            // through the catch below.
            String url=args.getString(0);
            Log.i(TAG,"传入的url="+url);
            Intent intent=new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // resolveActivity returns null when no installed activity handles ACTION_VIEW for this
            // URI, so startActivity is only reached when something can open it.
            if(intent.resolveActivity(cordova.getActivity().getPackageManager())!=null){
                ComponentName componentName=intent.resolveActivity(cordova.getActivity().getPackageManager());
                //打印Log   ComponentName到底是什么
                Log.e(TAG, "componentName = " + componentName.getClassName());
                // The chooser lets the user pick among the matching apps instead of launching the
                // default handler directly.
                cordova.getActivity().startActivity(Intent.createChooser(intent, "请选择浏览器"));

            }else{
                currentCallbackContext.error("没有匹配的程序");
            }
        }catch (Exception ex){
            currentCallbackContext.error("打开失败:"+ex.getMessage());
        }

    }
    private void openGdMap(CordovaArgs args){
        try{
            // Arguments are destination latitude, longitude and name, in that order.
            String lat=args.getString(0);
            String lon=args.getString(1);
            String destname=args.getString(2);
            // Installation is checked first because the intent is pinned to this package with
            // setPackage, so no other app could take it.
            Boolean isExists= this.checkMapAppsIsExist(cordova.getContext(),"com.autonavi.minimap");
            if(isExists) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage("com.autonavi.minimap");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                //url
                String url="androidamap://route?sourceApplication=示例应用&sname=我的位置&dlat="+lat+"&dlon="+lon+"&dname="+Uri.encode(destname)+"&dev=0&m=0&t=1";
                // Only the destination name is URI-encoded; lat and lon go in as given, e.g.
                // "30.5" and "114.3" give dlat=30.5&dlon=114.3.
                intent.setData(Uri.parse(url));
                cordova.getActivity().startActivity(intent);
            }else{
                currentCallbackContext.error("没有安装高德地图");
            }
        }catch (JSONException ex){
            currentCallbackContext.error("打开失败:"+ex.getMessage());
        }
    }
    //检测包名，并确定是确定应用程序
    private void checkMapApp(CordovaArgs args){
               try{
               // Argument 0 is the package name to look up.
               String packageName=args.getString(0);
               Boolean isExists=this.checkMapAppsIsExist(cordova.getContext(),packageName);
               if(isExists)
               {
                   currentCallbackContext.success("已安装");
               }else{
                   currentCallbackContext.error("没有安装高德地图");
               }

           }catch (JSONException ex){
               currentCallbackContext.error("打开失败:"+ex.getMessage());
           }

            }


    /**
     *  校验是否安装该包名应用
     * @param context 上下文
     * @param packagename 包名
     * @return true，已经安装，false，未安装
     */
    public boolean checkMapAppsIsExist(Context context, String packagename ) {
        PackageInfo info = null;
        try {
            // getPackageInfo throws when the package is not installed; the catch leaves info null,
            // so the method returns false for that case and for any other failure.
            info = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info != null;
    }
}
