/*
 * Shows the logo for a moment once privacy has been agreed, then goes on. A signed-in user goes to
 * MainActivity, whose gates lead on to onboarding or push setup when those are still open. Without
 * a sign-in, MainActivity would send the user back to the welcome screen, which forwards here while
 * consent is stored; so, as on logout, consent is cleared and the welcome screen is shown to sign
 * in.
 */
package com.rennevan.wellness.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.rennevan.wellness.R;
import com.rennevan.wellness.data.local.AuthPrefs;
import com.rennevan.wellness.data.local.UserProfilePrefs;
import com.rennevan.wellness.ui.MainActivity;
import com.rennevan.wellness.ui.welcome.WelcomeActivity;

public class SplashActivity extends AppCompatActivity {
    private static final long SPLASH_DELAY_MS = 800;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler.postDelayed(this::proceed, SPLASH_DELAY_MS);
    }

    private void proceed() {
        if (isFinishing()) return;
        Class<?> next = MainActivity.class;
        if (!AuthPrefs.isLoggedIn(this)) {
            UserProfilePrefs.setPrivacyAgreed(this, false);
            next = WelcomeActivity.class;
        }
        startActivity(new Intent(this, next)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
