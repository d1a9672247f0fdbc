/*
 * Stand-in for the OAID library's asynchronous lookup, not the real one: with no OAID provider on
 * this host the lookup reports an error.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public class DeviceID {

    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("no OAID provider on this device"));
    }
}
