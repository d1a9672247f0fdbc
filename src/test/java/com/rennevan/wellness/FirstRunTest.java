/*
 * The first-run job: the welcome screen holds everything back until consent is ticked, then an
 * OAID sign-in and "enter" lead to onboarding, push setup and the main screen; the next start goes
 * welcome → splash → main without asking again. The privacy screen agrees, declines or only reads.
 */
package com.rennevan.wellness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.appcompat.widget.SwitchCompat;

import com.rennevan.wellness.data.local.AuthPrefs;
import com.rennevan.wellness.data.local.UserProfilePrefs;
import com.rennevan.wellness.ui.MainActivity;
import com.rennevan.wellness.ui.onboarding.OnboardingActivity;
import com.rennevan.wellness.ui.privacy.PrivacyActivity;
import com.rennevan.wellness.ui.push.PushSettingsActivity;
import com.rennevan.wellness.ui.splash.SplashActivity;
import com.rennevan.wellness.ui.welcome.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class FirstRunTest extends AppTestBase {

    @Test
    public void consentSignInOnboardingAndPushSetupThenTheNextStartSkipsThem() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Before consent is ticked, the skip button is disabled.
        assertFalse(welcome.findViewById(R.id.btn_skip).isEnabled());
        // Without consent, the OAID button only raises the consent toast and stores nothing.
        welcome.findViewById(R.id.btn_oaid_login).performClick();
        assertEquals("请先阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        assertFalse(UserProfilePrefs.isPrivacyAgreed(app()));

        ((CheckBox) welcome.findViewById(R.id.cb_privacy)).setChecked(true);
        // Sign-in runs asynchronously; the enter button becomes enabled only after it ends, so the
        // test waits for that instead of clicking at once.
        welcome.findViewById(R.id.btn_oaid_login).performClick();
        await(() -> welcome.findViewById(R.id.btn_enter).isEnabled());
        welcome.findViewById(R.id.btn_enter).performClick();
        // Each screen's next intent is then used to build the following activity, walking the
        // chain as a user would.
        Intent next = awaitNext(welcome, OnboardingActivity.class);

        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, next).setup().get();
        ((RadioButton) onboarding.findViewById(R.id.rb_male)).setChecked(true);
        // Saving onboarding records the chosen gender as the value stored for the male button and
        // marks onboarding done before push setup opens.
        onboarding.findViewById(R.id.btn_save).performClick();
        next = awaitNext(onboarding, PushSettingsActivity.class);
        assertTrue(UserProfilePrefs.isOnboardingDone(app()));
        assertEquals("男", UserProfilePrefs.getGender(app()));

        PushSettingsActivity push = Robolectric.buildActivity(PushSettingsActivity.class, next).setup().get();
        ((SwitchCompat) push.findViewById(R.id.switch_push_enabled)).setChecked(false);
        // Push setup is saved with reminders switched off, and saving leads to the main screen.
        push.findViewById(R.id.btn_save).performClick();
        awaitNext(push, MainActivity.class);

        // The next start.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // With consent and sign-in kept from the first run, the welcome screen forwards straight
        // to the splash screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                awaitNext(again, SplashActivity.class)).setup().get();
        // Running the main looper for one second covers the splash screen's wait before it starts
        // MainActivity.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                awaitNext(splash, MainActivity.class)).setup().get();
        // MainActivity staying open, while the sign-in still holds, shows that nothing sent the
        // user back through first-run screens.
        assertFalse(main.isFinishing());
        assertTrue(AuthPrefs.isLoggedIn(app()));
    }

    @Test
    public void privacyScreenAgreesToOnboardingOrDeclinesAndReadsOnly() {
        PrivacyActivity consent = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        consent.findViewById(R.id.btn_agree).performClick();
        assertTrue(UserProfilePrefs.isPrivacyAgreed(app()));
        // Agreeing both stores consent and moves on to onboarding.
        awaitNext(consent, OnboardingActivity.class);

        // Consent is reset first, so the decline path starts from a device that has not agreed.
        UserProfilePrefs.setPrivacyAgreed(app(), false);
        PrivacyActivity declined = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        declined.findViewById(R.id.btn_decline).performClick();
        // Declining closes the screen and leaves consent unset.
        assertTrue(declined.isFinishing());
        assertFalse(UserProfilePrefs.isPrivacyAgreed(app()));

        // The view_only extra opens the screen for reading only: decline is hidden, and agree only
        // closes the screen.
        PrivacyActivity reader = Robolectric.buildActivity(PrivacyActivity.class,
                new Intent(app(), PrivacyActivity.class).putExtra("view_only", true)).setup().get();
        assertEquals(android.view.View.GONE, reader.findViewById(R.id.btn_decline).getVisibility());
        reader.findViewById(R.id.btn_agree).performClick();
        assertTrue(reader.isFinishing());
    }

    private static Intent awaitNext(Activity from, Class<?> expected) {
        // peekNextStartedActivity waits without taking the intent; getNextStartedActivity then
        // takes it, so a later call looks at the next start.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // Only the target class name is checked; the returned intent carries any extras on to the
        // next screen.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }
}
