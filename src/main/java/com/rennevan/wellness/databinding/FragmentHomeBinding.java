/*
 * Binds the home screen layout to twelve typed child views, among them two RecyclerViews, a
 * SwipeRefreshLayout and several text views. inflate builds the tree from its layout resource and
 * passes it to bind. bind finds every child by id before the private constructor stores them with
 * the root. If any id is absent, binding stops with a NullPointerException naming it, so a
 * returned instance has every field set.
 */
package com.rennevan.wellness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rennevan.wellness.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so a view of any class with this id satisfies bind; no narrower type is
   * required.
   */
  @NonNull
  public final View dividerLeft;

  @NonNull
  public final View dividerRight;

  @NonNull
  public final RelativeLayout headerBar;

  @NonNull
  public final RecyclerView rvPushedClassics;

  @NonNull
  public final RecyclerView rvRecommendations;

  /**
   * findChildViewById searches whole subtrees below the root, so this and the other fields can sit
   * at any depth in the layout.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvNetworkError;

  @NonNull
  public final TextView tvPushedEmpty;

  @NonNull
  public final TextView tvPushedSectionLabel;

  @NonNull
  public final TextView tvRecommendationsEmpty;

  @NonNull
  public final TextView tvSolarTerm;

  @NonNull
  public final TextView tvTimePeriod;

  /**
   * Only bind calls this. Several parameters share a type (two Views, two RecyclerViews, six
   * TextViews), so a mismatched order in the call would compile and bind the wrong views.
   */
  private FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull View dividerLeft,
      @NonNull View dividerRight, @NonNull RelativeLayout headerBar,
      @NonNull RecyclerView rvPushedClassics, @NonNull RecyclerView rvRecommendations,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tvNetworkError,
      @NonNull TextView tvPushedEmpty, @NonNull TextView tvPushedSectionLabel,
      @NonNull TextView tvRecommendationsEmpty, @NonNull TextView tvSolarTerm,
      @NonNull TextView tvTimePeriod) {
    this.rootView = rootView;
    this.dividerLeft = dividerLeft;
    this.dividerRight = dividerRight;
    this.headerBar = headerBar;
    this.rvPushedClassics = rvPushedClassics;
    this.rvRecommendations = rvRecommendations;
    this.swipeRefresh = swipeRefresh;
    this.tvNetworkError = tvNetworkError;
    this.tvPushedEmpty = tvPushedEmpty;
    this.tvPushedSectionLabel = tvPushedSectionLabel;
    this.tvRecommendationsEmpty = tvRecommendationsEmpty;
    this.tvSolarTerm = tvSolarTerm;
    this.tvTimePeriod = tvTimePeriod;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Same object that was passed to bind and cast there.
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so inflate returns the layout root rather than parent. The root still takes
    // layout params from parent when one is given.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, otherwise NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Twelve lookups run in a fixed order. If both tv_solar_term and tv_time_period are absent,
    // only tv_solar_term is named, since the break happens there first.
    missingId: {
      id = R.id.divider_left;
      // The search covers descendants of rootView but not rootView itself, so an id carried only
      // by the root would be reported as missing.
      View dividerLeft = ViewBindings.findChildViewById(rootView, id);
      if (dividerLeft == null) {
        break missingId;
      }

      id = R.id.divider_right;
      View dividerRight = ViewBindings.findChildViewById(rootView, id);
      if (dividerRight == null) {
        break missingId;
      }

      id = R.id.header_bar;
      RelativeLayout headerBar = ViewBindings.findChildViewById(rootView, id);
      if (headerBar == null) {
        break missingId;
      }

      id = R.id.rv_pushed_classics;
      RecyclerView rvPushedClassics = ViewBindings.findChildViewById(rootView, id);
      if (rvPushedClassics == null) {
        break missingId;
      }

      id = R.id.rv_recommendations;
      RecyclerView rvRecommendations = ViewBindings.findChildViewById(rootView, id);
      if (rvRecommendations == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tv_network_error;
      TextView tvNetworkError = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkError == null) {
        break missingId;
      }

      id = R.id.tv_pushed_empty;
      TextView tvPushedEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvPushedEmpty == null) {
        break missingId;
      }

      id = R.id.tv_pushed_section_label;
      TextView tvPushedSectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPushedSectionLabel == null) {
        break missingId;
      }

      id = R.id.tv_recommendations_empty;
      TextView tvRecommendationsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendationsEmpty == null) {
        break missingId;
      }

      id = R.id.tv_solar_term;
      TextView tvSolarTerm = ViewBindings.findChildViewById(rootView, id);
      if (tvSolarTerm == null) {
        break missingId;
      }

      id = R.id.tv_time_period;
      TextView tvTimePeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvTimePeriod == null) {
        break missingId;
      }

      // All twelve views were found; a root that is not a LinearLayout fails this cast with
      // ClassCastException.
      return new FragmentHomeBinding((LinearLayout) rootView, dividerLeft, dividerRight, headerBar,
          rvPushedClassics, rvRecommendations, swipeRefresh, tvNetworkError, tvPushedEmpty,
          tvPushedSectionLabel, tvRecommendationsEmpty, tvSolarTerm, tvTimePeriod);
    }
    // Reached only through a break, with id holding the first missing view's resource id;
    // getResourceName gives its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
