/*
 * Binds the about screen layout to four typed fields: a button, a toolbar and two text views.
 * inflate feeds the new tree into bind, which checks each id in turn and throws a
 * NullPointerException naming the first one that is absent.
 */
package com.rennevan.wellness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rennevan.wellness.R;

public final class FragmentAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCheckUpdate;

  @NonNull
  public final Toolbar toolbarAbout;

  @NonNull
  public final TextView tvAbout;

  @NonNull
  public final TextView tvUpdateStatus;

  /**
   * Only bind calls this. The two TextView parameters tvAbout and tvUpdateStatus must stay in this
   * order to match that call, since a swap would still compile.
   */
  private FragmentAboutBinding(@NonNull LinearLayout rootView, @NonNull Button btnCheckUpdate,
      @NonNull Toolbar toolbarAbout, @NonNull TextView tvAbout, @NonNull TextView tvUpdateStatus) {
    this.rootView = rootView;
    this.btnCheckUpdate = btnCheckUpdate;
    this.toolbarAbout = toolbarAbout;
    this.tvAbout = tvAbout;
    this.tvUpdateStatus = tvUpdateStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back detached, with no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the returned view the layout root that bind expects; with true,
    // inflate would return parent instead. Attaching happens below.
    View root = inflater.inflate(R.layout.fragment_about, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups go btn_check_update, toolbar_about, tv_about, tv_update_status, and the first absent
    // one is the id reported.
    missingId: {
      id = R.id.btn_check_update;
      Button btnCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckUpdate == null) {
        break missingId;
      }

      id = R.id.toolbar_about;
      Toolbar toolbarAbout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAbout == null) {
        break missingId;
      }

      id = R.id.tv_about;
      TextView tvAbout = ViewBindings.findChildViewById(rootView, id);
      if (tvAbout == null) {
        break missingId;
      }

      id = R.id.tv_update_status;
      TextView tvUpdateStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateStatus == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a LinearLayout.
      return new FragmentAboutBinding((LinearLayout) rootView, btnCheckUpdate, toolbarAbout, tvAbout,
          tvUpdateStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
