/*
 * The home job: the header shows the current solar term and time period, today's recommendations
 * come from the synced classics, a pull to refresh syncs and adds fresh ones, and a card opens the
 * detail screen. With reminders off, the pull only explains itself. A screen rebuilt on another tab
 * switches back from it.
 */
package com.rennevan.wellness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rennevan.wellness.data.local.AuthPrefs;
import com.rennevan.wellness.data.local.UserProfilePrefs;
import com.rennevan.wellness.data.model.PushModels;
import com.rennevan.wellness.data.remote.NetworkClient;
import com.rennevan.wellness.data.repository.ContentRepository;
import com.rennevan.wellness.matching.SolarTermUtil;
import com.rennevan.wellness.ui.MainActivity;
import com.rennevan.wellness.ui.detail.DetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

public class HomeTest extends AppTestBase {

    @Test
    public void showsTodaysTermAndRecommendationsRefreshesAndOpensACard() throws Exception {
        // signedInMain syncs first, so the recommendations come from Room and not from an empty
        // database.
        MainActivity main = signedInMain(true);
        assertEquals(SolarTermUtil.getCurrentSolarTerm(), text(main, R.id.tv_solar_term));
        assertEquals(SolarTermUtil.getCurrentTimePeriod(), text(main, R.id.tv_time_period));
        RecyclerView list = main.findViewById(R.id.rv_recommendations);
        // The first load is expected to give two recommendations for today.
        await(() -> list.getAdapter().getItemCount() == 2);

        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh);
        // The refresh listener is called directly, in place of a real swipe gesture.
        pull(swipe);
        // Refreshing must end and add two fresh recommendations to the two already shown, giving
        // four.
        await(() -> !swipe.isRefreshing() && list.getAdapter().getItemCount() == 4);

        // Measuring and laying out the list makes the first card's view holder exist so it can be
        // clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
        // The first card opens the first id stored as today's recommendation for the signed-in
        // user; boxing the extra as Integer makes both sides objects that are compared with
        // equals.
        assertEquals(UserProfilePrefs.getTodayRecommendationIds(app(),
                AuthPrefs.getUserId(app())).get(0),
                (Integer) open.getIntExtra("classic_id", -1));
    }

    @Test
    public void withRemindersOffThePullOnlyExplains() throws Exception {
        // With reminders off on both the server and the device, pulling to refresh shows an
        // explaining toast and loads nothing.
        MainActivity main = signedInMain(false);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh);
        pull(swipe);
        assertEquals("当前已设置关闭提醒，刷新无效", ShadowToast.getTextOfLatestToast());
        // The recommendation list stays empty because no refresh ran.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rv_recommendations)).getAdapter().getItemCount());
    }

    @Test
    public void aRecreatedScreenSwitchesBackFromItsRestoredTab() throws Exception {
        SignIn.freshDevice(app());
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) screen.get().findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.nav_search);
        idle();
        // Recreating runs the full teardown and rebuild, with fragments restored from saved state.
        screen.recreate();
        MainActivity main = screen.get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.nav_home);
        idle();
        FragmentManager fragments = main.getSupportFragmentManager();
        // After the switch back, the restored home fragment must be visible and the restored
        // search fragment hidden.
        assertFalse(fragments.findFragmentByTag("home").isHidden());
        assertTrue(fragments.findFragmentByTag("search").isHidden());
    }

    private MainActivity signedInMain(boolean remindersOn) throws Exception {
        SignIn.freshDevice(app());
        PushModels.PushSettingsRequest settings = new PushModels.PushSettingsRequest();
        settings.pushEnabled = remindersOn;
        // The server's push setting and the local flag are set to the same value, so both sides
        // agree before the screen reads either.
        NetworkClient.getApiService().updatePushSettings(settings).execute();
        UserProfilePrefs.setPushEnabled(app(), remindersOn);
        AtomicBoolean synced = new AtomicBoolean();
        ContentRepository.getInstance(app()).sync(synced::set);
        // The activity is built only after the sync ends, so its first recommendation load sees
        // the synced classics.
        await(synced::get);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** What the user's pull gesture ends in: the layout's refresh listener is told. */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // This reflection depends on the library's private field name; if the field is renamed,
        // getDeclaredField throws NoSuchFieldException and the test fails.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private static String text(MainActivity main, int id) {
        // Returns the text shown in a TextView as a plain string, so it can be compared with a
        // computed value.
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
