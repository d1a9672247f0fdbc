/*
 * The profile job: OAID sign-in from the welcome screen saves the local profile to the server and
 * the profile tab shows it signed in; its sign-out button clears the sign-in and consent; WeChat
 * sign-in runs as far as the WeChat SDK allows without WeChat, and WeChat's answer handed to
 * WXEntryActivity signs in or reports the failure; an unknown token forces a logout; a full sync
 * that ends after the screen closed is dropped.
 */
package com.rennevan.wellness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rennevan.wellness.data.local.AuthPrefs;
import com.rennevan.wellness.data.local.UserProfilePrefs;
import com.rennevan.wellness.data.remote.NetworkClient;
import com.rennevan.wellness.data.repository.ContentRepository;
import com.rennevan.wellness.ui.MainActivity;
import com.rennevan.wellness.ui.welcome.WelcomeActivity;
import com.rennevan.wellness.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class ProfileTest extends AppTestBase {

    @Test
    public void oaidSignInSavesProfileShowsItAndSignsOut() throws Exception {
        // The local profile answers are set before sign-in so that the OAID sign-in has something
        // to upload to the server.
        UserProfilePrefs.setAgeGroup(app(), "30-39");
        UserProfilePrefs.setGender(app(), "女");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ((CheckBox) welcome.findViewById(R.id.cb_privacy)).setChecked(true);
        welcome.findViewById(R.id.btn_oaid_login).performClick();
        await(() -> AuthPrefs.isLoggedIn(app()));
        // The server profile has to show the local age group, which proves the profile was saved
        // after the sign-in.
        await(() -> "30-39".equals(serverAgeGroup()));

        UserProfilePrefs.setOnboardingDone(app(), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.nav_profile);
        idle();
        // The summary joins the age group and the gender on two lines with fixed prefixes.
        assertEquals("年龄段：30-39\n性别：女",
                ((TextView) main.findViewById(R.id.tv_profile_summary)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.section_logged_in).getVisibility());
        // The login time line is only checked for its prefix, since the time itself varies.
        assertTrue(((TextView) main.findViewById(R.id.tv_login_time)).getText().toString().startsWith("登录于 "));

        main.findViewById(R.id.btn_logout).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !AuthPrefs.isLoggedIn(app()));
        // Logout clears consent as well, while AuthPrefs.clear alone keeps it; the profile answers
        // still stay.
        assertFalse(UserProfilePrefs.isPrivacyAgreed(app()));
        assertEquals("30-39", UserProfilePrefs.getAgeGroup(app()));
        // After sign-out, the screen sends the user back to the welcome screen.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatSignInRunsAsFarAsTheSdkGoesWithoutWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature("00")};
        // A package entry under WeChat's package name lets the WeChat SDK's installed check pass,
        // even though no WeChat app can answer the request.
        shadowOf(app().getPackageManager()).installPackage(weChat);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ((CheckBox) welcome.findViewById(R.id.cb_privacy)).setChecked(true);
        welcome.findViewById(R.id.btn_wechat_login).performClick();
        idle();
        // Only the start of the failure toast is checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("微信登录不成功"));
        // A failed WeChat attempt keeps the consent ticked and does not sign in.
        assertTrue(UserProfilePrefs.isPrivacyAgreed(app()));
        assertFalse(AuthPrefs.isLoggedIn(app()));
    }

    @Test
    public void weChatAnswerSignsInOrReportsTheFailure() {
        // The welcome screen is kept open so that the test can later check that it reflects a
        // sign-in completed in WXEntryActivity.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        SendAuth.Resp answer = new SendAuth.Resp();
        // A cancelled answer carries its errStr into the failure toast.
        answer.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer.errStr = "cancelled";
        // onResp is called directly with the answer, standing in for WeChat delivering it.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(answer);
        idle();
        assertEquals("登录失败: cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(AuthPrefs.isLoggedIn(app()));

        // The same answer object is reused, now as a success carrying an authorization code.
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = "wx-code-1";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(answer);
        await(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AuthPrefs.isLoggedIn(app()));
        // The entry activity closes itself after a successful sign-in.
        assertTrue(entry.isFinishing());
        // The welcome screen, still open, switches to its signed-in section.
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.section_logged_in).getVisibility());
        // The sync queued behind syncAfterLogin's downloads ends after them.
        AtomicBoolean settled = new AtomicBoolean();
        ContentRepository.getInstance(app()).sync(ok -> settled.set(true));
        await(settled::get);
    }

    @Test
    public void unknownTokenForcesLogout() throws Exception {
        SignIn.freshDevice(app());
        // The token is replaced with one the server does not know, while the user id stays.
        AuthPrefs.setJwtToken(app(), "unknown-token");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening MainActivity triggers a server call whose rejection signs the user out and
        // clears consent.
        await(() -> !AuthPrefs.isLoggedIn(app()));
        assertFalse(UserProfilePrefs.isPrivacyAgreed(app()));
        await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's message is read from the platform message view of the AlertDialog.
        assertEquals("登录已过期，请重新登录",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the dialog sends the user to the welcome screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aFullSyncEndingAfterTheScreenClosedIsDropped() throws Exception {
        SignIn.freshDevice(app());
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) screen.get().findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.nav_profile);
        idle();
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        // A default handler records any uncaught exception, such as one thrown on a worker thread
        // after the screen is destroyed; the finally block puts back the previous handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            screen.get().findViewById(R.id.btn_full_sync).performClick();
            // The screen is destroyed while its sync is still running, so the sync's result
            // arrives after the screen closed.
            screen.pause().stop().destroy();
            // The repository runs its tasks in order, so this one ends after the screen's sync.
            AtomicBoolean settled = new AtomicBoolean();
            ContentRepository.getInstance(app()).sync(ok -> settled.set(true));
            await(settled::get);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(host);
        }
        // No recorded exception means the late result was dropped without touching the destroyed
        // screen.
        assertNull(crash.get());
    }

    private String serverAgeGroup() {
        // Reads the server's stored age group synchronously, turning an IOException into an
        // AssertionError for use inside await.
        try {
            return NetworkClient.getApiService().getServerProfile().execute().body().ageGroup;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
