/*
 * Binds a small list row from R.layout.item_related. inflate loads it, and bind finds two text
 * views under the LinearLayout root by id and builds the binding, throwing with the missing id's
 * name if either is absent.
 */
package com.rennevan.wellness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rennevan.wellness.R;

/**
 * 关联条目列表项
 */
public final class ItemRelatedBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvRelatedSource;

  @NonNull
  public final TextView tvRelatedText;

  private ItemRelatedBinding(@NonNull LinearLayout rootView, @NonNull TextView tvRelatedSource,
      @NonNull TextView tvRelatedText) {
    this.rootView = rootView;
    this.tvRelatedSource = tvRelatedSource;
    this.tvRelatedText = tvRelatedText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRelatedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRelatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind gets the row's root; parent only provides
    // LayoutParams, and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_related, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRelatedBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id still in "id".
    int id;
    // tv_related_source is checked first, so if both views are missing the error names
    // tv_related_source.
    missingId: {
      id = R.id.tv_related_source;
      TextView tvRelatedSource = ViewBindings.findChildViewById(rootView, id);
      if (tvRelatedSource == null) {
        break missingId;
      }

      id = R.id.tv_related_text;
      TextView tvRelatedText = ViewBindings.findChildViewById(rootView, id);
      if (tvRelatedText == null) {
        break missingId;
      }

      // Throws ClassCastException if the row's root is not a LinearLayout.
      return new ItemRelatedBinding((LinearLayout) rootView, tvRelatedSource, tvRelatedText);
    }
    // Turns the failed int id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
