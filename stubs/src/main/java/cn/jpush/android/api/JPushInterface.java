// Stand-in for the JPush SDK's push client: no push service here, so the device never gets a registration id.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /**
     * The push registration id of this device; empty until registration completes, which it never
     * does here.
     */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
