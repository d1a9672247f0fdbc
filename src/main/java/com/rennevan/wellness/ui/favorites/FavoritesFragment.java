/*
 * Shows favorited entries in a list, using the shared card adapter in its favorites mode.
 * Observers on the ViewModel feed the adapter and switch between the list and an empty-state
 * message. Tapping a row opens the detail screen with the entry's id; tapping the row's button
 * removes the entry from favorites.
 */
package com.rennevan.wellness.ui.favorites;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennevan.wellness.R;
import com.rennevan.wellness.data.local.entity.Classic;
import com.rennevan.wellness.ui.detail.DetailActivity;
import com.rennevan.wellness.ui.home.ClassicAdapter;

/**
 * 收藏页。展示所有收藏的经典条目。
 */
public class FavoritesFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorites, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to this fragment, so the ViewModel and its favorites LiveData survive
        // configuration changes.
        FavoritesViewModel vm = new ViewModelProvider(this).get(FavoritesViewModel.class);

        RecyclerView rv = view.findViewById(R.id.rv_favorites);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));

        ClassicAdapter adapter = new ClassicAdapter();
        // Favorites mode turns each row's button into a red delete icon instead of a star.
        adapter.setMode(ClassicAdapter.Mode.FAVORITES);
        rv.setAdapter(adapter);

        // 点击条目进入详情
        adapter.setListener(new ClassicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Classic c) {
                Intent intent = new Intent(
                        getActivity(), DetailActivity.class);
                intent.putExtra("classic_id", c.id);
                startActivity(intent);
            }

            @Override
            public void onFavoriteClick(Classic c) {
                // 取消收藏
                vm.removeFavorite(c.id);
                Toast.makeText(requireContext(), "已从收藏中移除", Toast.LENGTH_SHORT).show();
            }
        });

        TextView tvEmpty = view.findViewById(R.id.tv_empty);
        // Observing with the view lifecycle owner drops these observers when the view is
        // destroyed, so a recreated view does not push updates into old views.
        vm.favorites.observe(getViewLifecycleOwner(), list -> adapter.submitList(list));
        vm.isEmpty().observe(getViewLifecycleOwner(), empty -> {
            // The list and the empty message are toggled together, so exactly one of them is
            // visible.
            tvEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
            rv.setVisibility(empty ? View.GONE : View.VISIBLE);
        });
    }
}
