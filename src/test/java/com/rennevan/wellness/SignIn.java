/*
 * Test helper: signs a fresh device in against the stand-in server the way the welcome screen
 * stores the reply, with privacy agreed and onboarding done, so MainActivity opens. Also runs
 * Room reads off the main thread, where the app's database refuses them.
 */
package com.rennevan.wellness;

import android.content.Context;

import com.rennevan.wellness.data.local.AuthPrefs;
import com.rennevan.wellness.data.local.UserProfilePrefs;
import com.rennevan.wellness.data.model.LoginResponse;
import com.rennevan.wellness.data.model.OaidLoginRequest;
import com.rennevan.wellness.data.remote.NetworkClient;

import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

final class SignIn {
    private SignIn() {
    }

    static void freshDevice(Context ctx) throws Exception {
        LoginResponse r = NetworkClient.getApiService()
                .oaidLogin(new OaidLoginRequest("AID_" + UUID.randomUUID())).execute().body();
        AuthPrefs.setJwtToken(ctx, r.token);
        AuthPrefs.setUserId(ctx, r.user.id);
        UserProfilePrefs.setPrivacyAgreed(ctx, true);
        UserProfilePrefs.setOnboardingDone(ctx, true);
    }

    static <T> T offMain(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }
}
