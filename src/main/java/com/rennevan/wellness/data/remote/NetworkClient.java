/*
 * Builds one lazily created Retrofit ApiService over OkHttp and signs the user out when the server
 * rejects the account. init must be called first. The application context it stores is where the
 * auth interceptor reads the JWT and what forced logout uses. While that context is null, requests
 * go out without a token and restriction responses pass straight through. Application interceptors
 * run in the order they are added, so each request passes the auth interceptor, then the response
 * check, then logging.
 */
package com.rennevan.wellness.data.remote;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.rennevan.wellness.data.local.AuthPrefs;
import com.rennevan.wellness.data.local.UserProfilePrefs;
import com.rennevan.wellness.notification.AlarmScheduler;
import com.rennevan.wellness.notification.NotificationHelper;
import com.rennevan.wellness.push.XiaomiPushManager;
import com.rennevan.wellness.ui.welcome.WelcomeActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 单例 OkHttp + Retrofit 客户端。
 */
public class NetworkClient {

    /**
     * Only the application context is stored, so this static reference never holds on to an
     * Activity.
     */
    private static Context appContext;
    private static ApiService instance;

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls build a single client. After the first build,
     * the same instance is returned and its interceptors and timeouts no longer change.
     */
    public static synchronized ApiService getApiService() {
        if (instance == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // Keep API payloads out of logcat.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

            // Authorization: Bearer <Token> if present.
            Interceptor authInterceptor = chain -> {
                Request original = chain.request();
                // A null context and a null or empty token both lead to the request being sent
                // unmodified.
                String token = appContext != null ? AuthPrefs.getJwtToken(appContext) : "";
                if (token == null || token.isEmpty()) {
                    return chain.proceed(original);
                }
                // header() replaces any Authorization header already on the request instead of
                // adding a second one.
                Request authenticated = original.newBuilder()
                        .header("Authorization", "Bearer " + token)
                        .build();
                return chain.proceed(authenticated);
            };

            // Handle account restriction responses globally.
            Interceptor responseInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response response = chain.proceed(chain.request());
                    if (appContext == null) {
                        return response;
                    }

                    // The current-user lookup is excluded, so a 403 or 410 from /api/auth/me
                    // reaches its caller without signing the user out.
                    boolean isMeApi = response.request().url().encodedPath().endsWith("/api/auth/me");
                    if (!isMeApi) {
                        // The two status codes pass different messages to the welcome screen. In
                        // both cases the original response is still returned to the caller after
                        // logout has been triggered.
                        if (response.code() == 403) {
                            forceLogout("\u56e0\u4f60\u8fdd\u53cd\u4e86App\u6b63\u5e38\u4f7f\u7528\u76f8\u5173\u89c4\u5b9a\uff0c\u4f60\u5df2\u88ab\u7ba1\u7406\u5458\u7981\u7528\uff0c\u5982\u8981\u6062\u590d\u4f7f\u7528\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458\u3002");
                        } else if (response.code() == 410) {
                            forceLogout("\u56e0\u4f60\u4e25\u91cd\u8fdd\u53cd\u4e86App\u6b63\u5e38\u4f7f\u7528\u76f8\u5173\u89c4\u5b9a\uff0c\u4f60\u5df2\u88ab\u7ba1\u7406\u5458\u6c38\u4e45\u5220\u9664\u3002");
                        }
                    }
                    return response;
                }
            };

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(authInterceptor)
                    .addInterceptor(responseInterceptor)
                    .addInterceptor(loggingInterceptor)
                    .build();

            instance = new Retrofit.Builder()
                    .baseUrl(com.rennevan.wellness.BuildConfig.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return instance;
    }

    /**
     * Runs on whichever thread executed the request. Push registration, auth data, the privacy
     * flag, alarms and notifications are all cleared before the response returns, and only the
     * navigation is posted to the main thread.
     */
    private static void forceLogout(String message) {
        XiaomiPushManager.clearLocalForSignedOutUser(appContext);
        AuthPrefs.clear(appContext);
        // Resetting this flag also makes OaidHelper return an empty identifier until consent is
        // given again.
        UserProfilePrefs.setPrivacyAgreed(appContext, false);
        AlarmScheduler.cancelAll(appContext);
        NotificationHelper.cancelAll(appContext);

        // Navigate to welcome page on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Intent intent = new Intent(appContext, WelcomeActivity.class);
                // NEW_TASK is required when starting an activity from the application context.
                // CLEAR_TASK drops the existing back stack so the user cannot navigate back into
                // signed-in screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The restriction text is carried in the alert_message extra.
                intent.putExtra("alert_message", message);
                appContext.startActivity(intent);
            } catch (Exception ignored) {}
        });
    }
}
