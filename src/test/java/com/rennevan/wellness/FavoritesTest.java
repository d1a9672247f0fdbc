/*
 * The favorites job: a favorite saved on the server shows in MainActivity's favorites tab, a row
 * opens the detail screen, and its delete button removes it here and on the server.
 */
package com.rennevan.wellness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rennevan.wellness.data.model.FavoriteSyncModels;
import com.rennevan.wellness.data.remote.ApiService;
import com.rennevan.wellness.data.remote.NetworkClient;
import com.rennevan.wellness.data.repository.ContentRepository;
import com.rennevan.wellness.ui.MainActivity;
import com.rennevan.wellness.ui.detail.DetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

public class FavoritesTest extends AppTestBase {

    @Test
    public void favoritesTabListsOpensAndRemovesInStepWithTheServer() throws Exception {
        // Like the other tests in this class, it starts from SignIn.freshDevice's state.
        SignIn.freshDevice(app());
        ApiService api = NetworkClient.getApiService();
        // The favorite of classic 3 is placed on the server directly through the API, so the local
        // sync has to bring it down before the tab can list it.
        api.syncFavorites(new FavoriteSyncModels.SyncRequest(Collections.singletonList(
                new FavoriteSyncModels.FavoriteItem(3, 1000L)))).execute();
        AtomicBoolean synced = new AtomicBoolean();
        ContentRepository.getInstance(app()).sync(synced::set);
        await(synced::get);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.nav_favorites);
        RecyclerView list = main.findViewById(R.id.rv_favorites);
        await(() -> list.getAdapter().getItemCount() == 1);
        // Measuring and laying out the list makes its first view holder exist.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // While a row is listed, the empty message stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.tv_empty).getVisibility());

        row.performClick();
        // The row's click starts DetailActivity with the favorited classic's id as the extra.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra("classic_id", -1));

        // The delete button sits inside the row, so it is found from the row view and not from the
        // activity.
        row.findViewById(R.id.btn_favorite).performClick();
        // Once the last favorite is removed, the empty message shows again and the server list
        // must also drop to zero.
        await(() -> main.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        await(() -> serverFavorites(api) == 0);
    }

    /**
     * Rethrows an IOException as an AssertionError so that the await lambda needs no checked
     * exception.
     */
    private static int serverFavorites(ApiService api) {
        try {
            return api.getServerFavorites().execute().body().favorites.size();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
