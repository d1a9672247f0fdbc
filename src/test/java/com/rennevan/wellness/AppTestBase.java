/*
 * Base for the app's Robolectric tests: points the app at the stand-in backend on this machine,
 * plays the host's part for downloaded audio, clears the process-wide singletons between tests (Robolectric keeps classes loaded while it
 * gives every test fresh app data) and waits for the app's background threads.
 */
package com.rennevan.wellness;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import backend.StubServer;

import host.AndroidKeyStoreStandIn;

import com.rennevan.wellness.data.local.AppDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Paths;
import java.util.UUID;
import java.util.function.BooleanSupplier;

@RunWith(AppTestBase.Runner.class)
public abstract class AppTestBase {
    protected static final StubServer SERVER = StubServer.start(0, Paths.get("stubs/server/classics.json"));

    static {
        System.setProperty("wellness.base_url", SERVER.baseUrl());
        // Retrofit and OkHttp pick their Android platform by this name; Retrofit then delivers
        // enqueue callbacks on the main looper as on a device.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /**
     * Installs the key store stand-in, and clears the static caches before Robolectric creates
     * each test's application: a background thread of the last test may have filled them again.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
            AndroidKeyStoreStandIn.install();
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrapped)
                throws Throwable {
            clearStatics(sandbox.getRobolectricClassLoader());
            super.beforeTest(sandbox, method, bootstrapped);
        }

        /** Classes whose static caches outlive a test's app data. */
        private static final String[] SINGLETONS = {
                "com.rennevan.wellness.TCMApplication",
                "com.rennevan.wellness.data.local.AppDatabase",
                "com.rennevan.wellness.data.local.AuthPrefs",
                "com.rennevan.wellness.data.local.UserProfilePrefs",
                "com.rennevan.wellness.data.remote.NetworkClient",
                "com.rennevan.wellness.data.repository.ContentRepository",
                "com.rennevan.wellness.data.oaid.OaidHelper",
                "com.rennevan.wellness.data.wechat.WeChatHelper",
                "com.rennevan.wellness.notification.ReminderDeliveryCoordinator",
                "com.rennevan.wellness.push.XiaomiPushManager"};

        static void clearStatics(ClassLoader loader) throws Exception {
            for (String name : SINGLETONS) {
                for (Field f : Class.forName(name, false, loader).getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (!Modifier.isStatic(mod) || Modifier.isFinal(mod)) continue;
                    f.setAccessible(true);
                    f.set(null, f.getType() == boolean.class ? Boolean.FALSE : null);
                }
            }
        }
    }

    protected TCMApplication app() {
        return (TCMApplication) RuntimeEnvironment.getApplication();
    }

    /** Each test is a new device to the shared server. */
    @Before
    public void newDeviceId() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID,
                UUID.randomUUID().toString());
    }

    /**
     * A device's decoder reads the length of a clip from its file; Robolectric's player knows only
     * what it is told, so each .mp3 in the cache directory plays for half a second.
     */
    @Before
    public void mediaDecoder() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            File[] clips = app().getCacheDir().listFiles((dir, name) -> name.endsWith(".mp3"));
            for (File clip : clips == null ? new File[0] : clips) {
                if (DataSource.toDataSource(clip.getAbsolutePath()).equals(source)) {
                    return new ShadowMediaPlayer.MediaInfo(500, 0);
                }
            }
            return null;
        });
    }

    @After
    public void resetSingletons() throws Exception {
        idle();
        AppDatabase.getInstance(app()).close();
        Runner.clearStatics(getClass().getClassLoader());
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and background threads run until the condition holds (10 s at most). */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("condition not reached in time", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
