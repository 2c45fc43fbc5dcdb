/*
 * Builds an intent for the given action that is limited to the app's own package and carries the
 * extras, then either broadcasts it (static a) or starts a service with it (instance method b,
 * reached through the shared instance).
 */
package cn.jiguang.ai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class c_2
{

    private static final c_2 instance = new c_2();

    public static c_2 a()
    {
        return instance;
    }

    // starts the app's own service for the action
    public final void b(Context context, String action, Bundle bundle)
    {
        context.startService(intent(context, action, bundle));
    }

    // broadcasts the action to the app
    public static void a(Context context, String action, Bundle bundle)
    {
        context.sendBroadcast(intent(context, action, bundle));
    }

    private static Intent intent(Context context, String action, Bundle bundle)
    {
        Intent intent = new Intent(action);
        // Limiting the package keeps the intent from reaching other apps' receivers or services.
        intent.setPackage(context.getPackageName());
        // A null bundle leaves the intent with no extras.
        if(bundle != null)
            intent.putExtras(bundle);
        return intent;
    }
}
