/*
 * On any broadcast it receives, re-runs alarm scheduling and then the delivery coordinator's
 * start-up step, both with the application context.
 */
package com.rennevan.wellness.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到广播后重新调度预设提醒。
 */
public class ReminderRescheduleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmScheduler.schedule(context.getApplicationContext());
        ReminderDeliveryCoordinator.onAppStarted(context.getApplicationContext());
    }
}
