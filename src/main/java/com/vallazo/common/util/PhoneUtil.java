package com.vallazo.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 电话工具
 */
public class PhoneUtil {

    /**
     * 打开拨号界面并填入号码
     */
    public static void dial(Context context, String phone) {
        // ACTION_DIAL only fills in the dialer; the user still places the call, so no call
        // permission is involved.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}
