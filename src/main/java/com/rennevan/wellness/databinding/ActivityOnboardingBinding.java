/*
 * Binds the onboarding screen's layout, whose root is a ScrollView, to typed references for a save
 * Button, a skip TextView, groups of CheckBoxes, four EditTexts, and age and gender RadioButtons
 * and RadioGroups. Callers either call inflate, which builds the view tree from
 * R.layout.activity_onboarding and hands it to bind, or call bind directly on a tree they already
 * hold. bind looks up each required child by ID in a fixed order and constructs the object only
 * once every lookup succeeds, so every public field is non-null afterwards. The first ID that
 * cannot be found stops the lookup and is reported in a NullPointerException carrying its resource
 * name.
 */
package com.rennevan.wellness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rennevan.wellness.R;

/**
 * Holds fixed view references only; it registers no listeners and reads no widget state, so
 * checked values and typed text must be read from the fields by the caller.
 */
public final class ActivityOnboardingBinding implements ViewBinding {
  /**
   * The view passed to bind, returned by getRoot; it is cast rather than searched for, so the view
   * given to bind must itself be a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Set once in the constructor and never reassigned; every public field here is final, so a
   * binding keeps referring to the views it was created from.
   */
  @NonNull
  public final Button btnSave;

  /**
   * The CheckBoxes from here through cbTopicSeasons fall into habit, health, occupation and topic
   * groups by prefix, and each group includes a box ending in Other whose name matches one of the
   * four EditTexts below.
   */
  @NonNull
  public final CheckBox cbHabitBetel;

  @NonNull
  public final CheckBox cbHabitBeverage;

  @NonNull
  public final CheckBox cbHabitColdFood;

  @NonNull
  public final CheckBox cbHabitDrink;

  @NonNull
  public final CheckBox cbHabitEye;

  @NonNull
  public final CheckBox cbHabitInactive;

  @NonNull
  public final CheckBox cbHabitLate;

  @NonNull
  public final CheckBox cbHabitOther;

  @NonNull
  public final CheckBox cbHabitSmoke;

  @NonNull
  public final CheckBox cbHabitSpicy;

  @NonNull
  public final CheckBox cbHabitStrongTea;

  @NonNull
  public final CheckBox cbHealthDigest;

  @NonNull
  public final CheckBox cbHealthImmunity;

  @NonNull
  public final CheckBox cbHealthOther;

  @NonNull
  public final CheckBox cbHealthSleep;

  @NonNull
  public final CheckBox cbHealthSpine;

  @NonNull
  public final CheckBox cbHealthStress;

  @NonNull
  public final CheckBox cbOccClosed;

  @NonNull
  public final CheckBox cbOccCold;

  @NonNull
  public final CheckBox cbOccDust;

  @NonNull
  public final CheckBox cbOccHeat;

  @NonNull
  public final CheckBox cbOccLabor;

  @NonNull
  public final CheckBox cbOccLate;

  @NonNull
  public final CheckBox cbOccSedentary;

  @NonNull
  public final CheckBox cbOccSocial;

  @NonNull
  public final CheckBox cbOccStress;

  @NonNull
  public final CheckBox cbOccUv;

  @NonNull
  public final CheckBox cbOccupationOther;

  @NonNull
  public final CheckBox cbTopicDiet;

  @NonNull
  public final CheckBox cbTopicEmotion;

  @NonNull
  public final CheckBox cbTopicExercise;

  @NonNull
  public final CheckBox cbTopicOther;

  @NonNull
  public final CheckBox cbTopicPrevention;

  @NonNull
  public final CheckBox cbTopicRoutine;

  @NonNull
  public final CheckBox cbTopicSeasons;

  /**
   * Each EditText is stored whether or not the box with the matching Other name is checked;
   * enabling, clearing or reading it is left to the caller.
   */
  @NonNull
  public final EditText etHabitOther;

  @NonNull
  public final EditText etHealthOther;

  @NonNull
  public final EditText etOccupationOther;

  @NonNull
  public final EditText etTopicOther;

  /**
   * Seven age RadioButtons and three gender ones are held separately from the RadioGroups below;
   * which group contains which button is decided by the layout, not here.
   */
  @NonNull
  public final RadioButton rbAge1825;

  @NonNull
  public final RadioButton rbAge2635;

  @NonNull
  public final RadioButton rbAge3645;

  @NonNull
  public final RadioButton rbAge4660;

  @NonNull
  public final RadioButton rbAgeNeutral;

  @NonNull
  public final RadioButton rbAgeOver60;

  @NonNull
  public final RadioButton rbAgeUnder18;

  @NonNull
  public final RadioButton rbFemale;

  @NonNull
  public final RadioButton rbGenderNeutral;

  @NonNull
  public final RadioButton rbMale;

  /**
   * Four age-row RadioGroups plus one gender group; a RadioGroup only keeps its own direct
   * RadioButtons mutually exclusive, and nothing here links the four age rows to one another.
   */
  @NonNull
  public final RadioGroup rgAgeRow1;

  @NonNull
  public final RadioGroup rgAgeRow2;

  @NonNull
  public final RadioGroup rgAgeRow3;

  @NonNull
  public final RadioGroup rgAgeRow4;

  @NonNull
  public final RadioGroup rgGender;

  /**
   * The last view looked up in bind, so it is reported as missing only after all 55 earlier
   * lookups have succeeded.
   */
  @NonNull
  public final TextView tvSkip;

  /**
   * Private, so the only way to get an instance is through bind, which passes in views it has
   * already checked for null.
   */
  private ActivityOnboardingBinding(@NonNull ScrollView rootView, @NonNull Button btnSave,
      @NonNull CheckBox cbHabitBetel, @NonNull CheckBox cbHabitBeverage,
      @NonNull CheckBox cbHabitColdFood, @NonNull CheckBox cbHabitDrink,
      @NonNull CheckBox cbHabitEye, @NonNull CheckBox cbHabitInactive,
      @NonNull CheckBox cbHabitLate, @NonNull CheckBox cbHabitOther,
      @NonNull CheckBox cbHabitSmoke, @NonNull CheckBox cbHabitSpicy,
      @NonNull CheckBox cbHabitStrongTea, @NonNull CheckBox cbHealthDigest,
      @NonNull CheckBox cbHealthImmunity, @NonNull CheckBox cbHealthOther,
      @NonNull CheckBox cbHealthSleep, @NonNull CheckBox cbHealthSpine,
      @NonNull CheckBox cbHealthStress, @NonNull CheckBox cbOccClosed, @NonNull CheckBox cbOccCold,
      @NonNull CheckBox cbOccDust, @NonNull CheckBox cbOccHeat, @NonNull CheckBox cbOccLabor,
      @NonNull CheckBox cbOccLate, @NonNull CheckBox cbOccSedentary, @NonNull CheckBox cbOccSocial,
      @NonNull CheckBox cbOccStress, @NonNull CheckBox cbOccUv,
      @NonNull CheckBox cbOccupationOther, @NonNull CheckBox cbTopicDiet,
      @NonNull CheckBox cbTopicEmotion, @NonNull CheckBox cbTopicExercise,
      @NonNull CheckBox cbTopicOther, @NonNull CheckBox cbTopicPrevention,
      @NonNull CheckBox cbTopicRoutine, @NonNull CheckBox cbTopicSeasons,
      @NonNull EditText etHabitOther, @NonNull EditText etHealthOther,
      @NonNull EditText etOccupationOther, @NonNull EditText etTopicOther,
      @NonNull RadioButton rbAge1825, @NonNull RadioButton rbAge2635,
      @NonNull RadioButton rbAge3645, @NonNull RadioButton rbAge4660,
      @NonNull RadioButton rbAgeNeutral, @NonNull RadioButton rbAgeOver60,
      @NonNull RadioButton rbAgeUnder18, @NonNull RadioButton rbFemale,
      @NonNull RadioButton rbGenderNeutral, @NonNull RadioButton rbMale,
      @NonNull RadioGroup rgAgeRow1, @NonNull RadioGroup rgAgeRow2, @NonNull RadioGroup rgAgeRow3,
      @NonNull RadioGroup rgAgeRow4, @NonNull RadioGroup rgGender, @NonNull TextView tvSkip) {
    // Plain assignments with no checks; the non-null guarantee on every field rests on bind having
    // tested each view first.
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.cbHabitBetel = cbHabitBetel;
    this.cbHabitBeverage = cbHabitBeverage;
    this.cbHabitColdFood = cbHabitColdFood;
    this.cbHabitDrink = cbHabitDrink;
    this.cbHabitEye = cbHabitEye;
    this.cbHabitInactive = cbHabitInactive;
    this.cbHabitLate = cbHabitLate;
    this.cbHabitOther = cbHabitOther;
    this.cbHabitSmoke = cbHabitSmoke;
    this.cbHabitSpicy = cbHabitSpicy;
    this.cbHabitStrongTea = cbHabitStrongTea;
    this.cbHealthDigest = cbHealthDigest;
    this.cbHealthImmunity = cbHealthImmunity;
    this.cbHealthOther = cbHealthOther;
    this.cbHealthSleep = cbHealthSleep;
    this.cbHealthSpine = cbHealthSpine;
    this.cbHealthStress = cbHealthStress;
    this.cbOccClosed = cbOccClosed;
    this.cbOccCold = cbOccCold;
    this.cbOccDust = cbOccDust;
    this.cbOccHeat = cbOccHeat;
    this.cbOccLabor = cbOccLabor;
    this.cbOccLate = cbOccLate;
    this.cbOccSedentary = cbOccSedentary;
    this.cbOccSocial = cbOccSocial;
    this.cbOccStress = cbOccStress;
    this.cbOccUv = cbOccUv;
    this.cbOccupationOther = cbOccupationOther;
    this.cbTopicDiet = cbTopicDiet;
    this.cbTopicEmotion = cbTopicEmotion;
    this.cbTopicExercise = cbTopicExercise;
    this.cbTopicOther = cbTopicOther;
    this.cbTopicPrevention = cbTopicPrevention;
    this.cbTopicRoutine = cbTopicRoutine;
    this.cbTopicSeasons = cbTopicSeasons;
    this.etHabitOther = etHabitOther;
    this.etHealthOther = etHealthOther;
    this.etOccupationOther = etOccupationOther;
    this.etTopicOther = etTopicOther;
    this.rbAge1825 = rbAge1825;
    this.rbAge2635 = rbAge2635;
    this.rbAge3645 = rbAge3645;
    this.rbAge4660 = rbAge4660;
    this.rbAgeNeutral = rbAgeNeutral;
    this.rbAgeOver60 = rbAgeOver60;
    this.rbAgeUnder18 = rbAgeUnder18;
    this.rbFemale = rbFemale;
    this.rbGenderNeutral = rbGenderNeutral;
    this.rbMale = rbMale;
    this.rgAgeRow1 = rgAgeRow1;
    this.rgAgeRow2 = rgAgeRow2;
    this.rgAgeRow3 = rgAgeRow3;
    this.rgAgeRow4 = rgAgeRow4;
    this.rgGender = rgGender;
    this.tvSkip = tvSkip;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the root captured in the constructor, which is either the view inflate created or
    // the one handed to bind.
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root receives no layout parameters
    // derived from a container; use the three-argument form when the view is going into a known
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, even when attachToParent is true, and attaches
    // afterwards with addView; a non-null parent still supplies layout parameters for the root.
    // Because the view is added before bind runs, a bind failure leaves it attached to parent.
    View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent at this point throws
      // NullPointerException, so callers must pass a parent whenever they ask for attachment.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view tree, but the root itself must be a ScrollView, or the cast before
   * construction throws ClassCastException after all 56 lookups have passed; a missing child
   * throws NullPointerException instead.
   */
  @NonNull
  public static ActivityOnboardingBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    // id always holds the last ID tried, so after a break it names exactly the missing view. For
    // example, if btn_save through cb_habit_drink are found but cb_habit_eye is not, id is left as
    // R.id.cb_habit_eye, the message names that entry, and later views are never looked up.
    // Lookups follow the constructor's parameter order, so the earliest absent view in that order
    // is the one reported.
    missingId: {
      id = R.id.btn_save;
      // findChildViewById searches the root's descendants rather than the root itself, and its
      // result type is inferred from the variable, so a view of another class under this ID fails
      // with ClassCastException instead of being reported as missing.
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.cb_habit_betel;
      CheckBox cbHabitBetel = ViewBindings.findChildViewById(rootView, id);
      if (cbHabitBetel == null) {
        break missingId;
      }

      id = R.id.cb_habit_beverage;
      CheckBox cbHabitBeverage = ViewBindings.findChildViewById(rootView, id);
      if (cbHabitBeverage == null) {
        break missingId;
      }

      id = R.id.cb_habit_cold_food;
      CheckBox cbHabitColdFood = ViewBindings.findChildViewById(rootView, id);
      if (cbHabitColdFood == null) {
        break missingId;
      }

      id = R.id.cb_habit_drink;
      CheckBox cbHabitDrink = ViewBindings.findChildViewById(rootView, id);
      if (cbHabitDrink == null) {
        break missingId;
      }

      id = R.id.cb_habit_eye;
      CheckBox cbHabitEye = ViewBindings.findChildViewById(rootView, id);
      if (cbHabitEye == null) {
        break missingId;
      }

      id = R.id.cb_habit_inactive;
      CheckBox cbHabitInactive = ViewBindings.findChildViewById(rootView, id);
      if (cbHabitInactive == null) {
        break missingId;
      }

      id = R.id.cb_habit_late;
      CheckBox cbHabitLate = ViewBindings.findChildViewById(rootView, id);
      if (cbHabitLate == null) {
        break missingId;
      }

      id = R.id.cb_habit_other;
      CheckBox cbHabitOther = ViewBindings.findChildViewById(rootView, id);
      if (cbHabitOther == null) {
        break missingId;
      }

      id = R.id.cb_habit_smoke;
      CheckBox cbHabitSmoke = ViewBindings.findChildViewById(rootView, id);
      if (cbHabitSmoke == null) {
        break missingId;
      }

      id = R.id.cb_habit_spicy;
      CheckBox cbHabitSpicy = ViewBindings.findChildViewById(rootView, id);
      if (cbHabitSpicy == null) {
        break missingId;
      }

      id = R.id.cb_habit_strong_tea;
      CheckBox cbHabitStrongTea = ViewBindings.findChildViewById(rootView, id);
      if (cbHabitStrongTea == null) {
        break missingId;
      }

      id = R.id.cb_health_digest;
      CheckBox cbHealthDigest = ViewBindings.findChildViewById(rootView, id);
      if (cbHealthDigest == null) {
        break missingId;
      }

      id = R.id.cb_health_immunity;
      CheckBox cbHealthImmunity = ViewBindings.findChildViewById(rootView, id);
      if (cbHealthImmunity == null) {
        break missingId;
      }

      id = R.id.cb_health_other;
      CheckBox cbHealthOther = ViewBindings.findChildViewById(rootView, id);
      if (cbHealthOther == null) {
        break missingId;
      }

      id = R.id.cb_health_sleep;
      CheckBox cbHealthSleep = ViewBindings.findChildViewById(rootView, id);
      if (cbHealthSleep == null) {
        break missingId;
      }

      id = R.id.cb_health_spine;
      CheckBox cbHealthSpine = ViewBindings.findChildViewById(rootView, id);
      if (cbHealthSpine == null) {
        break missingId;
      }

      id = R.id.cb_health_stress;
      CheckBox cbHealthStress = ViewBindings.findChildViewById(rootView, id);
      if (cbHealthStress == null) {
        break missingId;
      }

      id = R.id.cb_occ_closed;
      CheckBox cbOccClosed = ViewBindings.findChildViewById(rootView, id);
      if (cbOccClosed == null) {
        break missingId;
      }

      id = R.id.cb_occ_cold;
      CheckBox cbOccCold = ViewBindings.findChildViewById(rootView, id);
      if (cbOccCold == null) {
        break missingId;
      }

      id = R.id.cb_occ_dust;
      CheckBox cbOccDust = ViewBindings.findChildViewById(rootView, id);
      if (cbOccDust == null) {
        break missingId;
      }

      id = R.id.cb_occ_heat;
      CheckBox cbOccHeat = ViewBindings.findChildViewById(rootView, id);
      if (cbOccHeat == null) {
        break missingId;
      }

      id = R.id.cb_occ_labor;
      CheckBox cbOccLabor = ViewBindings.findChildViewById(rootView, id);
      if (cbOccLabor == null) {
        break missingId;
      }

      id = R.id.cb_occ_late;
      CheckBox cbOccLate = ViewBindings.findChildViewById(rootView, id);
      if (cbOccLate == null) {
        break missingId;
      }

      id = R.id.cb_occ_sedentary;
      CheckBox cbOccSedentary = ViewBindings.findChildViewById(rootView, id);
      if (cbOccSedentary == null) {
        break missingId;
      }

      id = R.id.cb_occ_social;
      CheckBox cbOccSocial = ViewBindings.findChildViewById(rootView, id);
      if (cbOccSocial == null) {
        break missingId;
      }

      id = R.id.cb_occ_stress;
      CheckBox cbOccStress = ViewBindings.findChildViewById(rootView, id);
      if (cbOccStress == null) {
        break missingId;
      }

      id = R.id.cb_occ_uv;
      CheckBox cbOccUv = ViewBindings.findChildViewById(rootView, id);
      if (cbOccUv == null) {
        break missingId;
      }

      id = R.id.cb_occupation_other;
      CheckBox cbOccupationOther = ViewBindings.findChildViewById(rootView, id);
      if (cbOccupationOther == null) {
        break missingId;
      }

      id = R.id.cb_topic_diet;
      CheckBox cbTopicDiet = ViewBindings.findChildViewById(rootView, id);
      if (cbTopicDiet == null) {
        break missingId;
      }

      id = R.id.cb_topic_emotion;
      CheckBox cbTopicEmotion = ViewBindings.findChildViewById(rootView, id);
      if (cbTopicEmotion == null) {
        break missingId;
      }

      id = R.id.cb_topic_exercise;
      CheckBox cbTopicExercise = ViewBindings.findChildViewById(rootView, id);
      if (cbTopicExercise == null) {
        break missingId;
      }

      id = R.id.cb_topic_other;
      CheckBox cbTopicOther = ViewBindings.findChildViewById(rootView, id);
      if (cbTopicOther == null) {
        break missingId;
      }

      id = R.id.cb_topic_prevention;
      CheckBox cbTopicPrevention = ViewBindings.findChildViewById(rootView, id);
      if (cbTopicPrevention == null) {
        break missingId;
      }

      id = R.id.cb_topic_routine;
      CheckBox cbTopicRoutine = ViewBindings.findChildViewById(rootView, id);
      if (cbTopicRoutine == null) {
        break missingId;
      }

      id = R.id.cb_topic_seasons;
      CheckBox cbTopicSeasons = ViewBindings.findChildViewById(rootView, id);
      if (cbTopicSeasons == null) {
        break missingId;
      }

      id = R.id.et_habit_other;
      EditText etHabitOther = ViewBindings.findChildViewById(rootView, id);
      if (etHabitOther == null) {
        break missingId;
      }

      id = R.id.et_health_other;
      EditText etHealthOther = ViewBindings.findChildViewById(rootView, id);
      if (etHealthOther == null) {
        break missingId;
      }

      id = R.id.et_occupation_other;
      EditText etOccupationOther = ViewBindings.findChildViewById(rootView, id);
      if (etOccupationOther == null) {
        break missingId;
      }

      id = R.id.et_topic_other;
      EditText etTopicOther = ViewBindings.findChildViewById(rootView, id);
      if (etTopicOther == null) {
        break missingId;
      }

      // Age buttons are looked up individually from the root, not through their RadioGroups, so
      // moving a button between rows in the layout needs no change here as long as its ID stays
      // the same.
      id = R.id.rb_age_18_25;
      RadioButton rbAge1825 = ViewBindings.findChildViewById(rootView, id);
      if (rbAge1825 == null) {
        break missingId;
      }

      id = R.id.rb_age_26_35;
      RadioButton rbAge2635 = ViewBindings.findChildViewById(rootView, id);
      if (rbAge2635 == null) {
        break missingId;
      }

      id = R.id.rb_age_36_45;
      RadioButton rbAge3645 = ViewBindings.findChildViewById(rootView, id);
      if (rbAge3645 == null) {
        break missingId;
      }

      id = R.id.rb_age_46_60;
      RadioButton rbAge4660 = ViewBindings.findChildViewById(rootView, id);
      if (rbAge4660 == null) {
        break missingId;
      }

      id = R.id.rb_age_neutral;
      RadioButton rbAgeNeutral = ViewBindings.findChildViewById(rootView, id);
      if (rbAgeNeutral == null) {
        break missingId;
      }

      id = R.id.rb_age_over_60;
      RadioButton rbAgeOver60 = ViewBindings.findChildViewById(rootView, id);
      if (rbAgeOver60 == null) {
        break missingId;
      }

      id = R.id.rb_age_under_18;
      RadioButton rbAgeUnder18 = ViewBindings.findChildViewById(rootView, id);
      if (rbAgeUnder18 == null) {
        break missingId;
      }

      id = R.id.rb_female;
      RadioButton rbFemale = ViewBindings.findChildViewById(rootView, id);
      if (rbFemale == null) {
        break missingId;
      }

      id = R.id.rb_gender_neutral;
      RadioButton rbGenderNeutral = ViewBindings.findChildViewById(rootView, id);
      if (rbGenderNeutral == null) {
        break missingId;
      }

      id = R.id.rb_male;
      RadioButton rbMale = ViewBindings.findChildViewById(rootView, id);
      if (rbMale == null) {
        break missingId;
      }

      // The RadioGroups are looked up after all the RadioButtons, so a layout lacking both a group
      // and one of its buttons reports the button.
      id = R.id.rg_age_row1;
      RadioGroup rgAgeRow1 = ViewBindings.findChildViewById(rootView, id);
      if (rgAgeRow1 == null) {
        break missingId;
      }

      id = R.id.rg_age_row2;
      RadioGroup rgAgeRow2 = ViewBindings.findChildViewById(rootView, id);
      if (rgAgeRow2 == null) {
        break missingId;
      }

      id = R.id.rg_age_row3;
      RadioGroup rgAgeRow3 = ViewBindings.findChildViewById(rootView, id);
      if (rgAgeRow3 == null) {
        break missingId;
      }

      id = R.id.rg_age_row4;
      RadioGroup rgAgeRow4 = ViewBindings.findChildViewById(rootView, id);
      if (rgAgeRow4 == null) {
        break missingId;
      }

      id = R.id.rg_gender;
      RadioGroup rgGender = ViewBindings.findChildViewById(rootView, id);
      if (rgGender == null) {
        break missingId;
      }

      id = R.id.tv_skip;
      TextView tvSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvSkip == null) {
        break missingId;
      }

      // Reached only once all 56 lookups are non-null. The arguments must stay in the
      // constructor's parameter order: many share the CheckBox type, so a swap would still compile
      // but bind the wrong box to a field.
      return new ActivityOnboardingBinding((ScrollView) rootView, btnSave, cbHabitBetel,
          cbHabitBeverage, cbHabitColdFood, cbHabitDrink, cbHabitEye, cbHabitInactive, cbHabitLate,
          cbHabitOther, cbHabitSmoke, cbHabitSpicy, cbHabitStrongTea, cbHealthDigest,
          cbHealthImmunity, cbHealthOther, cbHealthSleep, cbHealthSpine, cbHealthStress,
          cbOccClosed, cbOccCold, cbOccDust, cbOccHeat, cbOccLabor, cbOccLate, cbOccSedentary,
          cbOccSocial, cbOccStress, cbOccUv, cbOccupationOther, cbTopicDiet, cbTopicEmotion,
          cbTopicExercise, cbTopicOther, cbTopicPrevention, cbTopicRoutine, cbTopicSeasons,
          etHabitOther, etHealthOther, etOccupationOther, etTopicOther, rbAge1825, rbAge2635,
          rbAge3645, rbAge4660, rbAgeNeutral, rbAgeOver60, rbAgeUnder18, rbFemale, rbGenderNeutral,
          rbMale, rgAgeRow1, rgAgeRow2, rgAgeRow3, rgAgeRow4, rgGender, tvSkip);
    }
    // getResourceName turns the integer ID into its full package, type and entry name, so the
    // exception shows which layout ID is absent rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so inflate and bind either return a fully populated
    // binding or throw.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
