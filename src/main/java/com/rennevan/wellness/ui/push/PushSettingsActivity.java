/*
 * Lets the user turn the daily wellness-reminder subscription on or off, pick two to four reminder
 * times a day, and see a one-line status of system notifications, the subscription channel, remote
 * push and exact alarms. Saved settings are loaded into the switch, the frequency spinner and four
 * time rows, and edits stay in currentFreq and currentTimes until saving. Saving passes a chain of
 * checks: notification permission, the system notification setting, exact-alarm access, then the
 * Xiaomi subscribe channel. The permission and exact-alarm checks resume save() from their result
 * callbacks, the notification-settings check simply stops, and the subscribe step always ends in
 * doSave. doSave persists the choice, schedules or cancels reminders, broadcasts the change and
 * closes the screen.
 */
package com.rennevan.wellness.ui.push;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rennevan.wellness.R;
import com.rennevan.wellness.data.local.UserProfilePrefs;
import com.rennevan.wellness.notification.AlarmScheduler;
import com.rennevan.wellness.notification.NotificationHelper;
import com.rennevan.wellness.notification.ReminderDeliveryCoordinator;
import com.rennevan.wellness.push.PushClientEventReporter;
import com.rennevan.wellness.push.PushDiagnostics;
import com.rennevan.wellness.push.XiaomiPushManager;
import com.rennevan.wellness.ui.MainActivity;
import com.rennevan.wellness.ui.home.HomeFragment;
import com.xiaomi.mipush.sdk.SubscribeRemindManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * When started with EXTRA_COMPLETE_INITIAL_SETUP set, the screen cannot be left by back or up
 * navigation, only by saving.
 */
public class PushSettingsActivity extends AppCompatActivity {

    /**
     * Boolean intent extra read in onCreate; when true, the screen is the mandatory first-run step
     * and doSave restarts MainActivity in a fresh task.
     */
    public static final String EXTRA_COMPLETE_INITIAL_SETUP = "complete_initial_setup";
    /**
     * The registration-ID poll retries every 500 ms up to 12 times, so it waits about 6 seconds
     * (12 × 500 ms) before falling back to local-only reminders.
     */
    private static final long MIPUSH_REG_POLL_INTERVAL_MS = 500L;
    private static final int MIPUSH_REG_MAX_POLLS = 12;

    // slotIndex → hour range [minH, maxH]
    // slot1:6-9  slot2:11-13  slot3:18-20  slot4:21-23
    private static final int[][] SLOT_RANGES = {
            {6, 9}, {11, 13}, {18, 20}, {21, 23}
    };

    // 各频次的默认时间（按频次索引）
    private static final String[][] DEFAULTS = {
            new String[]{},                          // index 0 unused
            new String[]{},                          // index 1 unused
            new String[]{"07:30", "19:00"},          // 2次/日
            new String[]{"07:30", "12:00", "19:00"}, // 3次/日
            new String[]{"07:30", "12:00", "19:00", "21:00"} // 4次/日
    };

    private SwitchCompat switchEnabled;
    private LinearLayout layoutConfig;
    private Spinner spinnerFreq;
    private LinearLayout[] timeRows;   // 长度5，索引1-4有值
    /**
     * Parallel to timeRows: index 0 is null and slots 1 to 4 show currentTimes[slot - 1].
     */
    private TextView[]    timeViews;
    /**
     * Set once in onCreate from the intent and read by navigation, back handling and doSave.
     */
    private boolean completeInitialSetup;
    /**
     * Makes the exact-alarm settings page open at most once per activity instance. The launcher
     * callback calls save() again, and without this flag that second pass would reopen the page in
     * a loop.
     */
    private boolean exactAlarmPromptAttempted;
    /**
     * Runs the delayed registration polls on the main thread; onDestroy clears its queue so no
     * poll runs after the activity is gone.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 当前已选频次（2/3/4）和各槽时间
    private int currentFreq = 4;
    /**
     * Always holds four HH:mm strings, even when fewer are shown; only the first currentFreq
     * entries are saved.
     */
    private final String[] currentTimes = new String[]{"07:30", "12:00", "19:00", "21:00"};

    /**
     * Requested from save() on API 33+ when the switch is on and POST_NOTIFICATIONS is not yet
     * granted.
     */
    private final ActivityResultLauncher<String> notificationPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
                if (!granted) {
                    Toast.makeText(this, "未授予通知权限，推送可能无法显示", Toast.LENGTH_LONG).show();
                    // Turning the switch off also hides the config layout through its change
                    // listener, so a denied permission leaves the subscription disabled and
                    // unsaved.
                    switchEnabled.setChecked(false);
                    return;
                }
                // Re-enters the whole save chain, so the later checks (notification setting, exact
                // alarm, subscribe channel) still run after the grant.
                save();
            });

    private final ActivityResultLauncher<Intent> exactAlarmPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                // Runs whatever the user chose on the settings page; the toast only warns, and
                // saving goes on either way.
                if (!AlarmScheduler.canScheduleExactAlarms(this)) {
                    Toast.makeText(this, "精确提醒权限未开启，系统可能延后本地兜底提醒", Toast.LENGTH_LONG).show();
                }
                // Because exactAlarmPromptAttempted is already set, this save() skips the
                // exact-alarm prompt and moves on to the next check.
                save();
            });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_settings);
        completeInitialSetup = getIntent().getBooleanExtra(EXTRA_COMPLETE_INITIAL_SETUP, false);
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            // During first-run setup the up arrow is hidden, and onSupportNavigateUp also ignores
            // it.
            getSupportActionBar().setDisplayHomeAsUpEnabled(!completeInitialSetup);
            getSupportActionBar().setTitle("推送设置");
        }

        switchEnabled  = findViewById(R.id.switch_push_enabled);
        layoutConfig   = findViewById(R.id.layout_push_config);
        spinnerFreq    = findViewById(R.id.spinner_frequency);

        // Index 0 is null so that slot numbers 1 to 4 can index these arrays directly.
        timeRows = new LinearLayout[] {
                null,
                findViewById(R.id.row_time_1),
                findViewById(R.id.row_time_2),
                findViewById(R.id.row_time_3),
                findViewById(R.id.row_time_4)
        };
        timeViews = new TextView[] {
                null,
                findViewById(R.id.tv_time_1),
                findViewById(R.id.tv_time_2),
                findViewById(R.id.tv_time_3),
                findViewById(R.id.tv_time_4)
        };

        // Must run before setupFrequencySpinner, which reads currentFreq for its initial selection
        // and currentTimes for the row labels.
        loadSavedState();
        setupFrequencySpinner();
        setupTimeRowClicks();

        // The listener is attached after loadSavedState, so restoring the saved state does not
        // trigger it; this call sets the hint text for the initial state instead.
        updateSubscriptionCopy(switchEnabled.isChecked());
        // Toggling only changes the UI; nothing is persisted until save.
        switchEnabled.setOnCheckedChangeListener((btn, checked) -> {
            layoutConfig.setVisibility(checked ? View.VISIBLE : View.GONE);
            updateSubscriptionCopy(checked);
        });

        findViewById(R.id.btn_save).setOnClickListener(v -> save());
        findViewById(R.id.btn_test_notification).setOnClickListener(v -> testLocalNotification());
        findViewById(R.id.btn_notification_settings).setOnClickListener(v -> openNotificationSettings());

        // Also refreshed in onResume, so the status catches changes made in system settings pages
        // this screen opened.
        refreshDiagnosticsCopy();
    }

    /**
     * The title is fixed; only the hint text depends on the switch state. Ends by refreshing the
     * diagnostics line.
     */
    private void updateSubscriptionCopy(boolean enabled) {
        TextView title = findViewById(R.id.tv_push_toggle_title);
        TextView hint = findViewById(R.id.tv_push_toggle_hint);
        if (title != null) {
            title.setText("开启养生提醒订阅");
        }
        if (hint != null) {
            hint.setText(enabled
                    ? "当前已开启订阅，应用会按您设定的时间推送您订阅的养生条文提醒。"
                    : "默认关闭。用户同意后才会启用订阅，并按所选时段推送您订阅的养生条文提醒。");
        }
        refreshDiagnosticsCopy();
    }

    /**
     * Builds four labelled parts joined by dots: local notifications, subscription channel, remote
     * push status and exact alarms. It skips quietly if the layout has no diagnostics view.
     */
    private void refreshDiagnosticsCopy() {
        TextView diagnostics = findViewById(R.id.tv_push_diagnostics);
        if (diagnostics == null) {
            return;
        }
        String local = NotificationHelper.isLocalChannelEnabled(this) ? "系统通知：已开启" : "系统通知：已关闭";
        String exact = AlarmScheduler.canScheduleExactAlarms(this) ? "准时提醒：已开启" : "准时提醒：未开启";
        // A status string outside the four known values, including null, shows the "not enabled"
        // label.
        String status = PushDiagnostics.remotePushStatus(this);
        String remote;
        if ("ready".equals(status)) {
            remote = "小米远程：可用";
        } else if ("registration_pending".equals(status)) {
            remote = "小米远程：注册中";
        } else if ("notification_blocked".equals(status)) {
            remote = "小米远程：通知已关闭";
        } else if ("local_only".equals(status)) {
            remote = "提醒方式：本地";
        } else {
            remote = "小米远程：未开启";
        }
        String channelState = PushDiagnostics.notificationChannelState(this);
        String channelLabel;
        if ("enabled".equals(channelState)) {
            channelLabel = "订阅通道：已开启";
        } else if ("blocked".equals(channelState)) {
            channelLabel = "订阅通道：已关闭";
        } else if ("missing".equals(channelState)) {
            channelLabel = "订阅通道：未创建";
        } else {
            // A channel state outside the three known values is shown as its raw string after the
            // label.
            channelLabel = "订阅通道：" + channelState;
        }
        diagnostics.setText(local + "  ·  "
                + channelLabel + "  ·  "
                + remote + "  ·  " + exact);
    }

    private void testLocalNotification() {
        // When the local channel is off, the user is sent to the app's notification settings
        // instead of getting a test notification.
        if (!NotificationHelper.isLocalChannelEnabled(this)) {
            Toast.makeText(this, "请先开启通知权限", Toast.LENGTH_LONG).show();
            openNotificationSettings();
            return;
        }
        NotificationHelper.showDiagnosticNotification(this);
        Toast.makeText(this, "已发送本地测试通知", Toast.LENGTH_SHORT).show();
    }

    private void openNotificationSettings() {
        // Opens the system notification page for this package; used by the test button, the
        // settings button and the save checks.
        startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName()));
    }

    // ── 加载已保存状态 ────────────────────────────────────────────────────────

    private void loadSavedState() {
        // The switch is set here before its listener exists, so the layout visibility is also set
        // directly.
        boolean enabled = UserProfilePrefs.isPushEnabled(this);
        switchEnabled.setChecked(enabled);
        layoutConfig.setVisibility(enabled ? View.VISIBLE : View.GONE);

        List<String> savedTimes = UserProfilePrefs.getPushTimes(this);
        // The number of saved times sets the frequency; any count outside 2 to 4, including an
        // empty list, falls back to 4. For example, 3 saved times give frequency 3.
        int freq = savedTimes.size();
        if (freq < 2 || freq > 4) freq = 4;
        currentFreq = freq;

        // 用已保存时间填充，缺失则用默认
        String[] defaults = DEFAULTS[4];
        // Slots without a saved time take the four-times-a-day defaults. For example, saved
        // ["08:00"] gives 08:00, 12:00, 19:00, 21:00 with frequency 4.
        for (int i = 0; i < 4; i++) {
            currentTimes[i] = i < savedTimes.size()
                    ? savedTimes.get(i) : defaults[i];
        }
    }

    // ── Spinner 初始化 ────────────────────────────────────────────────────────

    private void setupFrequencySpinner() {
        // The item order must match the pos + 2 mapping in the listener below.
        String[] items = {"订阅后每日2次", "订阅后每日3次", "订阅后每日4次"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFreq.setAdapter(adapter);
        // currentFreq: 2→index0, 3→index1, 4→index2
        spinnerFreq.setSelection(currentFreq - 2);
        // Spinners usually report the current selection once after layout; that pos equals
        // currentFreq - 2, so the times are not reset and only the rows are refreshed.
        spinnerFreq.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                int newFreq = pos + 2;
                // Picking a different frequency replaces the first newFreq times with that
                // frequency's defaults, discarding custom times. For example, switching from 4 to
                // 2 sets slots 1 and 2 to 07:30 and 19:00.
                if (newFreq != currentFreq) {
                    currentFreq = newFreq;
                    // 切换频次时用新频次默认时间
                    String[] defs = DEFAULTS[currentFreq];
                    // Slots past defs.length keep their old values; they stay hidden and unsaved
                    // until a larger frequency resets them.
                    for (int i = 0; i < defs.length; i++) {
                        currentTimes[i] = defs[i];
                    }
                }
                updateTimeRowVisibility();
            }
            @Override public void onNothingSelected(AdapterView<?> parent) {}
        });
        // Shows the correct rows right away, without waiting for the listener's first callback.
        updateTimeRowVisibility();
    }

    private void updateTimeRowVisibility() {
        for (int i = 1; i <= 4; i++) {
            // Rows 1 to currentFreq are shown with their current times; the rest are hidden, but
            // their times are kept.
            boolean show = i <= currentFreq;
            timeRows[i].setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                timeViews[i].setText(currentTimes[i - 1]);
            }
        }
    }

    // ── 时间行点击 → TimePickerDialog ────────────────────────────────────────

    private void setupTimeRowClicks() {
        // The listener is set on all four rows, including hidden ones, since rows can reappear
        // when the frequency changes.
        for (int i = 1; i <= 4; i++) {
            final int slot = i;
            timeRows[slot].setOnClickListener(v -> showTimePicker(slot));
        }
    }

    private void showTimePicker(int slot) {
        String current = currentTimes[slot - 1];
        // If the stored string is malformed, for example it has no colon or holds non-digits, the
        // exception is swallowed and the picker opens at 07:30.
        int hour = 7, minute = 30;
        try {
            String[] parts = current.split(":");
            hour   = Integer.parseInt(parts[0]);
            minute = Integer.parseInt(parts[1]);
        } catch (Exception ignored) {}

        TimePickerDialog dlg = new TimePickerDialog(this, (view, h, m) -> {
            // Stored as zero-padded 24-hour text to match the saved format. For example, 9 and 5
            // become "09:05".
            currentTimes[slot - 1] = String.format(Locale.getDefault(), "%02d:%02d", h, m);
            timeViews[slot].setText(currentTimes[slot - 1]);
        }, hour, minute, true);
        dlg.show();
    }

    // ── 保存 ────────────────────────────────────────────────────────────────

    private void save() {
        // Every check below applies only when enabling; turning the subscription off goes straight
        // to doSave.
        boolean enabled = switchEnabled.isChecked();
        if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            return;
        }
        // This applies on all API levels. It stops without resuming, because the user is sent to
        // system settings and must press save again on return.
        if (enabled && !NotificationHelper.isLocalChannelEnabled(this)) {
            Toast.makeText(this, "请先开启系统通知权限", Toast.LENGTH_LONG).show();
            openNotificationSettings();
            return;
        }
        // Returns true only when the settings page was actually launched. Its callback then calls
        // save() again.
        if (enabled && requestExactAlarmPermissionIfNeeded()) {
            return;
        }
        // The subscribe step runs only once per successful grant. A stored granted status skips it
        // on later saves, and every branch of the subscribe step ends in doSave.
        if (enabled && XiaomiPushManager.isConfiguredForCurrentDevice()
                && !UserProfilePrefs.isMiPushChannelSubscribed(this)) {
            requestXiaomiSubscribeChannel();
            return;
        }
        doSave();
    }

    /**
     * Prompts only on API 31+, only when exact alarms are not yet allowed, and only once per
     * activity. Returns false, so saving continues, when the settings page cannot be resolved.
     */
    private boolean requestExactAlarmPermissionIfNeeded() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || AlarmScheduler.canScheduleExactAlarms(this)
                || exactAlarmPromptAttempted) {
            return false;
        }
        exactAlarmPromptAttempted = true;
        Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                Uri.parse("package:" + getPackageName()));
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "当前系统无法打开精确提醒权限页面", Toast.LENGTH_LONG).show();
            return false;
        }
        exactAlarmPermissionLauncher.launch(intent);
        return true;
    }

    /** 本地提醒调度优先，小米通道作为可选增强，不阻断保存流程 */
    private void requestXiaomiSubscribeChannel() {
        // Unsupported devices are recorded and reported, then saving goes ahead with local
        // reminders and an explanatory toast.
        if (!XiaomiPushManager.supportsSubscribeChannel(this)) {
            UserProfilePrefs.setMiPushChannelStatus(this, "unsupported");
            reportSubscriptionResult(SubscribeRemindManager.ERROR_NOT_SUPPORT, 0, "unsupported");
            doSave("当前系统不支持小米订阅授权，已启用本地提醒");
            return;
        }
        XiaomiPushManager.enable(this);
        // Marked pending before polling, so the state is recorded even if the poll never
        // completes.
        UserProfilePrefs.setMiPushChannelStatus(this, "pending");
        // A poll still pending from an earlier save is dropped, so one chain ends in doSave.
        mainHandler.removeCallbacksAndMessages(null);
        waitForMiPushRegIdAndSubscribe(0);
    }

    /**
     * Polls until the push SDK has a non-blank registration ID. With an ID, it uploads the
     * registration and requests the wellness subscription, and the result arrives in
     * handleXiaomiSubscribeResult. Otherwise it reschedules itself.
     */
    private void waitForMiPushRegIdAndSubscribe(int attempt) {
        String regId = XiaomiPushManager.getRegId(this);
        if (regId != null && !regId.trim().isEmpty()) {
            XiaomiPushManager.uploadRegistration(this, regId);
            XiaomiPushManager.requestWellnessSubscription(this, this::handleXiaomiSubscribeResult);
            return;
        }
        // After the final attempt the status stays pending, the outcome is reported as
        // registration_pending, and saving goes ahead with local reminders only.
        if (attempt >= MIPUSH_REG_MAX_POLLS) {
            UserProfilePrefs.setMiPushChannelStatus(this, "pending");
            reportSubscriptionResult(SubscribeRemindManager.ERROR_UNKNOWN_REASON, 0,
                    "registration_pending");
            doSave("小米推送注册尚未完成，已先启用本地提醒");
            return;
        }
        // The toast repeats on every pending attempt, up to 12 times.
        Toast.makeText(this, "正在初始化小米推送订阅...", Toast.LENGTH_SHORT).show();
        mainHandler.postDelayed(() -> waitForMiPushRegIdAndSubscribe(attempt + 1),
                MIPUSH_REG_POLL_INTERVAL_MS);
    }

    /**
     * Maps the subscribe result to a stored channel status, an analytics report and a toast, then
     * always saves. Success with a granted channel becomes "granted"; any other result is saved as
     * local-only reminders.
     */
    private void handleXiaomiSubscribeResult(int code, Bundle data) {
        // Handling runs on the UI thread because it shows toasts and doSave reads the switch and
        // may finish the activity.
        runOnUiThread(() -> {
            if (code == SubscribeRemindManager.SUCCESS) {
                int channelCode = XiaomiPushManager.getWellnessChannelResult(data);
                if (XiaomiPushManager.isWellnessChannelGranted(channelCode)) {
                    UserProfilePrefs.setMiPushChannelStatus(this, "granted");
                    reportSubscriptionResult(code, channelCode, "granted");
                    doSave("已完成小米订阅授权");
                } else {
                    UserProfilePrefs.setMiPushChannelStatus(this, "denied");
                    reportSubscriptionResult(code, channelCode, "local_only");
                    String msg;
                    // Channel codes DENIED and ALREADY_CLOSED share one message and INVALID has its
                    // own; any other code is shown with its number.
                    if (channelCode == XiaomiPushManager.CHANNEL_RESULT_DENIED
                            || channelCode == XiaomiPushManager.CHANNEL_RESULT_ALREADY_CLOSED) {
                        msg = "小米订阅通道未开启，已启用本地提醒";
                    } else if (channelCode == XiaomiPushManager.CHANNEL_RESULT_INVALID) {
                        msg = "小米订阅通道配置无效，已启用本地提醒";
                    } else {
                        msg = "小米订阅通道创建失败（错误码："
                                + channelCode + "），已启用本地提醒";
                    }
                    doSave(msg);
                }
                return;
            }
            // ERROR_NOT_SUPPORT is stored as unsupported; every other failure code is stored as
            // denied.
            UserProfilePrefs.setMiPushChannelStatus(this,
                    code == SubscribeRemindManager.ERROR_NOT_SUPPORT ? "unsupported" : "denied");
            reportSubscriptionResult(code, 0, "local_only");
            String msg;
            if (code == SubscribeRemindManager.ERROR_USER_CANCEL) {
                msg = "您取消了小米订阅授权，已启用本地提醒";
            } else if (code == SubscribeRemindManager.ERROR_NO_NOTIFICATION_PERMISSION) {
                msg = "小米订阅通道无通知权限，已启用本地提醒";
            } else if (code == SubscribeRemindManager.ERROR_AUTH_FAIL) {
                msg = "小米订阅鉴权失败，已启用本地提醒";
            } else if (code == SubscribeRemindManager.ERROR_DEVICE_IDLE) {
                msg = "设备当前无法弹出订阅授权，已启用本地提醒";
            } else if (code == SubscribeRemindManager.ERROR_FREQUENCY_CONTROL) {
                msg = "订阅操作过于频繁，已启用本地提醒";
            } else if (code == SubscribeRemindManager.ERROR_PARAM_NOT_VALID) {
                msg = "小米订阅参数无效，已启用本地提醒";
            } else if (code == SubscribeRemindManager.ERROR_NOT_SUPPORT) {
                msg = "当前系统版本不支持小米订阅授权，已启用本地提醒";
            } else {
                msg = "小米订阅授权未完成（错误码：" + code + "），已启用本地提醒";
            }
            doSave(msg);
        });
    }

    /**
     * Sends a subscription_result event that includes both result codes, the fixed channel ID, the
     * current channel state and the notification channel inventory.
     */
    private void reportSubscriptionResult(int outerCode, int channelCode, String outcome) {
        Map<String, Object> params = new HashMap<>();
        params.put("outer_code", outerCode);
        params.put("channel_code", channelCode);
        params.put("channel_id", XiaomiPushManager.WELLNESS_CHANNEL_ID);
        params.put("channel_state", PushDiagnostics.notificationChannelState(this));
        params.put("channel_inventory", NotificationHelper.getChannelInventory(this));
        PushClientEventReporter.report(this, "subscription_result", null, null, null, null, outcome, params);
    }

    /**
     * Saves with the default short toast; the overload with text is used when the subscribe step
     * has a message to show.
     */
    private void doSave() {
        doSave(null);
    }

    private void doSave(@Nullable String toastOverride) {
        // The switch is read again here, so the value saved is its state when saving actually
        // happens, which may come after a permission or subscribe round trip.
        boolean enabled = switchEnabled.isChecked();

        // 1. 持久化设置
        UserProfilePrefs.setPushEnabled(this, enabled);
        if (enabled) {
            // Only the first currentFreq times are persisted. For example, with frequency 2, slots
            // 3 and 4 are dropped even if they were edited.
            List<String> times = new ArrayList<>();
            for (int i = 0; i < currentFreq; i++) {
                times.add(currentTimes[i]);
            }
            UserProfilePrefs.setPushTimes(this, times);
            // 2. 调度本地兜底提醒
            AlarmScheduler.schedule(this);
            // 3. 启用小米远程推送
            XiaomiPushManager.enable(this);
        } else {
            // A remote subscription is cancelled only when the device is configured for Xiaomi
            // push and the channel is stored as subscribed. A failed cancel is only logged.
            if (XiaomiPushManager.isConfiguredForCurrentDevice()
                    && UserProfilePrefs.isMiPushChannelSubscribed(this)) {
                XiaomiPushManager.cancelWellnessSubscription(this, (code, data) -> {
                    if (code != SubscribeRemindManager.SUCCESS) {
                        Log.w("PushSettingsActivity", "Failed to cancel Xiaomi subscribe channel, code=" + code);
                    }
                });
            }
            // Reset so that enabling again later runs the subscribe step again.
            UserProfilePrefs.setMiPushChannelStatus(this, "unknown");
            // 取消本地定时任务
            AlarmScheduler.cancelAll(this);
            XiaomiPushManager.disableAndUnbind(this);
        }
        // Called on both branches, after the prefs are written.
        ReminderDeliveryCoordinator.onSubscriptionChanged(this);

        // A local broadcast, so other parts of the app in this process can react to the changed
        // subscription.
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent(HomeFragment.ACTION_PROFILE_CHANGED));

        // Toasts from the subscribe step are shown longer than the default saved or cancelled
        // message.
        String toast = toastOverride != null ? toastOverride
                : (enabled ? "订阅设置已保存" : "已取消订阅");
        Toast.makeText(this, toast, toastOverride != null ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        // In first-run setup, the pending flag is cleared and MainActivity starts in a new task
        // with the old task cleared, so back cannot return here. Otherwise the screen just closes.
        if (completeInitialSetup) {
            UserProfilePrefs.setInitialPushSetupPending(this, false);
            startActivity(new Intent(this, MainActivity.class)
                    .putExtra(MainActivity.EXTRA_PUSH_SETTINGS_JUST_SAVED, true)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        } else {
            finish();
        }
    }

    /**
     * Refreshes the status after returning from the notification or exact-alarm settings pages.
     */
    @Override protected void onResume() {
        super.onResume();
        refreshDiagnosticsCopy();
    }

    @Override public boolean onSupportNavigateUp() {
        // Consumes up navigation without leaving during first-run setup; the arrow is already
        // hidden there.
        if (completeInitialSetup) {
            return true;
        }
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Blocks back during first-run setup, so saving is the only way off this screen.
        if (completeInitialSetup) {
            Toast.makeText(this, "请保存养生提醒订阅设置", Toast.LENGTH_SHORT).show();
            return;
        }
        super.onBackPressed();
    }
@Override protected void onDestroy() {
        super.onDestroy();
        // Drops any pending registration poll, so it cannot call doSave or show toasts after the
        // activity is destroyed.
        mainHandler.removeCallbacksAndMessages(null);
    }
}
