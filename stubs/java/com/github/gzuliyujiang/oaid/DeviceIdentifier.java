/*
 * Stand-in for the OAID library, not the real one: this host has no OAID provider, so the OAID is
 * empty, and the Android ID comes from Settings.Secure.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdentifier {

    public static String getOAID(Context context) {
        return "";
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
