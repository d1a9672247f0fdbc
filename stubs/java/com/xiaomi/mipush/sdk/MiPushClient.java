/*
 * Stand-in for the MiPush client SDK, not the real one: there is no push service on this host.
 * Registration makes a reg id on the device and hands the result to the app's receiver the way
 * the SDK does, as a broadcast to the receivers declaring RECEIVE_MESSAGE; deliver(...) hands a
 * message to them as if the service had pushed it. Channel subscription is not supported here.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_MESSAGE = "mipush_payload";
    private static final String PREFS = "mipush_stand_in";

    public interface SubscribeCallback {
        void onResult(int code, Bundle data);
    }

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = prefs(context);
        String regId = prefs.getString("reg_id", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("reg_id", regId).apply();
        }
        MiPushCommandMessage result = new MiPushCommandMessage(COMMAND_REGISTER, ErrorCode.SUCCESS,
                new ArrayList<>(Collections.singletonList(regId)));
        broadcast(context, result);
    }

    public static String getRegId(Context context) {
        return prefs(context).getString("reg_id", null);
    }

    public static void enablePush(Context context) {
        prefs(context).edit().putBoolean("enabled", true).apply();
    }

    public static void disablePush(Context context) {
        prefs(context).edit().putBoolean("enabled", false).apply();
    }

    public static boolean checkSubscribeChannelSupport(Context context) {
        return false;
    }

    public static void requestSubscribeChannel(Context context, ArrayList<String> channelIds,
                                               SubscribeCallback callback) {
        callback.onResult(SubscribeRemindManager.ERROR_NOT_SUPPORT, new Bundle());
    }

    public static void cancelSubScribeRemind(Context context, Bundle reserved,
                                             SubscribeCallback callback) {
        callback.onResult(SubscribeRemindManager.ERROR_NOT_SUPPORT, new Bundle());
    }

    /** The stand-in's delivery entry: hands a pushed message to the app while push is enabled. */
    public static void deliver(Context context, MiPushMessage message) {
        if (prefs(context).getBoolean("enabled", false)) broadcast(context, message);
    }

    private static void broadcast(Context context, Serializable payload) {
        Intent query = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(query, 0)) {
            context.sendBroadcast(new Intent(query)
                    .setClassName(context.getPackageName(), info.activityInfo.name)
                    .putExtra(EXTRA_MESSAGE, payload));
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
