/*
 * Runs the home screen: a header with the current solar term and time period, a list of today's
 * pushed classics and a list of recommendations, all fed by LiveData from HomeViewModel.
 * onViewCreated gives each RecyclerView its own ClassicAdapter with one shared click listener. It
 * also observes the view model's lists, time labels, favorites, loading state and sync-failure
 * state. While the fragment is resumed, a main-thread Handler re-runs headerTick every minute, and
 * a local broadcast receiver forwards profile-change and append-card requests to the view model.
 * onPause stops both of these, and onDestroyView drops the view and adapter references.
 */
package com.rennevan.wellness.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rennevan.wellness.R;
import com.rennevan.wellness.data.local.UserProfilePrefs;
import com.rennevan.wellness.data.local.entity.Classic;
import com.rennevan.wellness.matching.SolarTermUtil;
import com.rennevan.wellness.ui.detail.DetailActivity;

import java.util.Map;
import java.util.Set;

public class HomeFragment extends Fragment {

    /**
     * Actions the receiver below listens for while resumed; other components send them through
     * LocalBroadcastManager.
     */
    public static final String ACTION_APPEND_PUSH_CARD = "com.rennevan.wellness.APPEND_PUSH_CARD";
    public static final String ACTION_PROFILE_CHANGED = "com.rennevan.wellness.PROFILE_CHANGED";

    private HomeViewModel viewModel;
    private TextView tvSolarTerm;
    private TextView tvTimePeriod;
    private ClassicAdapter pushedAdapter;
    private ClassicAdapter recommendationAdapter;
    /**
     * Bound to the main looper, so headerTick runs on the UI thread and may touch the text views.
     */
    private final Handler headerHandler = new Handler(Looper.getMainLooper());
    /**
     * Reschedules itself: each run refreshes the header, lets the view model re-check which day
     * and user its pushed list is for, then posts itself again 60 seconds later. onResume starts
     * it with an immediate post, and only removeCallbacks in onPause or onDestroyView stops it.
     */
    private final Runnable headerTick = new Runnable() {
        @Override
        public void run() {
            updateHeader();
            // Guards a tick that runs before onViewCreated has assigned the view model.
            if (viewModel != null) {
                viewModel.onMinuteTick();
            }
            headerHandler.postDelayed(this, 60_000L);
        }
    };

    /**
     * A profile change first reloads recommendations with new matches and then asks the view model
     * to rebuild today's reminder plan. An append request only rebuilds the plan.
     */
    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_PROFILE_CHANGED.equals(action)) {
                viewModel.refresh();
                viewModel.appendPushCard();
            } else if (ACTION_APPEND_PUSH_CARD.equals(action)) {
                viewModel.appendPushCard();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to this fragment, so the same view model and its loaded lists survive a view
        // being recreated while the fragment instance lives.
        viewModel = new ViewModelProvider(this).get(HomeViewModel.class);

        tvSolarTerm = view.findViewById(R.id.tv_solar_term);
        tvTimePeriod = view.findViewById(R.id.tv_time_period);
        updateHeader();

        RecyclerView rvPushedClassics = view.findViewById(R.id.rv_pushed_classics);
        RecyclerView rvRecommendations = view.findViewById(R.id.rv_recommendations);
        rvPushedClassics.setLayoutManager(new LinearLayoutManager(getContext()));
        rvRecommendations.setLayoutManager(new LinearLayoutManager(getContext()));
        pushedAdapter = new ClassicAdapter();
        recommendationAdapter = new ClassicAdapter();
        rvPushedClassics.setAdapter(pushedAdapter);
        rvRecommendations.setAdapter(recommendationAdapter);

        // One listener serves both adapters, so a card behaves the same in either list.
        ClassicAdapter.OnItemClickListener clickListener = createCardListener();
        pushedAdapter.setListener(clickListener);
        recommendationAdapter.setListener(clickListener);

        TextView tvPushedEmpty = view.findViewById(R.id.tv_pushed_empty);
        TextView tvRecommendationsEmpty = view.findViewById(R.id.tv_recommendations_empty);
        TextView tvNetworkError = view.findViewById(R.id.tv_network_error);

        viewModel.pushedTimeLabels.observe(getViewLifecycleOwner(),
                labels -> pushedAdapter.setCardTimeLabels(labels));
        // Labels are applied before submitList so that bound cards see the labels that belong to
        // this list; the view model posts the labels just before the list. A null or empty list
        // hides the RecyclerView and shows the empty-state text in its place.
        viewModel.pushedClassics.observe(getViewLifecycleOwner(), classics -> {
            Map<Integer, String> labels = viewModel.pushedTimeLabels.getValue();
            if (labels != null) {
                pushedAdapter.setCardTimeLabels(labels);
            }
            pushedAdapter.submitList(classics);
            boolean empty = classics == null || classics.isEmpty();
            tvPushedEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
            rvPushedClassics.setVisibility(empty ? View.GONE : View.VISIBLE);
        });

        viewModel.recommendationTimeLabels.observe(getViewLifecycleOwner(),
                labels -> recommendationAdapter.setCardTimeLabels(labels));
        viewModel.recommendations.observe(getViewLifecycleOwner(), classics -> {
            Map<Integer, String> labels = viewModel.recommendationTimeLabels.getValue();
            if (labels != null) {
                recommendationAdapter.setCardTimeLabels(labels);
            }
            recommendationAdapter.submitList(classics);
            boolean empty = classics == null || classics.isEmpty();
            tvRecommendationsEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
            rvRecommendations.setVisibility(empty ? View.GONE : View.VISIBLE);
        });

        viewModel.favoritedIds.observe(getViewLifecycleOwner(), ids -> {
            pushedAdapter.setFavoritedIds(ids);
            recommendationAdapter.setFavoritedIds(ids);
        });

        // The banner shows only for an exact TRUE; a null value hides it.
        viewModel.getSyncFailed().observe(getViewLifecycleOwner(), failed ->
                tvNetworkError.setVisibility(Boolean.TRUE.equals(failed) ? View.VISIBLE : View.GONE));

        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        // When push is disabled, the spinner is stopped at once and a toast is shown, because
        // refreshRecommendations would only post empty lists in that case. Otherwise a sync
        // starts, and the isLoading observer below stops the spinner when the sync callback posts
        // false.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (!viewModel.isPushEnabled()) {
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(requireContext(), "当前已设置关闭提醒，刷新无效", Toast.LENGTH_SHORT).show();
            } else {
                viewModel.syncAndRefresh();
            }
        });

        viewModel.getIsLoading().observe(getViewLifecycleOwner(), loading ->
                swipeRefreshLayout.setRefreshing(Boolean.TRUE.equals(loading)));
    }

    /**
     * A tap opens DetailActivity with the classic's id under the "classic_id" extra. A favorite
     * tap always calls addFavorite, even for an item that is already a favorite. The favorite set
     * is read only to pick the toast text, and a null set (no emission yet) counts as not
     * favorited.
     */
    private ClassicAdapter.OnItemClickListener createCardListener() {
        return new ClassicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Classic classic) {
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("classic_id", classic.id);
                startActivity(intent);
            }

            @Override
            public void onFavoriteClick(Classic classic) {
                Set<Integer> favoritedIds = viewModel.favoritedIds.getValue();
                boolean alreadyFavorited = favoritedIds != null && favoritedIds.contains(classic.id);
                viewModel.addFavorite(classic.id);
                Toast.makeText(requireContext(),
                        alreadyFavorited ? "已收藏过该箴言" : "已收藏",
                        Toast.LENGTH_SHORT).show();
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user counts as having a profile when at least one audience tag is stored; this is
        // read again on every resume and passed to both adapters.
        boolean hasUserProfile = !UserProfilePrefs.getAudienceTags(requireContext()).isEmpty();
        pushedAdapter.setHasUserProfile(hasUserProfile);
        recommendationAdapter.setHasUserProfile(hasUserProfile);
        // post rather than postDelayed, so the header updates immediately on return and the minute
        // cycle restarts from now.
        headerHandler.post(headerTick);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_APPEND_PUSH_CARD);
        filter.addAction(ACTION_PROFILE_CHANGED);
        // Registered only between onResume and onPause, so broadcasts sent while the fragment is
        // paused are not received.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(pushReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes both registrations made in onResume.
        headerHandler.removeCallbacks(headerTick);
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(pushReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears any pending tick, then releases the view and adapter references; updateHeader
        // checks the text views for null, so a stray tick does nothing.
        headerHandler.removeCallbacks(headerTick);
        tvSolarTerm = null;
        tvTimePeriod = null;
        pushedAdapter = null;
        recommendationAdapter = null;
    }

    /**
     * Reads the solar term and time period fresh on every call and skips the work once the views
     * are released.
     */
    private void updateHeader() {
        if (tvSolarTerm != null && tvTimePeriod != null) {
            tvSolarTerm.setText(SolarTermUtil.getCurrentSolarTerm());
            tvTimePeriod.setText(SolarTermUtil.getCurrentTimePeriod());
        }
    }
}
