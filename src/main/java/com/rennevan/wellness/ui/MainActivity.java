/*
 * Hosts the signed-in app's four tabs in a single container. On creation it redirects to the
 * welcome, onboarding or initial push-setup screen until each gate passes. It then starts a
 * background account check and downloads of favorites, profile and push settings. The tab
 * fragments are added once and switched with hide and show, so each one keeps its state. A
 * back-stack listener hides the bottom bar while AboutFragment is on top and re-resolves the tab
 * references afterwards. If the account check returns 401, 403 or 410, local sign-in, push and
 * reminder state is cleared and the user is sent to the welcome screen.
 */
package com.rennevan.wellness.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rennevan.wellness.R;
import com.rennevan.wellness.data.local.AuthPrefs;
import com.rennevan.wellness.data.local.UserProfilePrefs;
import com.rennevan.wellness.data.model.LoginResponse;
import com.rennevan.wellness.data.remote.NetworkClient;
import com.rennevan.wellness.data.repository.ContentRepository;
import com.rennevan.wellness.notification.AlarmScheduler;
import com.rennevan.wellness.notification.NotificationHelper;
import com.rennevan.wellness.push.XiaomiPushManager;
import com.rennevan.wellness.ui.about.AboutFragment;
import com.rennevan.wellness.ui.favorites.FavoritesFragment;
import com.rennevan.wellness.ui.home.HomeFragment;
import com.rennevan.wellness.ui.onboarding.OnboardingActivity;
import com.rennevan.wellness.ui.profile.ProfileFragment;
import com.rennevan.wellness.ui.push.PushSettingsActivity;
import com.rennevan.wellness.ui.search.SearchFragment;
import com.rennevan.wellness.ui.welcome.WelcomeActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    public static final String EXTRA_PUSH_SETTINGS_JUST_SAVED = "push_settings_just_saved";
    private static final String TAG_HOME = "home";
    private static final String TAG_SEARCH = "search";
    private static final String TAG_FAVORITES = "favorites";
    private static final String TAG_PROFILE = "profile";

    private BottomNavigationView nav;
    private HomeFragment homeFragment;
    private SearchFragment searchFragment;
    private FavoritesFragment favoritesFragment;
    private ProfileFragment profileFragment;
    private Fragment activeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The gates run in order: sign-in, onboarding, then initial push setup. Each one starts
        // its screen and finishes this activity, so Back cannot return here.
        if (!AuthPrefs.isLoggedIn(this)) {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
            return;
        }

        // 未完成引导时强制进入引导流
        if (!UserProfilePrefs.isOnboardingDone(this)) {
            startActivity(new Intent(this, OnboardingActivity.class));
            finish();
            return;
        }
        if (UserProfilePrefs.isInitialPushSetupPending(this)) {
            // The extra tells the push settings screen it is completing the first-run setup.
            startActivity(new Intent(this, PushSettingsActivity.class)
                    .putExtra(PushSettingsActivity.EXTRA_COMPLETE_INITIAL_SETUP, true));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);

        // 验证登录状态是否被管理员封禁
        verifyLoginStatus();
        // 启动时拉一次收藏并合并
        ContentRepository.getInstance(this)
                .downloadAndMergeFavorites();
        // 拉一次个人资料
        ContentRepository.getInstance(this).downloadProfile();
        // The extra defaults to false, so an ordinary launch always fetches push settings; only a
        // launch flagged as just-saved skips the fetch.
        if (!getIntent().getBooleanExtra(EXTRA_PUSH_SETTINGS_JUST_SAVED, false)) {
            ContentRepository.getInstance(this).downloadPushSettings();
        }

        // Keep fragments across Tab switches (hide/show, not replace)
        if (savedInstanceState == null) {
            homeFragment = new HomeFragment();
            searchFragment = new SearchFragment();
            favoritesFragment = new FavoritesFragment();
            profileFragment = new ProfileFragment();

            // Home is added last and is the only fragment not hidden, so it is the visible tab;
            // the tags allow the lookups used after recreation and in the back-stack listener.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, profileFragment, TAG_PROFILE).hide(profileFragment)
                    .add(R.id.fragment_container, favoritesFragment, TAG_FAVORITES).hide(favoritesFragment)
                    .add(R.id.fragment_container, searchFragment, TAG_SEARCH).hide(searchFragment)
                    .add(R.id.fragment_container, homeFragment, TAG_HOME)
                    .commit();
            activeFragment = homeFragment;
        } else {
            homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(TAG_HOME);
            searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag(TAG_SEARCH);
            favoritesFragment = (FavoritesFragment) getSupportFragmentManager().findFragmentByTag(TAG_FAVORITES);
            profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag(TAG_PROFILE);
            // The restored visible tab is the one the next switch must hide.
            activeFragment = homeFragment;
            for (Fragment tab : new Fragment[] {searchFragment, favoritesFragment, profileFragment}) {
                if (tab != null && !tab.isHidden()) activeFragment = tab;
            }
        }

        nav = findViewById(R.id.bottom_nav);
        // Returning true marks the item as selected; unknown ids return false and leave the
        // selection unchanged.
        nav.setOnItemSelectedListener(item -> {
            int id = item.getItemId();
            if (id == R.id.nav_home) { switchTo(homeFragment); return true; }
            if (id == R.id.nav_search) { switchTo(searchFragment); return true; }
            if (id == R.id.nav_favorites) { switchTo(favoritesFragment); return true; }
            if (id == R.id.nav_profile) { switchTo(profileFragment); return true; }
            return false;
        });

        // Hide bottom nav when AboutFragment is shown
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            Fragment top = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (top instanceof AboutFragment) {
                nav.setVisibility(View.GONE);
            } else {
                nav.setVisibility(View.VISIBLE);
                // Re-read fragment references by tag
                homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(TAG_HOME);
                searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag(TAG_SEARCH);
                favoritesFragment = (FavoritesFragment) getSupportFragmentManager().findFragmentByTag(TAG_FAVORITES);
                profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag(TAG_PROFILE);
                // A missing home tag means the container no longer holds the tab fragments, so all
                // four are rebuilt with home visible.
                if (homeFragment == null) {
                    // Fresh container, recreate all fragments
                    homeFragment = new HomeFragment();
                    searchFragment = new SearchFragment();
                    favoritesFragment = new FavoritesFragment();
                    profileFragment = new ProfileFragment();
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.fragment_container, profileFragment, TAG_PROFILE).hide(profileFragment)
                            .add(R.id.fragment_container, favoritesFragment, TAG_FAVORITES).hide(favoritesFragment)
                            .add(R.id.fragment_container, searchFragment, TAG_SEARCH).hide(searchFragment)
                            .add(R.id.fragment_container, homeFragment, TAG_HOME)
                            .commit();
                    activeFragment = homeFragment;
                }
            }
        });

    }

    private void switchTo(Fragment target) {
        // Selecting the current tab again does nothing. activeFragment must always name the
        // visible tab, because the next switch hides it.
        if (target == activeFragment) return;
        getSupportFragmentManager().beginTransaction()
                .hide(activeFragment)
                .show(target)
                .commit();
        activeFragment = target;
    }

    private void verifyLoginStatus() {
        // The request is queued, and Retrofit delivers its callback later, so this method returns
        // at once.
        NetworkClient.getApiService().getCurrentUser().enqueue(new Callback<LoginResponse.UserInfo>() {
            @Override
            public void onResponse(Call<LoginResponse.UserInfo> call, Response<LoginResponse.UserInfo> response) {
                // Each of 403, 410 and 401 signs the user out with its own message; all other
                // codes leave the session intact.
                if (response.code() == 403) {
                    handleForbidden("因你违反了App正常使用相关规定，你已被管理员禁用，如要恢复使用，请联系管理员。");
                } else if (response.code() == 410) {
                    handleForbidden("因你严重违反了App正常使用相关规定，你已被管理员永久删除。");
                } else if (response.code() == 401) {
                    handleForbidden("登录已过期，请重新登录");
                }
                // 其他错误码（500 等）不影响已登录状态，不强制跳转
            }

            @Override
            public void onFailure(Call<LoginResponse.UserInfo> call, Throwable t) {
                // 网络失败不影响已登录（可能离线），不强制跳转
            }
        });
    }

    private void handleForbidden(String message) {
        // 1. Clear local auth, push and reminder data
        XiaomiPushManager.clearLocalForSignedOutUser(MainActivity.this);
        AuthPrefs.clear(MainActivity.this);
        UserProfilePrefs.setPrivacyAgreed(MainActivity.this, false);
        AlarmScheduler.cancelAll(MainActivity.this);
        NotificationHelper.cancelAll(MainActivity.this);

        // 2. Show alert dialog and redirect to the welcome screen
        runOnUiThread(() -> {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle("提示")
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("确定", (dialog, which) -> {
                        Intent intent = new Intent(MainActivity.this, WelcomeActivity.class);
                        // CLEAR_TASK removes this activity and any others in the task, so Back
                        // cannot return to signed-in screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    })
                    .show();
        });
    }
}
