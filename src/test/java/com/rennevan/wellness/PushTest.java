/*
 * The push job: on a Xiaomi device the app's start registers with MiPush and binds the reg id on
 * the server; a pushed reminder becomes a notification and is reported; sign-out unbinds the id.
 * Other makers never register.
 */
package com.rennevan.wellness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.rennevan.wellness.data.local.AuthPrefs;
import com.rennevan.wellness.data.local.UserProfilePrefs;
import com.rennevan.wellness.notification.ReminderSlotKey;
import com.rennevan.wellness.push.PushDiagnostics;
import com.rennevan.wellness.push.XiaomiPushManager;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.util.ConcurrentModificationException;
import java.util.Map;

import backend.StubServer;

public class PushTest extends AppTestBase {

    @Test
    public void xiaomiRegistersShowsAPushedReminderAndUnbindsOnSignOut() throws Exception {
        // The maker is set before the app's start; otherMakersStayOffMiPush shows that without it
        // no reg id is made.
        ShadowBuild.setManufacturer("Xiaomi");
        SignIn.freshDevice(app());
        UserProfilePrefs.setPushEnabled(app(), true);
        TCMApplication.initAfterPrivacyAgreed(app());
        await(() -> MiPushClient.getRegId(app()) != null
                && server("miPush").contains(MiPushClient.getRegId(app())));
        assertEquals("local_only", PushDiagnostics.remotePushStatus(app()));
        assertEquals("unsupported", PushDiagnostics.channelStatus(app()));

        MiPushMessage msg = new MiPushMessage();
        Map<String, String> x = msg.getExtra();
        x.put("user_id", String.valueOf(AuthPrefs.getUserId(app())));
        x.put("message_type", "manual");
        x.put("event_id", "evt-manual");
        x.put("scheduled_date", ReminderSlotKey.today());
        x.put("scheduled_time", "00:00");
        x.put("classic_id", "2");
        x.put("original_text", "起居有常");
        MiPushClient.deliver(app(), msg);
        NotificationManager nm = app().getSystemService(NotificationManager.class);
        await(() -> shadowOf(nm).size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The notification body is the original_text extra.
        assertEquals("起居有常", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The quotes make each name match a whole JSON string value, not part of a longer one.
        await(() -> server("pushEvents").contains("\"mipush_arrived\"")
                && server("pushEvents").contains("\"notification_posted\""));

        XiaomiPushManager.clearForSignedOutUser(app(), null);
        // String.valueOf of an empty map gives {}, so this waits until the binding of the reg id
        // is gone.
        await(() -> server("miPush").equals("{}"));
    }

    @Test
    public void otherMakersStayOffMiPush() throws Exception {
        UserProfilePrefs.setPushEnabled(app(), true);
        XiaomiPushManager.enable(app());
        idle();
        assertNull(MiPushClient.getRegId(app()));
        assertEquals("local_only", PushDiagnostics.remotePushStatus(app()));
    }

    /** A field of the stand-in server's record of the signed-in user, as text. */
    private String server(String field) {
        try {
            Field users = StubServer.class.getDeclaredField("usersByToken");
            users.setAccessible(true);
            // The record is looked up by the JWT token this device stored at sign-in.
            Object u = ((Map<?, ?>) users.get(SERVER)).get(AuthPrefs.getJwtToken(app()));
            Field f = u.getClass().getDeclaredField(field);
            f.setAccessible(true);
            // String.valueOf turns a null field into the text null rather than throwing.
            return String.valueOf(f.get(u));
        } catch (ConcurrentModificationException e) {
            return ""; // the server thread was writing; the caller polls again
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
