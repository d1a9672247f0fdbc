/*
 * Resolves an anonymous device identifier and passes it to a callback, returning an empty string
 * until privacy consent is given. A synchronous OAID lookup is tried first, then an asynchronous
 * one. If that yields nothing or reports an error, the Android ID prefixed with "AID_" is used
 * instead. The first resolved value is kept in a static field and reused by later calls.
 */
package com.rennevan.wellness.data.oaid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;
import com.rennevan.wellness.data.local.UserProfilePrefs;

/**
 * 获取设备 OAID，用于匿名设备标识。
 * 获取不到则降级使用 Android ID。
 */
public class OaidHelper {

    private static final String TAG = "OaidHelper";
    /**
     * Null means nothing has been resolved yet in this process. Once set, it is returned without
     * any new lookup.
     */
    private static String cachedId;

    public interface OaidCallback {
        void onResult(String oaid);
    }

    /**
     * 获取 OAID，结果通过回调返回，成功后走缓存。
     */
    public static void getOaid(Context context, OaidCallback callback) {
        // 未同意隐私政策时不采集设备标识
        if (!UserProfilePrefs.isPrivacyAgreed(context)) {
            callback.onResult("");
            return;
        }

        // The consent check runs before the cache, so after consent is withdrawn callers get an
        // empty string even if an identifier was cached earlier.
        if (cachedId != null) {
            callback.onResult(cachedId);
            return;
        }

        String oaid = DeviceIdentifier.getOAID(context);
        if (!TextUtils.isEmpty(oaid)) {
            cachedId = oaid;
            callback.onResult(oaid);
            return;
        }

        // 同步获取不到时异步再取一次，仍失败则降级到 Android ID
        DeviceID.getOAID(context, new IGetter() {
            @Override
            public void onOAIDGetComplete(String result) {
                if (!TextUtils.isEmpty(result)) {
                    cachedId = result;
                } else {
                    cachedId = "AID_" + DeviceIdentifier.getAndroidID(context);
                }
                callback.onResult(cachedId);
            }

            @Override
            public void onOAIDGetError(Exception error) {
                Log.w(TAG, "OAID not available, falling back to Android ID", error);
                cachedId = "AID_" + DeviceIdentifier.getAndroidID(context);
                callback.onResult(cachedId);
            }
        });
    }
}
