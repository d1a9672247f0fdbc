/*
 * The detail job: a synced classic is shown with its text and the classics that share a tag; the
 * favorite button adds and removes it in Room and on the server; a related row opens its detail;
 * the play button downloads the section's audio into the cache, plays it and shows play again when
 * it ends, or at once when the server has no audio, and a tap on another section plays only that
 * one; the seasonal background image is shown.
 */
package com.rennevan.wellness;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennevan.wellness.data.local.AppDatabase;
import com.rennevan.wellness.data.remote.NetworkClient;
import com.rennevan.wellness.data.repository.ContentRepository;
import com.rennevan.wellness.ui.detail.DetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DetailTest extends AppTestBase {

    @Test
    public void readsAClassicWithRelatedItemsFavoriteAndAudio() throws Exception {
        // Each test starts from whatever SignIn.freshDevice leaves behind, then runs a full
        // ContentRepository sync so that the classics are in Room before the screen opens.
        SignIn.freshDevice(app());
        AtomicBoolean synced = new AtomicBoolean();
        // sync reports its outcome through the callback, and the wait that follows only checks
        // that the callback received true.
        ContentRepository.getInstance(app()).sync(synced::set);
        await(synced::get);

        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(app(), DetailActivity.class).putExtra("classic_id", 1)).setup().get();
        TextView text = detail.findViewById(R.id.tv_original_text);
        // The text loads off the main thread, so the test waits for the expected opening
        // characters rather than reading the view at once.
        await(() -> text.getText().toString().startsWith("春三月"));
        RecyclerView related = detail.findViewById(R.id.rv_related);
        // Classic 1 is expected to share a tag with exactly one other classic, so the related list
        // settles at one row.
        await(() -> related.getAdapter() != null && related.getAdapter().getItemCount() == 1);

        Button favorite = detail.findViewById(R.id.btn_favorite);
        favorite.performClick();
        // The label changes on the click itself, before the server call ends, so it is asserted
        // directly; the server and Room states are awaited or read off the main thread.
        assertEquals("★ 已收藏", favorite.getText().toString());
        await(() -> serverFavoriteCount() == 1);
        // The DAO is queried through SignIn.offMain so that the Room read runs off the main
        // thread.
        assertTrue(SignIn.offMain(() -> AppDatabase.getInstance(app()).favoriteDao().isFavorite(1)));
        // A second click on the same button undoes the favorite in both places.
        favorite.performClick();
        await(() -> serverFavoriteCount() == 0);
        assertFalse(SignIn.offMain(() -> AppDatabase.getInstance(app()).favoriteDao().isFavorite(1)));

        // A RecyclerView only creates view holders once it is measured and laid out; without these
        // two calls findViewHolderForAdapterPosition returns null.
        related.measure(0, 0);
        related.layout(0, 0, 1080, 1920);
        related.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The related row opens classic 5. getNextStartedActivity also removes that intent, so
        // later checks do not see it again.
        assertEquals(5, shadowOf(detail).getNextStartedActivity().getIntExtra("classic_id", -1));

        List<MediaPlayer> players = new ArrayList<>();
        // The create listener records every MediaPlayer built from here on, which lets the tests
        // count the players and reach the one that is playing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ImageButton play = detail.findViewById(R.id.btn_play_original);
        play.performClick();
        // The icon changes to stop on the click itself, before the download ends;
        // getCreatedFromResId tells which drawable resource the button holds.
        assertEquals(R.drawable.ic_audio_stop, shadowOf(play.getDrawable()).getCreatedFromResId());
        await(() -> players.size() == 1 && players.get(0).isPlaying());
        // The cached file must match the stub server's file byte for byte, which shows that the
        // download wrote the whole body under the section's file name in the cache directory.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/static/条文语音文件/1_原文.mp3")),
                Files.readAllBytes(new File(app().getCacheDir(), "1_原文.mp3").toPath()));
        // Moving the main looper's clock 500 ms ahead lets the shadow player reach its end, and
        // the button is then expected to show play again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(R.drawable.ic_audio_play, shadowOf(play.getDrawable()).getCreatedFromResId());

        ImageView background = detail.findViewById(R.id.iv_background);
        // The seasonal background loads on its own, so the test only waits for some drawable to
        // appear.
        await(() -> background.getDrawable() != null);
    }

    @Test
    public void aClassicWithoutAudioShowsPlayAgain() throws Exception {
        SignIn.freshDevice(app());
        AtomicBoolean synced = new AtomicBoolean();
        ContentRepository.getInstance(app()).sync(synced::set);
        await(synced::get);

        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(app(), DetailActivity.class).putExtra("classic_id", 6)).setup().get();
        await(() -> ((TextView) detail.findViewById(R.id.tv_original_text)).length() > 0);
        ImageButton play = detail.findViewById(R.id.btn_play_original);
        play.performClick();
        assertEquals(R.drawable.ic_audio_stop, shadowOf(play.getDrawable()).getCreatedFromResId());
        // With no audio, the icon goes back to play without any player starting.
        await(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.ic_audio_play);
        // No cache file is left behind for the section whose download failed.
        assertFalse(new File(app().getCacheDir(), "6_原文.mp3").exists());
    }

    @Test
    public void aTapOnAnotherSectionDropsTheDownloadQueuedBeforeIt() throws Exception {
        SignIn.freshDevice(app());
        AtomicBoolean synced = new AtomicBoolean();
        ContentRepository.getInstance(app()).sync(synced::set);
        await(synced::get);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(app(), DetailActivity.class).putExtra("classic_id", 1)).setup().get();
        await(() -> ((TextView) detail.findViewById(R.id.tv_original_text)).length() > 0);

        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        detail.findViewById(R.id.btn_play_original).performClick();
        // The original's download ends and its play task waits on the main looper.
        File original = new File(app().getCacheDir(), "1_原文.mp3");
        long size = Files.size(Paths.get("stubs/server/static/条文语音文件/1_原文.mp3"));
        // This polls for up to 500 rounds of 20 ms, about ten seconds, until the cached original
        // reaches the stub's full size.
        for (int i = 0; i < 500 && original.length() != size; i++) Thread.sleep(20);
        // The extra 200 ms gives the finished download time to post its play task before the
        // second tap.
        Thread.sleep(200);
        detail.findViewById(R.id.btn_play_translation).performClick();
        // Only one player may appear: the original's queued play task must be dropped, so the
        // single player is the translation's.
        await(() -> players.size() == 1 && players.get(0).isPlaying());
        // The player's data source is compared as Robolectric's DataSource built from the cache
        // path of the translation file.
        assertEquals(DataSource.toDataSource(new File(app().getCacheDir(), "1_译文.mp3").getAbsolutePath()),
                shadowOf(players.get(0)).getDataSource());
    }

    private static int serverFavoriteCount() {
        // The call runs synchronously; an IOException is rethrown unchecked so that the helper can
        // be used inside the await lambdas.
        try {
            return NetworkClient.getApiService().getServerFavorites().execute().body().favorites.size();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
