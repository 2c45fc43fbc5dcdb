package cn.jiguang.a;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

public final class a
{

    /**
     * Hands action and extras bundle on to the app on a background thread: to its service when
     * flag is set, else as a broadcast.
     */
    public static Thread a(Context context, boolean flag, String action, Bundle bundle)
    {
        Thread thread = new Thread(new c_2(context, flag, action, bundle));
        thread.start();
        return thread;
    }

    // true in the app's main process
    static boolean a(Context context)
    {
        return context.getPackageName().equals(processName(context));
    }

    // true in one of the app's side processes
    static boolean b(Context context)
    {
        String name = processName(context);
        return name != null && name.startsWith(context.getPackageName() + ":");
    }

    // the name of the running process, or null when it is not listed
    private static String processName(Context context)
    {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for(ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses())
        {
            if(info.pid == Process.myPid())
                return info.processName;
        }
        return null;
    }
}
