/* Stand-in for the MiPush SDK's result codes, not the real one. */
package com.xiaomi.mipush.sdk;

public class ErrorCode {
    public static final long SUCCESS = 0L;
}
