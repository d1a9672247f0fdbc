/*
 * Binds the privacy screen's layout, rooted at a LinearLayout, to its agree and decline Buttons.
 * inflate builds the tree from R.layout.activity_privacy and passes it to bind, which finds both
 * buttons by ID and constructs the object only when both exist; the first absent ID is named in a
 * NullPointerException.
 */
package com.rennevan.wellness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rennevan.wellness.R;

public final class ActivityPrivacyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAgree;

  @NonNull
  public final Button btnDecline;

  private ActivityPrivacyBinding(@NonNull LinearLayout rootView, @NonNull Button btnAgree,
      @NonNull Button btnDecline) {
    this.rootView = rootView;
    this.btnAgree = btnAgree;
    this.btnDecline = btnDecline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root receives no layout parameters derived from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens afterwards through addView, so passing a null parent with attachToParent
    // true throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacyBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.btn_agree;
      Button btnAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.btn_decline;
      Button btnDecline = ViewBindings.findChildViewById(rootView, id);
      if (btnDecline == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so bind requires a LinearLayout root even when
      // both buttons are present.
      return new ActivityPrivacyBinding((LinearLayout) rootView, btnAgree, btnDecline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
