/*
 * Runnable that, when run, passes its context, action string and bundle to cn.jiguang.ai.c_2,
 * choosing between two calls by the flag.
 */
package cn.jiguang.a;

import android.content.Context;
import android.os.Bundle;

final class c_2 implements Runnable
{

    Context a_3;
    boolean b;
    String c;
    Bundle d;

    c_2(Context context, boolean flag, String action, Bundle bundle)
    {
        a_3 = context;
        b = flag;
        c = action;
        d = bundle;
    }

    @Override
    public final void run()
    {
        try
        {
            // A true flag needs a.b(context) to pass before calling b on the instance; a false
            // flag needs a.a(context) before the static a; otherwise nothing runs.
            if(b)
            {
                if(a.b(a_3))
                    cn.jiguang.ai.c_2.a().b(a_3, c, d);
                return;
            }
            if(a.a(a_3))
            {
                cn.jiguang.ai.c_2.a();
                cn.jiguang.ai.c_2.a(a_3, c, d);
                return;
            }
        }
        // failures are silently ignored
        catch(Throwable throwable) { }
    }
}
