/*
 * Device id lookup with a UUID fallback kept in private preferences.
 */
package com.vallazo.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识工具
 */
public class TelephoneUtil {

    /**
     * 本机唯一标识: ANDROID_ID; 设备没有时生成一个并保存, 以后一直使用它
     */
    public static String getLocalDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID falls through to the stored id.
        if (!TextUtils.isEmpty(id))
            return id;
        SharedPreferences prefs = context.getSharedPreferences("common_device", Context.MODE_PRIVATE);
        id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is on disk before it is returned and later
            // calls read the same value.
            prefs.edit().putString("device_id", id).commit();
        }
        return id;
    }
}
