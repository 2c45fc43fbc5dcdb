package c.t.m.g;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Holds the app's context and hands out its telephony service.
 */
public final class ci {

    public final Context a_3;

    public ci(Context context) {
        a_3 = context;
    }

    /**
     * @return the telephony service, or null when there is none
     */
    public TelephonyManager b() {
        return (TelephonyManager) a_3.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
