/*
 * Exposes the repository's favorites LiveData and a derived emptiness flag, and removes a favorite
 * by toggling it in the repository.
 */
package com.rennevan.wellness.ui.favorites;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.rennevan.wellness.data.local.entity.Classic;
import com.rennevan.wellness.data.repository.ContentRepository;

import java.util.List;

import kotlin.jvm.functions.Function1;

public class FavoritesViewModel extends AndroidViewModel {

    public final LiveData<List<Classic>> favorites;

    public FavoritesViewModel(@NonNull Application app) {
        super(app);
        favorites = ContentRepository.getInstance(app).getFavorites();
    }

    public LiveData<Boolean> isEmpty() {
        // A null or empty list maps to true; each call builds a new mapped LiveData.
        return Transformations.map(favorites,
                (Function1<List<Classic>, Boolean>) list -> list == null || list.isEmpty());
    }

    public void removeFavorite(int classicId) {
        // Removes only, so a second quick tap on the same row cannot add the entry back.
        ContentRepository.getInstance(getApplication()).removeFavorite(classicId);
    }
}
