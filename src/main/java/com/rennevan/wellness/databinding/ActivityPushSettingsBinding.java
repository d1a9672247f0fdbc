/*
 * Binds the push-settings screen layout to eighteen typed child-view fields. inflate builds the
 * view tree from the layout resource and hands it to bind, which looks up each child by id. bind
 * then passes the views and the root to the private constructor, so callers reach each view
 * through a final field instead of repeated lookups. Every instance is built through bind, so a
 * layout that lacks any listed id fails at creation with a NullPointerException naming that id,
 * rather than later when a field is used. The fields are set once and never reassigned, so an
 * instance stays tied to the tree it was built from.
 */
package com.rennevan.wellness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rennevan.wellness.R;

public final class ActivityPushSettingsBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed only through getRoot; bind casts the
   * view it receives to LinearLayout, so the layout root must be that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNotificationSettings;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final Button btnTestNotification;

  @NonNull
  public final LinearLayout layoutPushConfig;

  /**
   * The four row/text pairs rowTime1 to rowTime4 and tvTime1 to tvTime4 are separate fields, each
   * found by its own id in bind; adding another row means a new field, constructor parameter and
   * lookup.
   */
  @NonNull
  public final LinearLayout rowTime1;

  @NonNull
  public final LinearLayout rowTime2;

  @NonNull
  public final LinearLayout rowTime3;

  @NonNull
  public final LinearLayout rowTime4;

  @NonNull
  public final Spinner spinnerFrequency;

  @NonNull
  public final SwitchCompat switchPushEnabled;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvPushDiagnostics;

  @NonNull
  public final TextView tvPushToggleHint;

  @NonNull
  public final TextView tvPushToggleTitle;

  @NonNull
  public final TextView tvTime1;

  @NonNull
  public final TextView tvTime2;

  @NonNull
  public final TextView tvTime3;

  @NonNull
  public final TextView tvTime4;

  /**
   * Only bind calls this, after every lookup has returned non-null, so no field is ever null. Many
   * parameters share a type, such as three Buttons, five LinearLayouts and seven TextViews, so
   * swapping arguments in the call would still compile and bind the wrong views.
   */
  private ActivityPushSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnNotificationSettings, @NonNull Button btnSave,
      @NonNull Button btnTestNotification, @NonNull LinearLayout layoutPushConfig,
      @NonNull LinearLayout rowTime1, @NonNull LinearLayout rowTime2, @NonNull LinearLayout rowTime3,
      @NonNull LinearLayout rowTime4, @NonNull Spinner spinnerFrequency,
      @NonNull SwitchCompat switchPushEnabled, @NonNull Toolbar toolbar,
      @NonNull TextView tvPushDiagnostics, @NonNull TextView tvPushToggleHint,
      @NonNull TextView tvPushToggleTitle, @NonNull TextView tvTime1, @NonNull TextView tvTime2,
      @NonNull TextView tvTime3, @NonNull TextView tvTime4) {
    this.rootView = rootView;
    this.btnNotificationSettings = btnNotificationSettings;
    this.btnSave = btnSave;
    this.btnTestNotification = btnTestNotification;
    this.layoutPushConfig = layoutPushConfig;
    this.rowTime1 = rowTime1;
    this.rowTime2 = rowTime2;
    this.rowTime3 = rowTime3;
    this.rowTime4 = rowTime4;
    this.spinnerFrequency = spinnerFrequency;
    this.switchPushEnabled = switchPushEnabled;
    this.toolbar = toolbar;
    this.tvPushDiagnostics = tvPushDiagnostics;
    this.tvPushToggleHint = tvPushToggleHint;
    this.tvPushToggleTitle = tvPushToggleTitle;
    this.tvTime1 = tvTime1;
    this.tvTime2 = tvTime2;
    this.tvTime3 = tvTime3;
    this.tvTime4 = tvTime4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPushSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is returned detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPushSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params come from it. Attach is false because
    // inflating with attach true would return parent instead of the layout root, and bind needs
    // the layout root.
    View root = inflater.inflate(R.layout.activity_push_settings, parent, false);
    if (attachToParent) {
      // Precondition: when attachToParent is true, parent must be non-null or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPushSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step stores the id before searching, so when a lookup returns null and breaks out, id
    // still names that view. Lookups run in a fixed order, so when several views are absent only
    // the first in this order is reported. For example, with both btn_save and toolbar absent, the
    // error names btn_save.
    missingId: {
      id = R.id.btn_notification_settings;
      // findChildViewById searches the subtrees under rootView's children but not rootView itself,
      // and returns null when nothing matches.
      Button btnNotificationSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnNotificationSettings == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btn_test_notification;
      Button btnTestNotification = ViewBindings.findChildViewById(rootView, id);
      if (btnTestNotification == null) {
        break missingId;
      }

      id = R.id.layout_push_config;
      LinearLayout layoutPushConfig = ViewBindings.findChildViewById(rootView, id);
      if (layoutPushConfig == null) {
        break missingId;
      }

      id = R.id.row_time_1;
      LinearLayout rowTime1 = ViewBindings.findChildViewById(rootView, id);
      if (rowTime1 == null) {
        break missingId;
      }

      id = R.id.row_time_2;
      LinearLayout rowTime2 = ViewBindings.findChildViewById(rootView, id);
      if (rowTime2 == null) {
        break missingId;
      }

      id = R.id.row_time_3;
      LinearLayout rowTime3 = ViewBindings.findChildViewById(rootView, id);
      if (rowTime3 == null) {
        break missingId;
      }

      id = R.id.row_time_4;
      LinearLayout rowTime4 = ViewBindings.findChildViewById(rootView, id);
      if (rowTime4 == null) {
        break missingId;
      }

      id = R.id.spinner_frequency;
      Spinner spinnerFrequency = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFrequency == null) {
        break missingId;
      }

      id = R.id.switch_push_enabled;
      SwitchCompat switchPushEnabled = ViewBindings.findChildViewById(rootView, id);
      if (switchPushEnabled == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_push_diagnostics;
      TextView tvPushDiagnostics = ViewBindings.findChildViewById(rootView, id);
      if (tvPushDiagnostics == null) {
        break missingId;
      }

      id = R.id.tv_push_toggle_hint;
      TextView tvPushToggleHint = ViewBindings.findChildViewById(rootView, id);
      if (tvPushToggleHint == null) {
        break missingId;
      }

      id = R.id.tv_push_toggle_title;
      TextView tvPushToggleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPushToggleTitle == null) {
        break missingId;
      }

      id = R.id.tv_time_1;
      TextView tvTime1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTime1 == null) {
        break missingId;
      }

      id = R.id.tv_time_2;
      TextView tvTime2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTime2 == null) {
        break missingId;
      }

      id = R.id.tv_time_3;
      TextView tvTime3 = ViewBindings.findChildViewById(rootView, id);
      if (tvTime3 == null) {
        break missingId;
      }

      id = R.id.tv_time_4;
      TextView tvTime4 = ViewBindings.findChildViewById(rootView, id);
      if (tvTime4 == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type fails here with
      // ClassCastException after all lookups succeed.
      return new ActivityPushSettingsBinding((LinearLayout) rootView, btnNotificationSettings,
          btnSave, btnTestNotification, layoutPushConfig, rowTime1, rowTime2, rowTime3, rowTime4,
          spinnerFrequency, switchPushEnabled, toolbar, tvPushDiagnostics, tvPushToggleHint,
          tvPushToggleTitle, tvTime1, tvTime2, tvTime3, tvTime4);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name for the message, and throws Resources.NotFoundException if the id is
    // unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
