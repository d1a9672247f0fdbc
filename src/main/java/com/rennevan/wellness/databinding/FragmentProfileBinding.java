/*
 * Binds the profile screen layout to typed view references. inflate loads
 * R.layout.fragment_profile and passes its root to bind. bind looks up twelve child views by id,
 * then either builds the binding through the private constructor or throws, naming the first
 * missing id. Every field is final and non-null, so the binding holds no changing state.
 */
package com.rennevan.wellness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rennevan.wellness.R;

/**
 * 我的页面 — 用户信息、退出登录、关于与合规
 */
public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, whose ScrollView return type narrows the View
   * that ViewBinding declares, so callers need no cast.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Like every public view field here, this is set once by the constructor from a lookup that bind
   * has already checked, so it is never null once the binding exists.
   */
  @NonNull
  public final Button btnAbout;

  @NonNull
  public final Button btnClearProfile;

  @NonNull
  public final Button btnEditProfile;

  @NonNull
  public final Button btnFullSync;

  @NonNull
  public final Button btnLogout;

  @NonNull
  public final Button btnPrivacy;

  @NonNull
  public final Button btnUserAgreement;

  @NonNull
  public final ImageView ivUserAvatar;

  @NonNull
  public final LinearLayout rowPushSettings;

  @NonNull
  public final LinearLayout sectionLoggedIn;

  @NonNull
  public final TextView tvLoginTime;

  @NonNull
  public final TextView tvProfileSummary;

  /**
   * Private, so the only way to get an instance is bind, called directly or through inflate; the
   * constructor stores its arguments without checking them.
   */
  private FragmentProfileBinding(@NonNull ScrollView rootView, @NonNull Button btnAbout,
      @NonNull Button btnClearProfile, @NonNull Button btnEditProfile,
      @NonNull Button btnFullSync, @NonNull Button btnLogout, @NonNull Button btnPrivacy,
      @NonNull Button btnUserAgreement, @NonNull ImageView ivUserAvatar,
      @NonNull LinearLayout rowPushSettings, @NonNull LinearLayout sectionLoggedIn,
      @NonNull TextView tvLoginTime, @NonNull TextView tvProfileSummary) {
    this.rootView = rootView;
    this.btnAbout = btnAbout;
    this.btnClearProfile = btnClearProfile;
    this.btnEditProfile = btnEditProfile;
    this.btnFullSync = btnFullSync;
    this.btnLogout = btnLogout;
    this.btnPrivacy = btnPrivacy;
    this.btnUserAgreement = btnUserAgreement;
    this.ivUserAvatar = ivUserAvatar;
    this.rowPushSettings = rowPushSettings;
    this.sectionLoggedIn = sectionLoggedIn;
    this.tvLoginTime = tvLoginTime;
    this.tvProfileSummary = tvProfileSummary;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes get no parent LayoutParams, so the caller must
    // supply params when adding the root somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout's own root rather than the
    // parent; parent, if given, only supplies LayoutParams for that root.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing view throws with the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id still in "id".
    int id;
    // Lookups run in a fixed order and stop at the first miss: if btn_about and btn_logout were
    // both absent, only btn_about would be reported.
    missingId: {
      id = R.id.btn_about;
      // findChildViewById searches the views below rootView and returns null when no child carries
      // the id.
      Button btnAbout = ViewBindings.findChildViewById(rootView, id);
      if (btnAbout == null) {
        break missingId;
      }

      id = R.id.btn_clear_profile;
      Button btnClearProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnClearProfile == null) {
        break missingId;
      }

      id = R.id.btn_edit_profile;
      Button btnEditProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnEditProfile == null) {
        break missingId;
      }

      id = R.id.btn_full_sync;
      Button btnFullSync = ViewBindings.findChildViewById(rootView, id);
      if (btnFullSync == null) {
        break missingId;
      }

      id = R.id.btn_logout;
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btn_privacy;
      Button btnPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (btnPrivacy == null) {
        break missingId;
      }

      id = R.id.btn_user_agreement;
      Button btnUserAgreement = ViewBindings.findChildViewById(rootView, id);
      if (btnUserAgreement == null) {
        break missingId;
      }

      id = R.id.iv_user_avatar;
      ImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.row_push_settings;
      LinearLayout rowPushSettings = ViewBindings.findChildViewById(rootView, id);
      if (rowPushSettings == null) {
        break missingId;
      }

      id = R.id.section_logged_in;
      LinearLayout sectionLoggedIn = ViewBindings.findChildViewById(rootView, id);
      if (sectionLoggedIn == null) {
        break missingId;
      }

      id = R.id.tv_login_time;
      TextView tvLoginTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginTime == null) {
        break missingId;
      }

      id = R.id.tv_profile_summary;
      TextView tvProfileSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileSummary == null) {
        break missingId;
      }

      // The cast needs the layout root to be a ScrollView; any other root type throws
      // ClassCastException here, after every lookup has passed.
      return new FragmentProfileBinding((ScrollView) rootView, btnAbout, btnClearProfile,
          btnEditProfile, btnFullSync, btnLogout, btnPrivacy, btnUserAgreement, ivUserAvatar,
          rowPushSettings, sectionLoggedIn, tvLoginTime, tvProfileSummary);
    }
    // getResourceName turns the int id into its package:type/name text, so the message shows the
    // view's id name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
