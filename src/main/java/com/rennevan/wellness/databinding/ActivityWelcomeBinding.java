/*
 * Binds the welcome screen layout to nine typed view fields. inflate creates the tree from its
 * layout resource and hands it to bind, which finds each child by id and passes them with the root
 * to the private constructor. A missing id stops binding with a NullPointerException naming it, so
 * callers never receive a partly filled instance.
 */
package com.rennevan.wellness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rennevan.wellness.R;

public final class ActivityWelcomeBinding implements ViewBinding {
  /**
   * Held privately; getRoot returns it typed as LinearLayout, matching the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnEnter;

  @NonNull
  public final Button btnOaidLogin;

  @NonNull
  public final Button btnSkip;

  @NonNull
  public final Button btnWechatLogin;

  @NonNull
  public final CheckBox cbPrivacy;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivUserAvatar;

  @NonNull
  public final LinearLayout sectionLoggedIn;

  @NonNull
  public final TextView tvPrivacyLink;

  /**
   * Called only from bind with views already checked non-null. The four buttons share a type, as
   * do ivLogo and ivUserAvatar, so the argument order in that call must match this list.
   */
  private ActivityWelcomeBinding(@NonNull LinearLayout rootView, @NonNull Button btnEnter,
      @NonNull Button btnOaidLogin, @NonNull Button btnSkip, @NonNull Button btnWechatLogin,
      @NonNull CheckBox cbPrivacy, @NonNull ImageView ivLogo, @NonNull ImageView ivUserAvatar,
      @NonNull LinearLayout sectionLoggedIn, @NonNull TextView tvPrivacyLink) {
    this.rootView = rootView;
    this.btnEnter = btnEnter;
    this.btnOaidLogin = btnOaidLogin;
    this.btnSkip = btnSkip;
    this.btnWechatLogin = btnWechatLogin;
    this.cbPrivacy = cbPrivacy;
    this.ivLogo = ivLogo;
    this.ivUserAvatar = ivUserAvatar;
    this.sectionLoggedIn = sectionLoggedIn;
    this.tvPrivacyLink = tvPrivacyLink;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the root comes back detached and without layout params derived
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so inflate returns the layout root, which bind needs; with attach true it
    // would return parent instead. The view is added to parent below when asked.
    View root = inflater.inflate(R.layout.activity_welcome, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, otherwise
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWelcomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The order of lookups fixes which id is reported. With cb_privacy and tv_privacy_link both
    // absent, id is still R.id.cb_privacy at the break, and tv_privacy_link is never searched.
    missingId: {
      id = R.id.btn_enter;
      Button btnEnter = ViewBindings.findChildViewById(rootView, id);
      if (btnEnter == null) {
        break missingId;
      }

      id = R.id.btn_oaid_login;
      Button btnOaidLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnOaidLogin == null) {
        break missingId;
      }

      id = R.id.btn_skip;
      Button btnSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnSkip == null) {
        break missingId;
      }

      id = R.id.btn_wechat_login;
      Button btnWechatLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnWechatLogin == null) {
        break missingId;
      }

      id = R.id.cb_privacy;
      CheckBox cbPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (cbPrivacy == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.iv_user_avatar;
      ImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.section_logged_in;
      LinearLayout sectionLoggedIn = ViewBindings.findChildViewById(rootView, id);
      if (sectionLoggedIn == null) {
        break missingId;
      }

      id = R.id.tv_privacy_link;
      TextView tvPrivacyLink = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyLink == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; the cast throws ClassCastException if the
      // layout root is not a LinearLayout.
      return new ActivityWelcomeBinding((LinearLayout) rootView, btnEnter, btnOaidLogin, btnSkip,
          btnWechatLogin, cbPrivacy, ivLogo, ivUserAvatar, sectionLoggedIn, tvPrivacyLink);
    }
    // Turns the last id tried, which is the missing one, into its resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
