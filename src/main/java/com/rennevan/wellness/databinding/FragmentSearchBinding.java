/*
 * Binds the search screen layout to typed view references. inflate loads R.layout.fragment_search
 * and passes its root to bind, which finds six child views by id. bind then builds the binding, or
 * throws naming the first id it could not find; the root itself must be a LinearLayout. All fields
 * are final, so a binding never changes after bind returns.
 */
package com.rennevan.wellness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rennevan.wellness.R;

/**
 * 搜索页面
 */
public final class FragmentSearchBinding implements ViewBinding {
  /**
   * getRoot returns this as a LinearLayout, matching the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSearch;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final LinearLayout layoutPageButtons;

  @NonNull
  public final HorizontalScrollView pageScroll;

  @NonNull
  public final RecyclerView rvSearchResults;

  @NonNull
  public final TextView tvSearchEmpty;

  private FragmentSearchBinding(@NonNull LinearLayout rootView, @NonNull Button btnSearch,
      @NonNull EditText etSearch, @NonNull LinearLayout layoutPageButtons,
      @NonNull HorizontalScrollView pageScroll, @NonNull RecyclerView rvSearchResults,
      @NonNull TextView tvSearchEmpty) {
    this.rootView = rootView;
    this.btnSearch = btnSearch;
    this.etSearch = etSearch;
    this.layoutPageButtons = layoutPageButtons;
    this.pageScroll = pageScroll;
    this.rvSearchResults = rvSearchResults;
    this.tvSearchEmpty = tvSearchEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attaching; the root then has no LayoutParams from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the returned view is the layout root that bind expects.
    // Attaching, when asked, happens by hand below and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id still in "id".
    int id;
    // The order of lookups decides the error: with both et_search and rv_search_results missing,
    // id ends at et_search's value and that name is reported.
    missingId: {
      id = R.id.btn_search;
      Button btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.layout_page_buttons;
      LinearLayout layoutPageButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutPageButtons == null) {
        break missingId;
      }

      id = R.id.page_scroll;
      HorizontalScrollView pageScroll = ViewBindings.findChildViewById(rootView, id);
      if (pageScroll == null) {
        break missingId;
      }

      id = R.id.rv_search_results;
      RecyclerView rvSearchResults = ViewBindings.findChildViewById(rootView, id);
      if (rvSearchResults == null) {
        break missingId;
      }

      id = R.id.tv_search_empty;
      TextView tvSearchEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchEmpty == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException rather than the
      // missing-view error.
      return new FragmentSearchBinding((LinearLayout) rootView, btnSearch, etSearch,
          layoutPageButtons, pageScroll, rvSearchResults, tvSearchEmpty);
    }
    // id holds the first id that failed to resolve; getResourceName gives its name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
