/*
 * The activity the WeChat SDK hands a login result to (it must be <package>.wxapi.WXEntryActivity).
 * An authorised SendAuth response's code is exchanged at auth/wechat for a token, which is saved in
 * AuthPrefs as the OAID login saves it; then the welcome screen is told by a local LOGIN_SUCCESS
 * broadcast, or by LOGIN_FAILED with a reason.
 */
package com.rennevan.wellness.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rennevan.wellness.data.local.AuthPrefs;
import com.rennevan.wellness.data.model.LoginResponse;
import com.rennevan.wellness.data.model.WechatLoginRequest;
import com.rennevan.wellness.data.remote.NetworkClient;
import com.rennevan.wellness.data.wechat.WeChatHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives the result that WeChat hands back after a login request and turns it into a stored
 * sign-in. If the intent is not from WeChat, the activity closes; otherwise the SDK calls onReq or
 * onResp. A successful auth response is exchanged with the server for a token and user. The
 * results are written to AuthPrefs, and then a local broadcast reports success or failure. Every
 * path that reaches onReq, onResp or the network callback ends by finishing the activity.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is static, so it is null when the process was started just to deliver
        // this result; it is built before use.
        if (WeChatHelper.getApi() == null) WeChatHelper.init(getApplicationContext());
        // handleIntent returns false for an intent it cannot parse; the activity then closes,
        // since no callback will follow.
        if (!WeChatHelper.getApi().handleIntent(getIntent(), this)) finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the result now being handled.
        setIntent(intent);
        WeChatHelper.getApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled here, so the activity only closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any response that is not a login response, or that has an error code, is reported as a
        // failure. The reason is the SDK's error text when present, otherwise the numeric code.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            broadcastFailure(resp.errStr != null ? resp.errStr : "errCode " + resp.errCode);
            return;
        }
        // The one-time code goes to the server, and the activity stays open until the callback
        // broadcasts.
        NetworkClient.getApiService().wechatLogin(new WechatLoginRequest(((SendAuth.Resp) resp).code))
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        LoginResponse body = response.body();
                        // A non-2xx status or an empty body fails with the status, for example
                        // "HTTP 500".
                        if (!response.isSuccessful() || body == null) {
                            broadcastFailure("HTTP " + response.code());
                            return;
                        }
                        // Token and user id are stored first because AuthPrefs.isLoggedIn needs
                        // both of them.
                        AuthPrefs.setJwtToken(WXEntryActivity.this, body.token);
                        AuthPrefs.setUserId(WXEntryActivity.this, body.user.id);
                        AuthPrefs.setNickname(WXEntryActivity.this, body.user.nickname);
                        // The login time is kept as local text to the minute.
                        AuthPrefs.setLoginTime(WXEntryActivity.this, new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date()));
                        broadcast(new Intent("com.rennevan.wellness.LOGIN_SUCCESS"));
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        // String.valueOf turns a missing message into the text "null" rather than
                        // throwing.
                        broadcastFailure(String.valueOf(t.getMessage()));
                    }
                });
    }

    private void broadcastFailure(String reason) {
        broadcast(new Intent("com.rennevan.wellness.LOGIN_FAILED").putExtra("reason", reason));
    }

    private void broadcast(Intent intent) {
        // The broadcast stays inside this app's process. Finishing here closes the activity after
        // every outcome.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }
}
