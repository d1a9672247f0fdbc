/*
 * Binds one list item card, from R.layout.item_classic, to typed references for its favorite
 * button and eight text views. inflate with a parent gives the card LayoutParams from that parent
 * without attaching it. bind then checks each view by id and builds the binding, or throws naming
 * the first missing id. The binding keeps no state beyond its final view references, fixed for as
 * long as the instance exists.
 */
package com.rennevan.wellness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rennevan.wellness.R;

/**
 * 经典条目列表项
 */
public final class ItemClassicBinding implements ViewBinding {
  /**
   * The card root, returned typed as CardView by getRoot; bind casts the incoming view to that
   * type.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Public final fields are filled only by the constructor, with views that bind has already
   * found, so none is null.
   */
  @NonNull
  public final ImageButton btnFavorite;

  @NonNull
  public final TextView tvLabelOriginal;

  @NonNull
  public final TextView tvLabelTranslation;

  @NonNull
  public final TextView tvLabelWellness;

  @NonNull
  public final TextView tvOriginalText;

  @NonNull
  public final TextView tvTags;

  @NonNull
  public final TextView tvTimeSlot;

  @NonNull
  public final TextView tvTranslation;

  @NonNull
  public final TextView tvWellnessAdvice;

  /**
   * Private; bind is the sole caller, and only after all nine lookups succeed.
   */
  private ItemClassicBinding(@NonNull CardView rootView, @NonNull ImageButton btnFavorite,
      @NonNull TextView tvLabelOriginal, @NonNull TextView tvLabelTranslation,
      @NonNull TextView tvLabelWellness, @NonNull TextView tvOriginalText,
      @NonNull TextView tvTags, @NonNull TextView tvTimeSlot, @NonNull TextView tvTranslation,
      @NonNull TextView tvWellnessAdvice) {
    this.rootView = rootView;
    this.btnFavorite = btnFavorite;
    this.tvLabelOriginal = tvLabelOriginal;
    this.tvLabelTranslation = tvLabelTranslation;
    this.tvLabelWellness = tvLabelWellness;
    this.tvOriginalText = tvOriginalText;
    this.tvTags = tvTags;
    this.tvTimeSlot = tvTimeSlot;
    this.tvTranslation = tvTranslation;
    this.tvWellnessAdvice = tvWellnessAdvice;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemClassicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemClassicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the card itself rather than parent, so bind sees the
    // root it expects; parent only shapes the card's LayoutParams.
    View root = inflater.inflate(R.layout.item_classic, parent, false);
    // Attaching here needs parent to be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemClassicBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id still in "id".
    int id;
    // The first id that fails ends the search: if tv_tags and tv_translation were both missing,
    // tv_tags would be the one named.
    missingId: {
      id = R.id.btn_favorite;
      ImageButton btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.tv_label_original;
      TextView tvLabelOriginal = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelOriginal == null) {
        break missingId;
      }

      id = R.id.tv_label_translation;
      TextView tvLabelTranslation = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelTranslation == null) {
        break missingId;
      }

      id = R.id.tv_label_wellness;
      TextView tvLabelWellness = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelWellness == null) {
        break missingId;
      }

      id = R.id.tv_original_text;
      TextView tvOriginalText = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalText == null) {
        break missingId;
      }

      id = R.id.tv_tags;
      TextView tvTags = ViewBindings.findChildViewById(rootView, id);
      if (tvTags == null) {
        break missingId;
      }

      id = R.id.tv_time_slot;
      TextView tvTimeSlot = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeSlot == null) {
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

      // The cast needs the root to be a CardView; otherwise ClassCastException is thrown even
      // though every child was found.
      return new ItemClassicBinding((CardView) rootView, btnFavorite, tvLabelOriginal,
          tvLabelTranslation, tvLabelWellness, tvOriginalText, tvTags, tvTimeSlot, tvTranslation,
          tvWellnessAdvice);
    }
    // The int id becomes its resource name, so the error shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
