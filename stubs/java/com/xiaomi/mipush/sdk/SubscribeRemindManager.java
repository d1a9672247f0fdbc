/* Stand-in for the MiPush SDK's channel subscription result codes, not the real one. */
package com.xiaomi.mipush.sdk;

public class SubscribeRemindManager {
    public static final int SUCCESS = 0;
    public static final int ERROR_UNKNOWN_REASON = 1;
    public static final int ERROR_NOT_SUPPORT = 2;
    public static final int ERROR_USER_CANCEL = 3;
    public static final int ERROR_NO_NOTIFICATION_PERMISSION = 4;
    public static final int ERROR_AUTH_FAIL = 5;
    public static final int ERROR_DEVICE_IDLE = 6;
    public static final int ERROR_FREQUENCY_CONTROL = 7;
    public static final int ERROR_PARAM_NOT_VALID = 8;
}
