/*
 * Collects a user profile on first launch (gender, one age bracket and up to three choices in each
 * of four checkbox groups), saves it locally and uploads it before moving to push settings.
 * onCreate wires views, installs the selection rules and then prefills from UserProfilePrefs, so
 * restored values pass through the same listeners as taps. Saving writes every field and builds
 * audience tags before the upload starts. Onboarding is marked done, and push settings opened,
 * only after a successful upload or an explicit skip.
 */
package com.rennevan.wellness.ui.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rennevan.wellness.R;
import com.rennevan.wellness.data.local.UserProfilePrefs;
import com.rennevan.wellness.data.repository.ContentRepository;
import com.rennevan.wellness.ui.home.HomeFragment;
import com.rennevan.wellness.ui.push.PushSettingsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OnboardingActivity extends AppCompatActivity {

    /**
     * Limit per checkbox group; the typed "other" entry counts as one of the choices.
     */
    private static final int MAX_MULTI_SELECTIONS = 3;
    /**
     * Set while one age row clears the others, so listeners fired by those clears return at once.
     */
    private boolean isClearingAge = false;
    /**
     * Labels that must match the checkbox texts exactly; prefill treats any saved value outside
     * this set as custom "other" text.
     */
    private final Set<String> healthConcernLabels = new HashSet<>(Arrays.asList("睡眠质量", "肠胃调理", "情绪压力", "颈椎/腰椎", "免疫力"));
    private final Set<String> lifestyleHabitLabels = new HashSet<>(Arrays.asList("吸烟", "食辛辣", "懒动", "饮酒", "喝饮料", "熬夜", "嚼槟榔", "喝浓茶", "食生冷", "过度用眼"));
    private final Set<String> healthOccupationLabels = new HashSet<>(Arrays.asList(
            "熬夜相关职业", "密闭办公环境职业", "久坐型职业", "寒冷办公环境职业", "粉尘/化学暴露职业", "高热工作环境职业",
            "强紫外线暴露职业", "重体力劳动者", "高心理压力职业", "高频应酬职业"));
    private final Set<String> wellnessTopicLabels = new HashSet<>(Arrays.asList("四季调理", "情志养生", "饮食禁忌", "运动导引", "作息规律", "疾病预防"));
    private RadioGroup rgGender, rgAgeRow1, rgAgeRow2, rgAgeRow3, rgAgeRow4;
    private CheckBox cbHealthOther, cbHabitOther, cbOccupationOther, cbTopicOther;
    private EditText etHealthOther, etHabitOther, etOccupationOther, etTopicOther;
    /**
     * Each array ends with its group's "other" box, so counting and saving include the custom
     * entry.
     */
    private CheckBox[] healthConcernBoxes, lifestyleHabitBoxes, healthOccupationBoxes, wellnessTopicBoxes;
    private Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        bindViews();
        setupAgeGroups();
        setupMultiSelectGroup(healthConcernBoxes, cbHealthOther, etHealthOther);
        setupMultiSelectGroup(lifestyleHabitBoxes, cbHabitOther, etHabitOther);
        setupMultiSelectGroup(healthOccupationBoxes, cbOccupationOther, etOccupationOther);
        setupMultiSelectGroup(wellnessTopicBoxes, cbTopicOther, etTopicOther);
        // Runs after the listeners are set, so a saved list with more than three entries has the
        // extra boxes unchecked again, with a toast.
        prefillForm();

        // Skipping marks onboarding done without saving or uploading anything entered here.
        findViewById(R.id.tv_skip).setOnClickListener(v -> {
            UserProfilePrefs.setOnboardingDone(this, true);
            goToPushSettings();
        });

        btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(v -> saveAndProceed());
    }

    private void bindViews() {
        rgGender = findViewById(R.id.rg_gender);
        rgAgeRow1 = findViewById(R.id.rg_age_row1);
        rgAgeRow2 = findViewById(R.id.rg_age_row2);
        rgAgeRow3 = findViewById(R.id.rg_age_row3);
        rgAgeRow4 = findViewById(R.id.rg_age_row4);
        cbHealthOther = findViewById(R.id.cb_health_other);
        cbHabitOther = findViewById(R.id.cb_habit_other);
        cbOccupationOther = findViewById(R.id.cb_occupation_other);
        cbTopicOther = findViewById(R.id.cb_topic_other);
        etHealthOther = findViewById(R.id.et_health_other);
        etHabitOther = findViewById(R.id.et_habit_other);
        etOccupationOther = findViewById(R.id.et_occupation_other);
        etTopicOther = findViewById(R.id.et_topic_other);

        healthConcernBoxes = new CheckBox[]{
                findViewById(R.id.cb_health_sleep), findViewById(R.id.cb_health_digest),
                findViewById(R.id.cb_health_stress), findViewById(R.id.cb_health_spine),
                findViewById(R.id.cb_health_immunity), cbHealthOther
        };
        lifestyleHabitBoxes = new CheckBox[]{
                findViewById(R.id.cb_habit_smoke), findViewById(R.id.cb_habit_spicy),
                findViewById(R.id.cb_habit_inactive), findViewById(R.id.cb_habit_drink),
                findViewById(R.id.cb_habit_beverage), findViewById(R.id.cb_habit_late),
                findViewById(R.id.cb_habit_betel), findViewById(R.id.cb_habit_strong_tea),
                findViewById(R.id.cb_habit_cold_food), findViewById(R.id.cb_habit_eye),
                cbHabitOther
        };
        healthOccupationBoxes = new CheckBox[]{
                findViewById(R.id.cb_occ_late), findViewById(R.id.cb_occ_closed),
                findViewById(R.id.cb_occ_sedentary), findViewById(R.id.cb_occ_cold),
                findViewById(R.id.cb_occ_dust), findViewById(R.id.cb_occ_heat),
                findViewById(R.id.cb_occ_uv), findViewById(R.id.cb_occ_labor),
                findViewById(R.id.cb_occ_stress), findViewById(R.id.cb_occ_social),
                cbOccupationOther
        };
        wellnessTopicBoxes = new CheckBox[]{
                findViewById(R.id.cb_topic_seasons), findViewById(R.id.cb_topic_emotion),
                findViewById(R.id.cb_topic_diet), findViewById(R.id.cb_topic_exercise),
                findViewById(R.id.cb_topic_routine), findViewById(R.id.cb_topic_prevention),
                cbTopicOther
        };
    }

    /**
     * The age options are split over four RadioGroups that must behave as one; each row clears the
     * other three when one of its buttons is checked.
     */
    private void setupAgeGroups() {
        setupAgeGroup(rgAgeRow1, rgAgeRow2, rgAgeRow3, rgAgeRow4);
        setupAgeGroup(rgAgeRow2, rgAgeRow1, rgAgeRow3, rgAgeRow4);
        setupAgeGroup(rgAgeRow3, rgAgeRow1, rgAgeRow2, rgAgeRow4);
        setupAgeGroup(rgAgeRow4, rgAgeRow1, rgAgeRow2, rgAgeRow3);
    }

    private void setupAgeGroup(RadioGroup current, RadioGroup... others) {
        current.setOnCheckedChangeListener((group, checkedId) -> {
            if (isClearingAge) return;
            // clearCheck reports NO_ID, so only a real selection triggers clearing the other rows.
            if (checkedId != RadioGroup.NO_ID) {
                isClearingAge = true;
                for (RadioGroup other : others) other.clearCheck();
                isClearingAge = false;
            }
        });
    }

    /**
     * Both listeners act after the box state has changed, so the count already includes the new
     * tick: with three boxes checked, ticking a fourth gives 4 > 3 and it is unchecked again. That
     * uncheck calls the listener with isChecked false, which does nothing.
     */
    private void setupMultiSelectGroup(CheckBox[] boxes, CheckBox otherBox, EditText otherEditText) {
        for (CheckBox box : boxes) {
            box.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked && countChecked(boxes) > MAX_MULTI_SELECTIONS) {
                    buttonView.setChecked(false);
                    Toast.makeText(this, "最多选择" + MAX_MULTI_SELECTIONS + "项", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // otherBox is also in boxes, so this call replaces the listener set in the loop above; it
        // repeats the limit check and also shows or hides the text field.
        otherBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked && countChecked(boxes) > MAX_MULTI_SELECTIONS) {
                buttonView.setChecked(false);
                Toast.makeText(this, "最多选择" + MAX_MULTI_SELECTIONS + "项", Toast.LENGTH_SHORT).show();
                return;
            }
            otherEditText.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            // Clearing the text on uncheck stops stale custom text from reappearing or being saved
            // later.
            if (!isChecked) otherEditText.setText("");
        });
    }

    /**
     * Stored strings are mapped back to button ids; an unknown or empty value leaves the group
     * unselected. Checking an age row here runs the clearing listener, so the other rows are
     * emptied too.
     */
    private void prefillForm() {
        String gender = UserProfilePrefs.getGender(this);
        if ("男".equals(gender)) rgGender.check(R.id.rb_male);
        else if ("女".equals(gender)) rgGender.check(R.id.rb_female);
        else if ("无关性别".equals(gender)) rgGender.check(R.id.rb_gender_neutral);

        String age = UserProfilePrefs.getAgeGroup(this);
        if ("18岁以下".equals(age)) rgAgeRow1.check(R.id.rb_age_under_18);
        else if ("18-25岁".equals(age)) rgAgeRow1.check(R.id.rb_age_18_25);
        else if ("26-35岁".equals(age)) rgAgeRow2.check(R.id.rb_age_26_35);
        else if ("36-45岁".equals(age)) rgAgeRow2.check(R.id.rb_age_36_45);
        else if ("46-60岁".equals(age)) rgAgeRow3.check(R.id.rb_age_46_60);
        else if ("60岁以上".equals(age)) rgAgeRow3.check(R.id.rb_age_over_60);
        else if ("无关年龄".equals(age)) rgAgeRow4.check(R.id.rb_age_neutral);

        prefillCheckBoxes(UserProfilePrefs.getHealthConcerns(this), healthConcernBoxes, cbHealthOther, etHealthOther, healthConcernLabels);
        prefillCheckBoxes(UserProfilePrefs.getLifestyleHabits(this), lifestyleHabitBoxes, cbHabitOther, etHabitOther, lifestyleHabitLabels);
        prefillCheckBoxes(UserProfilePrefs.getHealthOccupations(this), healthOccupationBoxes, cbOccupationOther, etOccupationOther, healthOccupationLabels);
        prefillCheckBoxes(UserProfilePrefs.getWellnessTopics(this), wellnessTopicBoxes, cbTopicOther, etTopicOther, wellnessTopicLabels);
    }

    /**
     * Saved lists are comma-joined, as written by selectedItems. For "吸烟,熬夜,夜班" the boxes whose
     * text is 吸烟 or 熬夜 are checked, and 夜班, not being a known label, becomes the other box's text.
     */
    private void prefillCheckBoxes(String saved, CheckBox[] boxes, CheckBox otherBox, EditText otherEditText, Set<String> knownLabels) {
        if (saved == null || saved.isEmpty()) return;
        List<String> values = Arrays.asList(saved.split(","));
        for (CheckBox box : boxes) {
            // The other box is skipped here; its text never matches a saved value, and it is
            // handled by the loop below.
            if (box != otherBox && values.contains(box.getText().toString().trim())) box.setChecked(true);
        }
        // The first unknown value is shown as the custom "other" entry
        for (String value : values) {
            String trimmed = value.trim();
            if (!trimmed.isEmpty() && !knownLabels.contains(trimmed)) {
                otherBox.setChecked(true);
                otherEditText.setText(trimmed);
                break;
            }
        }
    }

    /**
     * Values are stored locally before the upload starts, so they remain saved even if the upload
     * fails.
     */
    private void saveAndProceed() {
        UserProfilePrefs.setGender(this, selectedGender());
        UserProfilePrefs.setAgeGroup(this, selectedAgeGroup());
        UserProfilePrefs.setHealthConcerns(this, selectedItems(healthConcernBoxes, cbHealthOther, etHealthOther));
        UserProfilePrefs.setLifestyleHabits(this, selectedItems(lifestyleHabitBoxes, cbHabitOther, etHabitOther));
        UserProfilePrefs.setHealthOccupations(this, selectedItems(healthOccupationBoxes, cbOccupationOther, etOccupationOther));
        UserProfilePrefs.setWellnessTopics(this, selectedItems(wellnessTopicBoxes, cbTopicOther, etTopicOther));
        // Called after all four setters so the tags are built from the values just stored.
        UserProfilePrefs.buildAndSaveAudienceTags(this);

        // Disabled while the upload runs, so repeated taps cannot start overlapping uploads.
        btnSave.setEnabled(false);
        // The callback is moved to the UI thread because it touches views and shows toasts.
        ContentRepository.getInstance(this).uploadProfile(true, success -> runOnUiThread(() -> {
            btnSave.setEnabled(true);
            if (!success) {
                Toast.makeText(this, "个人信息同步失败，请检查网络后重试", Toast.LENGTH_LONG).show();
                // On failure the user stays on this screen with onboarding not marked done and can
                // tap save again.
                return;
            }
            UserProfilePrefs.setOnboardingDone(this, true);
            goToPushSettings();
        }));
    }

    private String selectedGender() {
        int id = rgGender.getCheckedRadioButtonId();
        if (id == R.id.rb_male) return "男";
        if (id == R.id.rb_female) return "女";
        if (id == R.id.rb_gender_neutral) return "无关性别";
        // Empty string when no gender button is checked.
        return "";
    }

    /**
     * Row listeners keep at most one row checked, so at most one of these tests matches; returns
     * an empty string when no age is chosen.
     */
    private String selectedAgeGroup() {
        int id1 = rgAgeRow1.getCheckedRadioButtonId();
        int id2 = rgAgeRow2.getCheckedRadioButtonId();
        int id3 = rgAgeRow3.getCheckedRadioButtonId();
        int id4 = rgAgeRow4.getCheckedRadioButtonId();
        if (id1 == R.id.rb_age_under_18) return "18岁以下";
        if (id1 == R.id.rb_age_18_25) return "18-25岁";
        if (id2 == R.id.rb_age_26_35) return "26-35岁";
        if (id2 == R.id.rb_age_36_45) return "36-45岁";
        if (id3 == R.id.rb_age_46_60) return "46-60岁";
        if (id3 == R.id.rb_age_over_60) return "60岁以上";
        if (id4 == R.id.rb_age_neutral) return "无关年龄";
        return "";
    }

    /**
     * Builds the comma-joined list in box order. A checked other box with blank text adds nothing,
     * so two ticks plus an empty other entry saves only two values.
     */
    private String selectedItems(CheckBox[] boxes, CheckBox otherBox, EditText otherEditText) {
        List<String> selected = new ArrayList<>();
        for (CheckBox box : boxes) {
            if (!box.isChecked()) continue;
            if (box == otherBox) {
                String custom = otherEditText.getText().toString().trim();
                if (!custom.isEmpty()) selected.add(custom);
            } else {
                selected.add(box.getText().toString().trim());
            }
        }
        return String.join(",", selected);
    }

    /**
     * Used by the limit check; counts the other box like any fixed choice.
     */
    private int countChecked(CheckBox[] boxes) {
        int count = 0;
        for (CheckBox box : boxes) {
            if (box.isChecked()) count++;
        }
        return count;
    }

    private void notifyProfileChanged() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(HomeFragment.ACTION_PROFILE_CHANGED));
    }

    /**
     * Sends the profile-changed broadcast and sets the pending-setup flag before starting push
     * settings. finish() removes this screen, so back navigation from push settings does not
     * return here.
     */
    private void goToPushSettings() {
        notifyProfileChanged();
        UserProfilePrefs.setInitialPushSetupPending(this, true);
        startActivity(new Intent(this, PushSettingsActivity.class)
                .putExtra(PushSettingsActivity.EXTRA_COMPLETE_INITIAL_SETUP, true));
        finish();
    }
}
