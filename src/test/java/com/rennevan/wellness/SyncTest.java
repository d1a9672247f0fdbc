/*
 * The content sync job: the sync started once privacy is agreed fills Room from version 0 and
 * stores the server's version in SyncState; the next sync asks only for what changed since then.
 * Then the version check of the about screen (opened from the profile tab), again once its view is
 * rebuilt from the back stack, and the config check behind the detail screen's background.
 */
package com.rennevan.wellness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rennevan.wellness.data.local.AppDatabase;
import com.rennevan.wellness.data.local.UserProfilePrefs;
import com.rennevan.wellness.data.local.entity.Classic;
import com.rennevan.wellness.data.local.entity.SyncState;
import com.rennevan.wellness.data.repository.ContentRepository;
import com.rennevan.wellness.ui.MainActivity;
import com.rennevan.wellness.ui.detail.DetailViewModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class SyncTest extends AppTestBase {

    @Test
    public void firstSyncFillsRoomAndTheNextAsksForTheDelta() throws Exception {
        AppDatabase db = AppDatabase.getInstance(app());
        UserProfilePrefs.setPrivacyAgreed(app(), true);
        TCMApplication.initAfterPrivacyAgreed(app());
        await(() -> syncedVersion(db) == 2);
        assertEquals(6, (int) SignIn.offMain(() -> db.classicDao().count()));

        // Stored at version 1 with an empty table: only entry 6, at version 2, comes back.
        SignIn.offMain(() -> {
            db.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM classics");
            SyncState state = new SyncState();
            state.lastSyncVersion = 1;
            db.syncStateDao().save(state);
            return null;
        });
        AtomicReference<Boolean> result = new AtomicReference<>();
        ContentRepository.getInstance(app()).sync(result::set);
        await(() -> result.get() != null);
        assertTrue(result.get());
        List<Classic> left = SignIn.offMain(() -> db.classicDao().getAllSync());
        assertEquals(1, left.size());
        assertEquals(6, left.get(0).id);
        assertEquals(2, syncedVersion(db));
    }

    @Test
    public void versionAndConfigChecks() throws Exception {
        SignIn.freshDevice(app());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.nav_profile);
        idle();
        main.findViewById(R.id.btn_about).performClick();
        idle();
        main.findViewById(R.id.btn_check_update).performClick();
        TextView status = main.findViewById(R.id.tv_update_status);
        await(() -> !status.getText().toString().equals("检查中…"));
        assertEquals("已是最新版本（1.1）", status.getText().toString());
        // The about screen's view is rebuilt from the back stack and checks again.
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new Fragment()).addToBackStack(null).commit();
        idle();
        main.getSupportFragmentManager().popBackStack();
        idle();
        main.findViewById(R.id.btn_check_update).performClick();
        TextView again = main.findViewById(R.id.tv_update_status);
        await(() -> again.getText().toString().equals("已是最新版本（1.1）"));

        DetailViewModel detail = new DetailViewModel(app());
        await(() -> detail.bgUrl.getValue() != null);
        assertTrue(Arrays.asList(SERVER.baseUrl() + "static/bg_warm.jpg", SERVER.baseUrl() + "static/bg_cool.jpg")
                .contains(detail.bgUrl.getValue()));
    }

    private static int syncedVersion(AppDatabase db) {
        try {
            SyncState state = SignIn.offMain(() -> db.syncStateDao().get());
            return state == null ? -1 : state.lastSyncVersion;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
