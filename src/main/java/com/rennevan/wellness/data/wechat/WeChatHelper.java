/*
 * Keeps one shared IWXAPI handle for the WeChat SDK and uses it to start a WeChat login. init
 * creates and registers the handle. sendLoginRequest calls init itself when no handle exists, then
 * checks through the SDK that the app is installed before sending a SendAuth request with a
 * userinfo scope and a fixed state string. isWeChatInstalled checks through the PackageManager and
 * does not touch the handle. getApi returns null until the first init.
 */
package com.rennevan.wellness.data.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.rennevan.wellness.BuildConfig;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatHelper {
    private static final String TAG = "WeChatHelper";
    /**
     * Shared by every method here and replaced on each init call.
     */
    private static IWXAPI api;

    private WeChatHelper() {
    }

    public static void init(Context context) {
        api = WXAPIFactory.createWXAPI(context, BuildConfig.WECHAT_APP_ID, true);
        boolean registered = api.registerApp(BuildConfig.WECHAT_APP_ID);
        Log.d(TAG, "init: appId=" + BuildConfig.WECHAT_APP_ID + " registered=" + registered);
    }

    public static boolean isWeChatInstalled(Context context) {
        try {
            // The returned package info is discarded: the answer depends only on whether the
            // lookup throws.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            Log.d(TAG, "isWeChatInstalled: true");
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "isWeChatInstalled: false (not installed)");
            return false;
        }
    }

    public static boolean sendLoginRequest(Activity activity) {
        if (api == null) {
            Log.d(TAG, "sendLoginRequest: api is null, re-initializing");
            // The handle is built from the application context, not the activity that was passed
            // in.
            init(activity.getApplicationContext());
        }
        boolean appInstalled = api.isWXAppInstalled();
        Log.d(TAG, "sendLoginRequest: isWXAppInstalled=" + appInstalled);
        if (!appInstalled) {
            return false;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "tcm_wellness_login";
        boolean sent = api.sendReq(req);
        Log.d(TAG, "sendLoginRequest: sendReq returned=" + sent);
        return sent;
    }

    public static IWXAPI getApi() {
        return api;
    }
}
