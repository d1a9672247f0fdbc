/*
 * Declares the backend HTTP endpoints as a Retrofit interface. Paths are relative and resolve
 * against the base URL that NetworkClient configures, and each method returns an unexecuted Call
 * that the caller must execute or enqueue. The endpoints cover version and config, content sync
 * and daily content, login, and per-user favorites, profile, push settings, reminder plans,
 * notifications and push registration. No method sets an Authorization header itself, because
 * NetworkClient's interceptor adds the stored JWT to every request. NetworkClient also treats the
 * api/auth/me path specially: a 403 or 410 from that path does not force a logout.
 */
package com.rennevan.wellness.data.remote;

import com.rennevan.wellness.data.model.AppConfigResponse;
import com.rennevan.wellness.data.model.ClassicDto;
import com.rennevan.wellness.data.model.DailyResponse;
import com.rennevan.wellness.data.model.FavoriteSyncModels;
import com.rennevan.wellness.data.model.LoginResponse;
import com.rennevan.wellness.data.model.OaidLoginRequest;
import com.rennevan.wellness.data.model.PushModels;
import com.rennevan.wellness.data.model.SyncResponse;
import com.rennevan.wellness.data.model.VersionResponse;
import com.rennevan.wellness.data.model.WechatLoginRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit 接口。
 */
public interface ApiService {

    @GET("api/version")
    Call<VersionResponse> getVersion();

    @GET("api/config")
    Call<AppConfigResponse> getConfig();

    /**
     * Because since is a primitive int, it is always sent as a query parameter. This differs from
     * the String cursor of getNotifications, which Retrofit leaves out when it is null.
     */
    @GET("api/sync")
    Call<SyncResponse> sync(@Query("since") int since);

    /**
     * Retrofit substitutes id into the {id} segment and URL-encodes path values by default.
     */
    @GET("api/content/{id}")
    Call<ClassicDto> getClassic(@Path("id") int id);

    /**
     * If audience is null, Retrofit omits the query parameter entirely instead of sending an empty
     * value.
     */
    @GET("api/content/daily")
    Call<DailyResponse> getDaily(@Query("audience") String audience);

    /** OAID 匿名登录 */
    @POST("api/auth/oaid")
    Call<LoginResponse> oaidLogin(@Body OaidLoginRequest request);

    @POST("api/auth/wechat")
    Call<LoginResponse> wechatLogin(@Body WechatLoginRequest request);

    /** 根据 JWT 获取当前用户信息 */
    @GET("api/auth/me")
    Call<LoginResponse.UserInfo> getCurrentUser();

    /**
     * GET and POST share the same path here. The GET only reads the server copy, while the POST
     * sends a SyncRequest body and receives the same SyncResponse type.
     */
    @GET("api/user/favorites")
    Call<FavoriteSyncModels.SyncResponse> getServerFavorites();

    @POST("api/user/favorites")
    Call<FavoriteSyncModels.SyncResponse> syncFavorites(@Body FavoriteSyncModels.SyncRequest request);

    @GET("api/user/profile")
    Call<FavoriteSyncModels.ProfileSyncResponse> getServerProfile();

    @POST("api/user/profile")
    Call<FavoriteSyncModels.ProfileSyncResponse> syncProfile(@Body FavoriteSyncModels.ProfileSyncRequest request);

    @GET("api/user/push-settings")
    Call<PushModels.PushSettingsResponse> getPushSettings();

    @POST("api/user/push-settings")
    Call<PushModels.PushSettingsResponse> updatePushSettings(@Body PushModels.PushSettingsRequest request);

    /** 获取服务器生成的提醒计划 */
    @GET("api/user/reminder-plan")
    Call<PushModels.ReminderPlanResponse> getReminderPlan(@Query("date") String date);

    /** 轮询站内通知，可选 since 游标 */
    @GET("api/user/notifications")
    Call<PushModels.NotificationsResponse> getNotifications(@Query("since") String since);

    /** 确认提醒事件已处理 */
    @POST("api/user/reminder-events/ack")
    Call<Void> acknowledgeReminderEvent(@Body PushModels.ReminderEventAckRequest request);

    /** 上报客户端推送事件 */
    @POST("api/user/push-events")
    Call<Void> recordPushClientEvent(@Body PushModels.PushClientEventRequest request);

    /**
     * The registration is saved with a JSON body, while the DELETE below identifies it only by the
     * reg_id query parameter.
     */
    @POST("api/user/mipush-registration")
    Call<Void> saveMiPushRegistration(@Body PushModels.MiPushRegistrationRequest request);

    /**
     * With Call<Void>, any response body is discarded, so callers can judge the outcome only from
     * the HTTP status.
     */
    @DELETE("api/user/mipush-registration")
    Call<Void> deleteMiPushRegistration(@Query("reg_id") String regId);
}
