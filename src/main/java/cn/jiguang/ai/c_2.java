package cn.jiguang.ai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class c_2
{

    private static final c_2 a_3 = new c_2();

    public static c_2 a()
    {
        return a_3;
    }

    // starts the app's own service for the action
    public final void b(Context context, String s, Bundle bundle)
    {
        context.startService(c(context, s, bundle));
    }

    // broadcasts the action to the app
    public static void a(Context context, String s, Bundle bundle)
    {
        context.sendBroadcast(c(context, s, bundle));
    }

    private static Intent c(Context context, String s, Bundle bundle)
    {
        Intent intent = new Intent(s);
        intent.setPackage(context.getPackageName());
        if(bundle != null)
            intent.putExtras(bundle);
        return intent;
    }
}
