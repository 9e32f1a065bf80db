// Stand-in for Baidu Mobstat's StatService (analytics service): records nothing.
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

public class StatService {

    public static void onResume(Fragment fragment) {
    }

    public static void onPause(Fragment fragment) {
    }

    public static void onEvent(Context context, String eventId, String label, int acc) {
    }
}
