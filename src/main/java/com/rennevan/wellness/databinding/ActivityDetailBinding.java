/*
 * Binds the activity_detail layout to typed fields. inflate builds the view tree and hands its
 * root to bind. bind looks up each of the 22 child views by id and either returns a binding that
 * holds them all or throws, naming the first id it could not find. The root must be a FrameLayout,
 * because bind casts it to one. Callers use getRoot as the content view and the public fields to
 * reach the buttons, text views, audio rows and related list.
 */
package com.rennevan.wellness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rennevan.wellness.R;

/**
 * Every field is final and is set once by the private constructor, which only bind calls.
 */
public final class ActivityDetailBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind fills it by casting the view it was given to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Callers need no null checks on the public fields, because bind builds no object when any one
   * of them is absent.
   */
  @NonNull
  public final Button btnFavorite;

  @NonNull
  public final ImageButton btnPlayOriginal;

  @NonNull
  public final ImageButton btnPlaySummary;

  @NonNull
  public final ImageButton btnPlayTranslation;

  @NonNull
  public final Button btnShare;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final LinearLayout layoutOriginalAudio;

  @NonNull
  public final LinearLayout layoutSummary;

  @NonNull
  public final LinearLayout layoutSummaryAudio;

  @NonNull
  public final LinearLayout layoutTranslationAudio;

  @NonNull
  public final LinearLayout layoutWellness;

  @NonNull
  public final RecyclerView rvRelated;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvLabelTranslation;

  @NonNull
  public final TextView tvOriginalText;

  @NonNull
  public final TextView tvSource;

  @NonNull
  public final TextView tvSummary;

  @NonNull
  public final TextView tvTags;

  @NonNull
  public final TextView tvToolbarTitle;

  @NonNull
  public final TextView tvTranslation;

  @NonNull
  public final TextView tvWellnessAdvice;

  @NonNull
  public final View vBgScrim;

  /**
   * Private, so an instance can only come from bind after all 22 lookups have succeeded. The
   * argument order matches the call in bind.
   */
  private ActivityDetailBinding(@NonNull FrameLayout rootView, @NonNull Button btnFavorite,
      @NonNull ImageButton btnPlayOriginal, @NonNull ImageButton btnPlaySummary,
      @NonNull ImageButton btnPlayTranslation, @NonNull Button btnShare,
      @NonNull ImageView ivBackground, @NonNull LinearLayout layoutOriginalAudio,
      @NonNull LinearLayout layoutSummary, @NonNull LinearLayout layoutSummaryAudio,
      @NonNull LinearLayout layoutTranslationAudio, @NonNull LinearLayout layoutWellness,
      @NonNull RecyclerView rvRelated, @NonNull Toolbar toolbar,
      @NonNull TextView tvLabelTranslation, @NonNull TextView tvOriginalText,
      @NonNull TextView tvSource, @NonNull TextView tvSummary, @NonNull TextView tvTags,
      @NonNull TextView tvToolbarTitle, @NonNull TextView tvTranslation,
      @NonNull TextView tvWellnessAdvice, @NonNull View vBgScrim) {
    this.rootView = rootView;
    this.btnFavorite = btnFavorite;
    this.btnPlayOriginal = btnPlayOriginal;
    this.btnPlaySummary = btnPlaySummary;
    this.btnPlayTranslation = btnPlayTranslation;
    this.btnShare = btnShare;
    this.ivBackground = ivBackground;
    this.layoutOriginalAudio = layoutOriginalAudio;
    this.layoutSummary = layoutSummary;
    this.layoutSummaryAudio = layoutSummaryAudio;
    this.layoutTranslationAudio = layoutTranslationAudio;
    this.layoutWellness = layoutWellness;
    this.rvRelated = rvRelated;
    this.toolbar = toolbar;
    this.tvLabelTranslation = tvLabelTranslation;
    this.tvOriginalText = tvOriginalText;
    this.tvSource = tvSource;
    this.tvSummary = tvSummary;
    this.tvTags = tvTags;
    this.tvToolbarTitle = tvToolbarTitle;
    this.tvTranslation = tvTranslation;
    this.tvWellnessAdvice = tvWellnessAdvice;
    this.vBgScrim = vBgScrim;
  }

  /**
   * Returns the same FrameLayout on every call. The narrower return type lets callers use it
   * without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached, and the caller places the returned root itself, for
    // example through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation; it is added afterwards. When attaching,
    // LayoutInflater returns the parent instead of the layout root, so this order makes bind
    // always receive the layout root.
    View root = inflater.inflate(R.layout.activity_detail, parent, false);
    // If attachToParent is true and parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * bind works on any view whose subtree holds these ids, not only one fresh from inflate. Each id
   * is searched among the descendants of rootView.
   */
  @NonNull
  public static ActivityDetailBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one ends the block
    // and its id is reported in the exception below.
    int id;
    missingId: {
      // Lookups run in field order. Suppose btn_favorite exists but btn_play_original does not: id
      // still holds btn_play_original at the break, and the message names it even if later views
      // are also missing.
      id = R.id.btn_favorite;
      // findChildViewById is generic. A view with the right id but the wrong class fails here with
      // ClassCastException, not with the missing-view message.
      Button btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.btn_play_original;
      ImageButton btnPlayOriginal = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayOriginal == null) {
        break missingId;
      }

      id = R.id.btn_play_summary;
      ImageButton btnPlaySummary = ViewBindings.findChildViewById(rootView, id);
      if (btnPlaySummary == null) {
        break missingId;
      }

      id = R.id.btn_play_translation;
      ImageButton btnPlayTranslation = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayTranslation == null) {
        break missingId;
      }

      id = R.id.btn_share;
      Button btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.iv_background;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.layout_original_audio;
      LinearLayout layoutOriginalAudio = ViewBindings.findChildViewById(rootView, id);
      if (layoutOriginalAudio == null) {
        break missingId;
      }

      id = R.id.layout_summary;
      LinearLayout layoutSummary = ViewBindings.findChildViewById(rootView, id);
      if (layoutSummary == null) {
        break missingId;
      }

      id = R.id.layout_summary_audio;
      LinearLayout layoutSummaryAudio = ViewBindings.findChildViewById(rootView, id);
      if (layoutSummaryAudio == null) {
        break missingId;
      }

      id = R.id.layout_translation_audio;
      LinearLayout layoutTranslationAudio = ViewBindings.findChildViewById(rootView, id);
      if (layoutTranslationAudio == null) {
        break missingId;
      }

      id = R.id.layout_wellness;
      LinearLayout layoutWellness = ViewBindings.findChildViewById(rootView, id);
      if (layoutWellness == null) {
        break missingId;
      }

      id = R.id.rv_related;
      RecyclerView rvRelated = ViewBindings.findChildViewById(rootView, id);
      if (rvRelated == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The view must be the androidx Toolbar class for this assignment to succeed.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_label_translation;
      TextView tvLabelTranslation = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelTranslation == null) {
        break missingId;
      }

      id = R.id.tv_original_text;
      TextView tvOriginalText = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalText == null) {
        break missingId;
      }

      id = R.id.tv_source;
      TextView tvSource = ViewBindings.findChildViewById(rootView, id);
      if (tvSource == null) {
        break missingId;
      }

      id = R.id.tv_summary;
      TextView tvSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvSummary == null) {
        break missingId;
      }

      id = R.id.tv_tags;
      TextView tvTags = ViewBindings.findChildViewById(rootView, id);
      if (tvTags == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_title;
      TextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      id = R.id.tv_translation;
      TextView tvTranslation = ViewBindings.findChildViewById(rootView, id);
      if (tvTranslation == null) {
        break missingId;
      }

      id = R.id.tv_wellness_advice;
      TextView tvWellnessAdvice = ViewBindings.findChildViewById(rootView, id);
      if (tvWellnessAdvice == null) {
        break missingId;
      }

      id = R.id.v_bg_scrim;
      // Typed as a plain View, so any view class with this id is accepted.
      View vBgScrim = ViewBindings.findChildViewById(rootView, id);
      if (vBgScrim == null) {
        break missingId;
      }

      // Reached only when all 22 lookups found a view. The cast throws ClassCastException if
      // rootView is not a FrameLayout.
      return new ActivityDetailBinding((FrameLayout) rootView, btnFavorite, btnPlayOriginal,
          btnPlaySummary, btnPlayTranslation, btnShare, ivBackground, layoutOriginalAudio,
          layoutSummary, layoutSummaryAudio, layoutTranslationAudio, layoutWellness, rvRelated,
          toolbar, tvLabelTranslation, tvOriginalText, tvSource, tvSummary, tvTags, tvToolbarTitle,
          tvTranslation, tvWellnessAdvice, vBgScrim);
    }
    // Runs only after a break. id still holds the last id tried, and getResourceName turns it into
    // a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // This exception means the layout lacks a view that the binding requires.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
