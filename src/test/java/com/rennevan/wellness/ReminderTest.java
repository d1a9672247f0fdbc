/*
 * Reminder jobs: times saved on the push settings screen reach the server, Room (by the server's
 * plan) and the alarm manager; a boot re-arms the alarms and a fired alarm posts the reminder and
 * acknowledges it. Then the DAO rule that a slot is claimed once only.
 */
package com.rennevan.wellness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import com.rennevan.wellness.data.local.AppDatabase;
import com.rennevan.wellness.data.local.AuthPrefs;
import com.rennevan.wellness.data.local.UserProfilePrefs;
import com.rennevan.wellness.data.local.dao.ReminderSlotDao;
import com.rennevan.wellness.data.local.entity.ReminderSlotRecord;
import com.rennevan.wellness.data.model.PushModels;
import com.rennevan.wellness.data.remote.NetworkClient;
import com.rennevan.wellness.notification.AlarmPushReceiver;
import com.rennevan.wellness.notification.ReminderSlotKey;
import com.rennevan.wellness.ui.push.PushSettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.Arrays;
import java.util.List;

/**
 * Each test drives a reminder path and reads the outcome in up to three places: the shadow
 * AlarmManager, the slot rows in Room through slots(), and the server through the API client. Slot
 * writes, posting and acknowledgement happen off the test thread, so they are awaited. Every Room
 * read goes through SignIn.offMain. aSlotIsClaimedOnceOnly works on the DAO alone, without signing
 * in.
 */
public class ReminderTest extends AppTestBase {
    /**
     * One date key serves both the DAO queries and the fired alarm's scheduled_date extra, so both
     * refer to the same day.
     */
    private static final String TODAY = ReminderSlotKey.today();

    @Test
    public void pushSettingsSaveToRoomServerAndAlarms() throws Exception {
        SignIn.freshDevice(app());
        online();
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        PushSettingsActivity screen = Robolectric.buildActivity(PushSettingsActivity.class).setup().get();
        ((SwitchCompat) screen.findViewById(R.id.switch_push_enabled)).setChecked(true);
        ((Spinner) screen.findViewById(R.id.spinner_frequency)).setSelection(0);
        // Lets the switch and frequency changes settle before the time row is clicked.
        idle();
        screen.findViewById(R.id.row_time_1).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Setting the picker and pressing its positive button makes the first time 08:15; as the
        // asserts show, the second keeps 19:00.
        picker.updateTime(8, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.findViewById(R.id.btn_save).performClick();
        // A save that goes through finishes the screen.
        assertTrue(screen.isFinishing());

        // A primary and a fallback alarm per time.
        assertEquals(4, alarms().getScheduledAlarms().size());
        // Slots are written after the server answers, so their count is polled; they come back in
        // time order, 08:15 then 19:00.
        await(() -> slots().size() == 2);
        assertEquals("08:15", slots().get(0).slotTime);
        assertEquals("19:00", slots().get(1).slotTime);
        // Each slot carries the event id from the server's plan.
        assertTrue(slots().get(0).serverEventId.startsWith("evt-"));
        // A blocking call on the test thread reads back what the save sent to the server.
        PushModels.PushSettingsResponse server =
                NetworkClient.getApiService().getPushSettings().execute().body();
        assertTrue(server.pushEnabled);
        // The times reach the server as one comma-joined string.
        assertEquals("08:15,19:00", server.pushTimes);
    }

    @Test
    public void bootReArmsAlarmsAndAFiredAlarmPostsTheReminder() throws Exception {
        SignIn.freshDevice(app());
        online();
        UserProfilePrefs.setPushEnabled(app(), true);
        UserProfilePrefs.setPushTimes(app(), Arrays.asList("23:59"));
        // The boot broadcast makes the app re-arm alarms from the saved prefs: one time gives a
        // primary and a fallback alarm, hence 2, and one slot row.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(2, alarms().getScheduledAlarms().size());
        await(() -> slots().size() == 1);

        // Today's primary alarm for the slot, as AlarmScheduler arms it.
        app().sendBroadcast(new Intent("com.rennevan.wellness.ALARM_PUSH")
                .setClass(app(), AlarmPushReceiver.class)
                .putExtra("scheduled_date", TODAY).putExtra("push_time", "23:59"));
        NotificationManager nm = app().getSystemService(NotificationManager.class);
        // Posting runs off the test thread, so the notification is polled for.
        await(() -> shadowOf(nm).getAllNotifications().size() == 1);
        ReminderSlotRecord row = slots().get(0);
        assertEquals("LOCAL_SHOWN", row.state);
        // The body shown is the slot's originalText, which came from the server's plan.
        assertEquals(row.originalText, shadowOf(nm).getAllNotifications().get(0)
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The shown slot is then acknowledged to the server.
        await(() -> slots().get(0).acknowledged);
    }

    @Test
    public void aSlotIsClaimedOnceOnly() throws Exception {
        // Works on the DAO alone, and every call goes through offMain because the app's database
        // refuses queries on the main thread.
        ReminderSlotDao dao = dao();
        ReminderSlotRecord r = new ReminderSlotRecord();
        r.userId = 1;
        r.localDate = TODAY;
        r.slotTime = "07:30";
        r.classicId = 2;
        r.state = "LOCAL_SHOWN";
        r.notificationShown = true;
        r.resolvedAt = 1000L;
        // The first claim for user 1, today and 07:30 inserts the row and returns true.
        assertTrue(SignIn.offMain(() -> dao.claimForNotification(r)));
        r.resolvedAt = 2000L;
        // A second claim for the same user, date and time returns false, and the next assert shows
        // that it leaves resolvedAt at 1000 rather than 2000.
        assertFalse(SignIn.offMain(() -> dao.claimForNotification(r)));
        assertEquals(1000L, SignIn.offMain(() -> dao.get(1, TODAY, "07:30")).resolvedAt);
    }

    private ReminderSlotDao dao() {
        return AppDatabase.getInstance(app()).reminderSlotDao();
    }

    /** Robolectric's default network lacks the validated internet the coordinator asks for. */
    private void online() {
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Only the active network gets these capabilities.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(app().getSystemService(AlarmManager.class));
    }

    private List<ReminderSlotRecord> slots() {
        int user = AuthPrefs.getUserId(app());
        try {
            // Exceptions from the background read become AssertionError, so slots() can be called
            // inside await lambdas without a throws clause.
            return SignIn.offMain(() -> dao().getForDate(user, TODAY));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
