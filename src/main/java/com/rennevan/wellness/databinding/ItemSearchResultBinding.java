/*
 * Binds one search result card from R.layout.item_search_result. inflate loads the card, and bind
 * resolves its four text views by id. bind then returns a binding whose final fields stay fixed,
 * or throws with the first missing id's name.
 */
package com.rennevan.wellness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rennevan.wellness.R;

/**
 * 搜索结果项
 */
public final class ItemSearchResultBinding implements ViewBinding {
  /**
   * The CardView root, handed out by getRoot.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView tvMatchedColumn;

  @NonNull
  public final TextView tvMatchedText;

  @NonNull
  public final TextView tvOriginal;

  @NonNull
  public final TextView tvSource;

  private ItemSearchResultBinding(@NonNull CardView rootView, @NonNull TextView tvMatchedColumn,
      @NonNull TextView tvMatchedText, @NonNull TextView tvOriginal, @NonNull TextView tvSource) {
    this.rootView = rootView;
    this.tvMatchedColumn = tvMatchedColumn;
    this.tvMatchedText = tvMatchedText;
    this.tvOriginal = tvOriginal;
    this.tvSource = tvSource;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the card's root gets no parent LayoutParams; pass a parent to keep them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the result is the card, not parent. addView below does the
    // attaching when asked, and parent must then not be null.
    View root = inflater.inflate(R.layout.item_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchResultBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id still in "id".
    int id;
    // Lookups go tv_matched_column, tv_matched_text, tv_original, tv_source; with the last two
    // missing, tv_original is reported.
    missingId: {
      id = R.id.tv_matched_column;
      TextView tvMatchedColumn = ViewBindings.findChildViewById(rootView, id);
      if (tvMatchedColumn == null) {
        break missingId;
      }

      id = R.id.tv_matched_text;
      TextView tvMatchedText = ViewBindings.findChildViewById(rootView, id);
      if (tvMatchedText == null) {
        break missingId;
      }

      id = R.id.tv_original;
      TextView tvOriginal = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginal == null) {
        break missingId;
      }

      id = R.id.tv_source;
      TextView tvSource = ViewBindings.findChildViewById(rootView, id);
      if (tvSource == null) {
        break missingId;
      }

      // The root must be a CardView or this cast throws ClassCastException.
      return new ItemSearchResultBinding((CardView) rootView, tvMatchedColumn, tvMatchedText,
          tvOriginal, tvSource);
    }
    // id is left at the view that was not found, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
