/*
 * Runs the welcome screen shown until privacy is agreed; when privacy has already been agreed,
 * onCreate forwards to the splash screen instead. The privacy checkbox gates every action, and
 * updateButtonState ties each button's enabled state to that box and to the AuthPrefs login state.
 * Login comes either from an OAID request made here, whose result is saved directly, or from a
 * WeChat request whose outcome arrives as a local LOGIN_SUCCESS or LOGIN_FAILED broadcast. After
 * login, the enter button restores profile, push settings and favorites from the server on a
 * worker thread. It then routes to the member dialog or the questionnaire, and the dialog can lead
 * to push settings.
 */
package com.rennevan.wellness.ui.welcome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.rennevan.wellness.R;
import com.rennevan.wellness.TCMApplication;
import com.rennevan.wellness.data.local.AppDatabase;
import com.rennevan.wellness.data.local.AuthPrefs;
import com.rennevan.wellness.data.local.UserProfilePrefs;
import com.rennevan.wellness.data.local.entity.Favorite;
import com.rennevan.wellness.data.model.FavoriteSyncModels;
import com.rennevan.wellness.data.model.LoginResponse;
import com.rennevan.wellness.data.model.OaidLoginRequest;
import com.rennevan.wellness.data.model.PushModels;
import com.rennevan.wellness.data.oaid.OaidHelper;
import com.rennevan.wellness.data.remote.NetworkClient;
import com.rennevan.wellness.data.repository.ContentRepository;
import com.rennevan.wellness.data.wechat.WeChatHelper;
import com.rennevan.wellness.ui.MainActivity;
import com.rennevan.wellness.ui.onboarding.OnboardingActivity;
import com.rennevan.wellness.ui.privacy.PrivacyActivity;
import com.rennevan.wellness.ui.push.PushSettingsActivity;
import com.rennevan.wellness.ui.splash.SplashActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WelcomeActivity extends AppCompatActivity {

    /**
     * These views are only assigned when privacy is not yet agreed; after the early return in
     * onCreate they stay null, which is why onResume checks btnWechatLogin before touching the UI.
     */
    private CheckBox cbPrivacy;
    private Button btnEnter;
    private Button btnSkip;
    private Button btnWechatLogin;
    private Button btnOaidLogin;
    private View sectionLoggedIn;
    private ImageView ivUserAvatar;
    private BroadcastReceiver loginReceiver;
    /**
     * Set once a WeChat login request is sent, and cleared by the timeout runnable or by any login
     * broadcast; the timeout shows its toast only while this is still true.
     */
    private boolean wechatLoginPending = false;
    /** True while the server restore runs; updateButtonState keeps enter disabled until it ends. */
    private boolean restoreRunning = false;
    /**
     * Bound to the main looper so the timeout runnable runs on the UI thread and can show a toast;
     * removeCallbacksAndMessages(null) cancels every pending timeout at once.
     */
    private final Handler wechatTimeoutHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Privacy already agreed: go straight to SplashActivity
        if (UserProfilePrefs.isPrivacyAgreed(this)) {
            // goToSplash clears the task and finishes, and the return skips setContentView, so no
            // view field or receiver is set up on this path.
            goToSplash();
            return;
        }

        setContentView(R.layout.activity_welcome);

        // Show alert message passed by the launching intent
        String alertMsg = getIntent().getStringExtra("alert_message");
        // A null or empty extra shows nothing; the dialog cannot be cancelled, so the user must
        // press its button to dismiss it.
        if (alertMsg != null && !alertMsg.isEmpty()) {
            new MaterialAlertDialogBuilder(this)
                .setTitle("提示")
                .setMessage(alertMsg)
                .setCancelable(false)
                .setPositiveButton("确定", null)
                .show();
        }

        cbPrivacy = findViewById(R.id.cb_privacy);
        TextView tvPrivacy = findViewById(R.id.tv_privacy_link);
        btnEnter = findViewById(R.id.btn_enter);
        btnSkip = findViewById(R.id.btn_skip);
        btnWechatLogin = findViewById(R.id.btn_wechat_login);
        btnOaidLogin = findViewById(R.id.btn_oaid_login);
        sectionLoggedIn = findViewById(R.id.section_logged_in);
        ivUserAvatar = findViewById(R.id.iv_user_avatar);

        // No initial enabled state is applied in onCreate; onResume, which follows it, calls
        // updateLoginUI and through it updateButtonState.
        setupPrivacyLink(tvPrivacy);

        // Privacy checkbox changes enabled state of the buttons
        cbPrivacy.setOnCheckedChangeListener((buttonView, isChecked) -> updateButtonState());

        // WeChat login button
        btnWechatLogin.setOnClickListener(v -> {
            // An unticked box shows a toast and stops here; otherwise privacy is recorded and app
            // initialization runs before any login attempt.
            if (!ensurePrivacyChecked()) return;
            acceptPrivacyAndInit();

            // inside DroidBY WeChat login is not supported — warn user and suggest OAID login
            if (isRunningInDroidBY()) {
                // On this path no WeChat request is sent at all, only the toast.
                Toast.makeText(this, "卓易通暂不支持微信登录，请通过OAID登录", Toast.LENGTH_LONG).show();
            } else if (WeChatHelper.isWeChatInstalled(this)) {
                boolean sent = WeChatHelper.sendLoginRequest(this);
                if (sent) {
                    wechatLoginPending = true;
                    // show a timeout toast if no WeChat response within 3 seconds
                    wechatTimeoutHandler.postDelayed(() -> {
                        if (wechatLoginPending) {
                            wechatLoginPending = false;
                            Toast.makeText(this, "微信登录不成功（微信没安装或者未登录），请通过OAID登录", Toast.LENGTH_LONG).show();
                        }
                    }, 3000);
                } else {
                    Toast.makeText(this, "微信登录不成功（微信没安装或者未登录），请通过OAID登录", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "微信登录不成功（微信没安装或者未登录），请通过OAID登录", Toast.LENGTH_LONG).show();
            }
        });

        // OAID login button
        btnOaidLogin.setOnClickListener(v -> {
            if (!ensurePrivacyChecked()) return;
            acceptPrivacyAndInit();
            // Disabled during the lookup and request so repeated taps cannot start parallel
            // logins; every completion branch (success, HTTP error, network failure, missing OAID)
            // enables it again.
            btnOaidLogin.setEnabled(false);
            // The OAID result is wrapped in runOnUiThread so the toast, button and Retrofit call
            // are handled on the main thread whatever thread OaidHelper calls back on.
            OaidHelper.getOaid(this, oaid -> runOnUiThread(() -> {
                if (oaid != null && !oaid.isEmpty()) {
                    OaidLoginRequest req = new OaidLoginRequest(oaid);
                    // Retrofit's enqueue delivers onResponse and onFailure on the main thread on
                    // Android, so the views are updated directly inside them.
                    NetworkClient.getApiService().oaidLogin(req).enqueue(new Callback<LoginResponse>() {
                        @Override
                        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                            btnOaidLogin.setEnabled(true);
                            // A non-2xx status or an empty body counts as failure; saveLoginResult
                            // must run before updateLoginUI because the UI reads the login state
                            // back from AuthPrefs.
                            if (response.isSuccessful() && response.body() != null) {
                                LoginResponse body = response.body();
                                saveLoginResult(body);
                                updateLoginUI();
                                ContentRepository.getInstance(WelcomeActivity.this).syncAfterLogin();
                                Toast.makeText(WelcomeActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(WelcomeActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        }
                        @Override
                        public void onFailure(Call<LoginResponse> call, Throwable t) {
                            btnOaidLogin.setEnabled(true);
                            Toast.makeText(WelcomeActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(this, "无法获取设备标识", Toast.LENGTH_SHORT).show();
                    btnOaidLogin.setEnabled(true);
                }
            }));
        });

        // "进入app" — enabled only when privacy agreed + logged in
        btnEnter.setOnClickListener(v -> {
            // Privacy is recorded without ensurePrivacyChecked here; updateButtonState only
            // enables this button when logged in and ticked. Logged-in users go through the server
            // restore, others go to main or onboarding depending on earlier onboarding.
            acceptPrivacyAndInit();
            if (AuthPrefs.isLoggedIn(this)) {
                // Stays disabled until the worker thread's UI callback re-enables it, so a second
                // tap cannot start another sync thread.
                restoreRunning = true;
                btnEnter.setEnabled(false);
                checkServerProfileAndProceed();
            } else {
                if (UserProfilePrefs.isOnboardingDone(this)) {
                    goToMain();
                } else {
                    startActivity(new Intent(this, OnboardingActivity.class));
                    finish();
                }
            }
        });

        // "跳过" — only requires privacy agreed, no login needed
        btnSkip.setOnClickListener(v -> {
            // Skipping marks onboarding done, so a later not-logged-in enter would also go
            // straight to main.
            acceptPrivacyAndInit();
            // Mark onboarding as done
            UserProfilePrefs.setOnboardingDone(this, true);
            goToMain();
        });

        // BroadcastReceiver for login result broadcasts
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any login broadcast ends the pending WeChat wait and cancels its timeout, so the
                // failure toast cannot follow a real result.
                wechatLoginPending = false;
                wechatTimeoutHandler.removeCallbacksAndMessages(null);
                String action = intent.getAction();
                // This branch saves nothing itself; updateLoginUI shows the logged-in section only
                // if AuthPrefs already reports a login.
                if ("com.rennevan.wellness.LOGIN_SUCCESS".equals(action)) {
                    updateLoginUI();
                    ContentRepository.getInstance(WelcomeActivity.this).syncAfterLogin();
                    Toast.makeText(WelcomeActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                } else if ("com.rennevan.wellness.LOGIN_FAILED".equals(action)) {
                    String reason = intent.getStringExtra("reason");
                    // A missing reason extra is concatenated as the text null.
                    Toast.makeText(WelcomeActivity.this, "登录失败: " + reason, Toast.LENGTH_SHORT).show();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.rennevan.wellness.LOGIN_SUCCESS");
        filter.addAction("com.rennevan.wellness.LOGIN_FAILED");
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, filter);
    }

    /**
     * Stores token, user id and nickname from the response plus the current time formatted with
     * pattern yyyy-MM-dd HH:mm in the default locale; isLoggedIn and the UI read these back later.
     */
    private void saveLoginResult(LoginResponse body) {
        AuthPrefs.setJwtToken(this, body.token);
        AuthPrefs.setUserId(this, body.user.id);
        AuthPrefs.setNickname(this, body.user.nickname);
        AuthPrefs.setLoginTime(this, new SimpleDateFormat(
            "yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date()));
    }

    /**
     * Restore profile, push settings and favorites from the server on a background thread,
     * then show the member dialog if profile data exists, otherwise start the questionnaire.
     */
    private void checkServerProfileAndProceed() {
        // The blocking execute calls need a worker thread. The three requests run in order inside
        // one try, so an exception in the profile call also skips push settings and favorites,
        // while an unsuccessful response only skips its own step.
        new Thread(() -> {
            try {
                // 1. restore profile
                Response<FavoriteSyncModels.ProfileSyncResponse> profileResp =
                    NetworkClient.getApiService().getServerProfile().execute();
                if (profileResp.isSuccessful() && profileResp.body() != null) {
                    FavoriteSyncModels.ProfileSyncResponse p = profileResp.body();
                    boolean any = false;
                    // Fields are applied in order and later ones overwrite the same preference:
                    // profileGender replaces gender, occupation replaces healthOccupations,
                    // healthTags replaces healthConcerns and familyHistory replaces
                    // wellnessTopics; any records whether anything was written.
                    if (p.gender != null && !p.gender.isEmpty())    { UserProfilePrefs.setGender(this, p.gender); any = true; }
                    if (p.profileGender != null && !p.profileGender.isEmpty()) { UserProfilePrefs.setGender(this, p.profileGender); any = true; }
                    if (p.ageGroup != null && !p.ageGroup.isEmpty()) { UserProfilePrefs.setAgeGroup(this, p.ageGroup); any = true; }
                    if (p.healthConcerns != null && !p.healthConcerns.isEmpty()) { UserProfilePrefs.setHealthConcerns(this, p.healthConcerns); any = true; }
                    if (p.lifestyleHabits != null && !p.lifestyleHabits.isEmpty()) { UserProfilePrefs.setLifestyleHabits(this, p.lifestyleHabits); any = true; }
                    if (p.healthOccupations != null && !p.healthOccupations.isEmpty()) { UserProfilePrefs.setHealthOccupations(this, p.healthOccupations); any = true; }
                    if (p.wellnessTopics != null && !p.wellnessTopics.isEmpty())   { UserProfilePrefs.setWellnessTopics(this, p.wellnessTopics); any = true; }
                    if (p.occupation != null && !p.occupation.isEmpty()) { UserProfilePrefs.setHealthOccupations(this, p.occupation); any = true; }
                    if (p.healthTags != null && !p.healthTags.isEmpty()) { UserProfilePrefs.setHealthConcerns(this, p.healthTags); any = true; }
                    // Audience tags are rebuilt once when familyHistory or any earlier field was
                    // stored; if nothing was stored, both the rebuild and the log are skipped.
                    if (p.familyHistory != null && !p.familyHistory.isEmpty())     { UserProfilePrefs.setWellnessTopics(this, p.familyHistory); UserProfilePrefs.buildAndSaveAudienceTags(this); Log.i("WelcomeActivity", "Profile restored from server"); } else if (any) { UserProfilePrefs.buildAndSaveAudienceTags(this); Log.i("WelcomeActivity", "Profile restored from server"); }
                }

                // 2. restore push settings
                Response<PushModels.PushSettingsResponse> pushResp =
                    NetworkClient.getApiService().getPushSettings().execute();
                if (pushResp.isSuccessful() && pushResp.body() != null) {
                    PushModels.PushSettingsResponse ps = pushResp.body();
                    // pushEnabled is written whenever the response succeeds, but times are
                    // replaced only when non-empty; "08:00,20:00" splits into two entries, and the
                    // parts are not trimmed, so "08:00, 20:00" yields " 20:00".
                    UserProfilePrefs.setPushEnabled(this, ps.pushEnabled);
                    if (ps.pushTimes != null && !ps.pushTimes.isEmpty()) {
                        ArrayList<String> list = new ArrayList<>(Arrays.asList(ps.pushTimes.split(",")));
                        UserProfilePrefs.setPushTimes(this, list);
                    }
                    Log.i("WelcomeActivity", "Push settings restored");
                }

                // 3. restore favorites
                Response<FavoriteSyncModels.SyncResponse> favResp =
                    NetworkClient.getApiService().getServerFavorites().execute();
                if (favResp.isSuccessful() && favResp.body() != null) {
                    // Each server favorite becomes its own insert; an exception from one insert is
                    // swallowed so the remaining items are still stored.
                    for (FavoriteSyncModels.FavoriteItem item : favResp.body().favorites) {
                        Favorite fav = new Favorite();
                        fav.classicId = item.classicId;
                        fav.savedAt = item.savedAt;
                        try { AppDatabase.getInstance(this).favoriteDao().insert(fav); } catch (Exception ignored) {}
                    }
                    Log.i("WelcomeActivity", "Favorites restored: " + favResp.body().favorites.size());
                }
            } catch (Exception e) {
                Log.w("WelcomeActivity", "Server sync failed: " + e.getMessage());
            }
            // re-enable button and decide next page
            runOnUiThread(() -> {
                restoreRunning = false;
                btnEnter.setEnabled(true);
                if (UserProfilePrefs.hasProfileData(this)) {
                    showExistingMemberProfileDialog();
                } else {
                    startProfileQuestionnaire(false);
                }
            });
        }).start();
    }

    /**
     * Login path with existing profile: ask whether to reuse or re-collect.
     * "是" keeps current data; "否" clears cached data before questionnaire.
     */
    private void showExistingMemberProfileDialog() {
        // The dialog cannot be cancelled, so the user must pick one of the two buttons, and this
        // activity stays open until then.
        new MaterialAlertDialogBuilder(this)
            .setTitle("会员信息")
            .setMessage("您已成为本App会员，是否沿用已经设置好的个人信息？")
            .setCancelable(false)
            .setPositiveButton("是", (d, w) -> {
                UserProfilePrefs.setOnboardingDone(this, true);
                goToInitialPushSettings();
            })
            .setNegativeButton("否", (d, w) -> {
                startProfileQuestionnaire(true);
            })
            .show();
    }

    /**
     * Profile data is cleared only when asked; finishing removes this screen, so going back from
     * onboarding does not return here.
     */
    private void startProfileQuestionnaire(boolean clearExistingProfile) {
        if (clearExistingProfile) UserProfilePrefs.clearProfileData(this);
        startActivity(new Intent(this, OnboardingActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // btnWechatLogin is null when onCreate returned early for already-agreed privacy, and
        // updateLoginUI would otherwise touch unassigned views.
        if (btnWechatLogin != null) {
            updateLoginUI();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing, for example while another app comes to the front, cancels the timeout but
        // leaves wechatLoginPending true, so only a broadcast clears it afterwards.
        if (wechatLoginPending) wechatTimeoutHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // loginReceiver is null when onCreate returned early, since registration happens only on
        // the full setup path.
        if (loginReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        }
    }

    /**
     * Both login buttons hide and the logged-in section shows when AuthPrefs reports a login; the
     * avatar is loaded only for a non-empty URL, otherwise the image view keeps what the layout
     * gives it.
     */
    private void updateLoginUI() {
        boolean loggedIn = AuthPrefs.isLoggedIn(this);
        btnWechatLogin.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        btnOaidLogin.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        sectionLoggedIn.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        if (loggedIn) {
            String avatarUrl = AuthPrefs.getAvatarUrl(this);
            if (avatarUrl != null && !avatarUrl.isEmpty()) {
                Glide.with(this).load(avatarUrl).circleCrop().into(ivUserAvatar);
            }
        }
        updateButtonState();
    }

    /**
     * Dimming to alpha 0.4 marks disabled buttons; for example, logged out with the box ticked
     * gives enter disabled at 0.4 and skip plus both login buttons enabled at 1.0.
     */
    private void updateButtonState() {
        boolean loggedIn = AuthPrefs.isLoggedIn(this);
        boolean privacyChecked = cbPrivacy.isChecked();
        // "进入app" requires login + privacy, and no restore in progress
        boolean enterEnabled = loggedIn && privacyChecked && !restoreRunning;
        btnEnter.setEnabled(enterEnabled);
        btnEnter.setAlpha(enterEnabled ? 1.0f : 0.4f);
        // "跳过" only requires privacy
        btnSkip.setEnabled(privacyChecked);
        btnSkip.setAlpha(privacyChecked ? 1.0f : 0.4f);
        // login buttons require privacy
        btnWechatLogin.setEnabled(privacyChecked);
        btnWechatLogin.setAlpha(privacyChecked ? 1.0f : 0.4f);
        btnOaidLogin.setEnabled(privacyChecked);
        btnOaidLogin.setAlpha(privacyChecked ? 1.0f : 0.4f);
    }

    /** Returns true if user has checked the privacy checkbox; shows toast if not */
    private boolean ensurePrivacyChecked() {
        if (cbPrivacy.isChecked()) return true;
        Toast.makeText(this, "请先阅读并同意用户协议和隐私政策", Toast.LENGTH_SHORT).show();
        return false;
    }

    /** Mark privacy agreed and run the app initialization that waits for it */
    private void acceptPrivacyAndInit() {
        // The agreement is written only once, but initAfterPrivacyAgreed is called on every
        // invocation, so each qualifying click calls it again.
        if (!UserProfilePrefs.isPrivacyAgreed(this)) {
            UserProfilePrefs.setPrivacyAgreed(this, true);
        }
        TCMApplication.initAfterPrivacyAgreed(getApplicationContext());
    }

    private void setupPrivacyLink(TextView tv) {
        String text = "我已阅读并同意《用户协议》和《隐私政策》";
        SpannableString ss = new SpannableString(text);

        // "《用户协议》" at index 7-13
        ss.setSpan(new ClickableSpan() {
            @Override public void onClick(View v) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(WelcomeActivity.this);
                builder.setTitle("用户协议");
                builder.setMessage(R.string.user_agreement_content);
                builder.setPositiveButton("关闭", null);
                builder.show();
            }
        }, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // "《隐私政策》" at index 14-20
        ss.setSpan(new ClickableSpan() {
            @Override public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, PrivacyActivity.class));
            }
        }, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The color spans reuse the same two ranges so only the clickable titles are tinted with
        // the accent color.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.accent, getTheme())),
            7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.accent, getTheme())),
            14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(ss);
        // LinkMovementMethod is required for ClickableSpan taps to reach onClick; a highlight
        // color of 0 is transparent, so no highlight box appears on tap.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(0);
    }

    private void goToMain() {
        // CLEAR_TASK with NEW_TASK makes main the root of a fresh task, so back from it leaves the
        // app rather than returning here.
        startActivity(new Intent(this, MainActivity.class)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }

    private void goToInitialPushSettings() {
        // The pending flag is stored before navigation, so it is already set when
        // PushSettingsActivity starts with complete_initial_setup.
        UserProfilePrefs.setInitialPushSetupPending(this, true);
        startActivity(new Intent(this, PushSettingsActivity.class)
                .putExtra(PushSettingsActivity.EXTRA_COMPLETE_INITIAL_SETUP, true)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }

    private void goToSplash() {
        startActivity(new Intent(this, SplashActivity.class)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }

    /**
     * True when this app runs inside DroidBY's 卓易通, detected by installer package,
     * sourceDir or the presence of the easydroid client package.
     */
    private boolean isRunningInDroidBY() {
        try {
            String installer = getPackageManager().getInstallerPackageName(getPackageName());
            // Three checks run in order: installer package name, APK source path, and whether
            // com.easydroid.client is installed. getPackageInfo throws when that package is
            // missing, and the catch turns that into false.
            if (installer != null && installer.toLowerCase().contains("easydroid")) return true;
            String source = getApplicationInfo().sourceDir;
            if (source != null && source.toLowerCase().contains("easydroid")) return true;
            if (getPackageManager().getPackageInfo("com.easydroid.client", 0) != null) return true;
        } catch (Exception ignored) {}
        return false;
    }
}
