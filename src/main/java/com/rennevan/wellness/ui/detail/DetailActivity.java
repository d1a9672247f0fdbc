/*
 * Shows one record chosen by the "classic_id" intent extra and plays audio for its text sections.
 * View-model observers drive the background image, the text sections, the favorite label and the
 * related list, whose items open another instance of this screen. Audio is downloaded with OkHttp
 * into the cache directory, then played from that file by a MediaPlayer under transient audio
 * focus. currentAudioCall, mediaPlayer, audioFocusRequest and currentPlayingButton together
 * describe the one active playback, and stopAudio clears them and restores every play icon.
 */
package com.rennevan.wellness.ui.detail;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.rennevan.wellness.R;
import com.rennevan.wellness.data.local.entity.Classic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DetailActivity extends AppCompatActivity {

    private static final String TAG = "DetailActivity";

    private DetailViewModel viewModel;
    private Button btnFavorite;
    private ImageButton btnPlayOriginal;
    private ImageButton btnPlayTranslation;
    private ImageButton btnPlaySummary;
    private int classicId;
    /**
     * Local copy of the favorite state; it is set by a background lookup and flipped on each click
     * without waiting for the view model.
     */
    private boolean isFavorited = false;
    private Classic currentClassic;
    private LiveData<Classic> classicLiveData;
    private MediaPlayer mediaPlayer;
    private OkHttpClient audioHttpClient;
    private Call currentAudioCall;
    /**
     * Button of the playback in progress (download or play); null means nothing is active, which
     * playDownloadedAudio checks before starting.
     */
    private ImageButton currentPlayingButton;
    private AudioManager audioManager;
    private AudioFocusRequest audioFocusRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // -1 marks a missing extra; finishing here leaves the buttons and audioManager null, which
        // is why resetPlayButtons and abandonAudioFocus null-check them when onStop still runs.
        classicId = getIntent().getIntExtra("classic_id", -1);
        if (classicId == -1) { finish(); return; }

        viewModel = new ViewModelProvider(this).get(DetailViewModel.class);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioHttpClient = new OkHttpClient();

        TextView tvOriginalText      = findViewById(R.id.tv_original_text);
        TextView tvLabelTranslation  = findViewById(R.id.tv_label_translation);
        LinearLayout layoutTranslationAudio = findViewById(R.id.layout_translation_audio);
        TextView tvTranslation       = findViewById(R.id.tv_translation);
        View layoutSummary           = findViewById(R.id.layout_summary);
        LinearLayout layoutSummaryAudio = findViewById(R.id.layout_summary_audio);
        TextView tvSummary           = findViewById(R.id.tv_summary);
        TextView tvSource            = findViewById(R.id.tv_source);
        LinearLayout layoutWellness  = findViewById(R.id.layout_wellness);
        TextView tvWellnessAdvice    = findViewById(R.id.tv_wellness_advice);
        TextView tvTags              = findViewById(R.id.tv_tags);
        btnFavorite                  = findViewById(R.id.btn_favorite);
        Button btnShare              = findViewById(R.id.btn_share);
        RecyclerView rvRelated       = findViewById(R.id.rv_related);
        ImageView ivBackground       = findViewById(R.id.iv_background);
        View vBgScrim                = findViewById(R.id.v_bg_scrim);
        btnPlayOriginal              = findViewById(R.id.btn_play_original);
        btnPlayTranslation           = findViewById(R.id.btn_play_translation);
        btnPlaySummary               = findViewById(R.id.btn_play_summary);

        // 有背景图地址时显示背景图与遮罩，否则隐藏
        viewModel.bgUrl.observe(this, url -> {
            if (url != null && !url.isEmpty()) {
                ivBackground.setVisibility(View.VISIBLE);
                vBgScrim.setVisibility(View.VISIBLE);
                Glide.with(this).load(url)
                        .transition(DrawableTransitionOptions.withCrossFade(300))
                        .into(ivBackground);
            } else {
                ivBackground.setVisibility(View.GONE);
                vBgScrim.setVisibility(View.GONE);
            }
        });

        RelatedAdapter relatedAdapter = new RelatedAdapter();
        rvRelated.setLayoutManager(new LinearLayoutManager(this));
        rvRelated.setAdapter(relatedAdapter);
        // The list does not handle nested scroll gestures itself and moves with its parent.
        rvRelated.setNestedScrollingEnabled(false);

        // Each related item starts a new instance of this activity on top of the current one, so
        // Back returns here.
        relatedAdapter.setListener(item -> {
            Intent intent = new Intent(this, DetailActivity.class);
            intent.putExtra("classic_id", item.id);
            startActivity(intent);
        });

        classicLiveData = viewModel.getClassic(classicId);
        classicLiveData.observe(this, classic -> {
            if (classic == null) return;
            currentClassic = classic;
            // Any new emission stops playback, so audio from the previous record does not continue
            // under the new text.
            stopAudio();

            tvOriginalText.setText(classic.originalText);

            boolean hasTranslation = classic.translation != null && !classic.translation.isEmpty();
            tvLabelTranslation.setVisibility(hasTranslation ? View.VISIBLE : View.GONE);
            layoutTranslationAudio.setVisibility(hasTranslation ? View.VISIBLE : View.GONE);
            if (hasTranslation) {
                tvTranslation.setText(classic.translation);
            }

            boolean hasSummary = classic.summary != null && !classic.summary.isEmpty();
            layoutSummary.setVisibility(hasSummary ? View.VISIBLE : View.GONE);
            layoutSummaryAudio.setVisibility(hasSummary ? View.VISIBLE : View.GONE);
            if (hasSummary) {
                tvSummary.setText(classic.summary);
            }

            // Joins book and section: bookName "A" with source "B" gives "A·B" and the label "——
            // A·B"; a null bookName with source "B" gives "·B"; both null gives an empty label.
            String book = (classic.bookName != null ? classic.bookName : "")
                    + (classic.source != null ? "·" + classic.source : "");
            tvSource.setText(book.isEmpty() ? "" : "—— " + book);

            boolean hasWellness = classic.wellnessAdvice != null && !classic.wellnessAdvice.isEmpty();
            layoutWellness.setVisibility(hasWellness ? View.VISIBLE : View.GONE);
            if (hasWellness) {
                tvWellnessAdvice.setText(classic.wellnessAdvice);
            }

            // Tags ["x", "y"] become "#x  #y"; the first "#" is added here and the rest come from
            // the separator.
            tvTags.setText(classic.tags != null && !classic.tags.isEmpty()
                    ? "#" + String.join("  #", classic.tags) : "");

            // The favorite lookup runs on its own thread, and the label is redrawn on the UI
            // thread once the flag is set; until then the button takes no tap that it would undo.
            btnFavorite.setEnabled(false);
            new Thread(() -> {
                isFavorited = viewModel.isFavorited(classicId);
                runOnUiThread(() -> { btnFavorite.setEnabled(true); updateFavoriteButton(); });
            }).start();

            viewModel.loadRelated(classicId, classic.tags);
        });

        viewModel.getRelated().observe(this, relatedAdapter::submitList);

        // Updates the label and toast from the flipped local flag right away rather than reading
        // the stored state back.
        btnFavorite.setOnClickListener(v -> {
            viewModel.toggleFavorite(classicId);
            isFavorited = !isFavorited;
            updateFavoriteButton();
            Toast.makeText(this, isFavorited ? "已收藏" : "已取消收藏", Toast.LENGTH_SHORT).show();
        });

        // Builds the share text from the original, the optional translation and the source label
        // in the same form as tvSource, then a fixed app signature.
        btnShare.setOnClickListener(v -> {
            if (currentClassic == null) return;
            String text = currentClassic.originalText;
            if (currentClassic.translation != null && !currentClassic.translation.isEmpty())
                text += "\n\n【白话解读】" + currentClassic.translation;
            String source = (currentClassic.bookName != null ? currentClassic.bookName : "")
                    + (currentClassic.source != null ? "·" + currentClassic.source : "");
            if (!source.isEmpty()) text += "\n—— " + source;
            text += "\n\n来自「上士闻道·养生箴言小贴士」App";
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(shareIntent, "分享箴言"));
        });

        // Each button passes its section type, which becomes part of both the download URL and the
        // cache file name.
        btnPlayOriginal.setOnClickListener(v -> playAudio("原文", btnPlayOriginal));
        btnPlayTranslation.setOnClickListener(v -> playAudio("译文", btnPlayTranslation));
        btnPlaySummary.setOnClickListener(v -> playAudio("简而言之", btnPlaySummary));
    }

    private void updateFavoriteButton() {
        if (btnFavorite != null) {
            btnFavorite.setText(isFavorited ? "★ 已收藏" : "☆ 收藏");
        }
    }

    /**
     * Toggles playback for one section: a tap on the button that is currently playing stops it.
     * Otherwise any previous download or player is released, focus is taken, the button shows the
     * stop icon, and the file is fetched asynchronously before playback starts on the UI thread.
     */
    private void playAudio(String type, ImageButton button) {
        if (currentClassic == null) return;
        // The stop-toggle requires an actual playing player; tapping the same button while its
        // file is still downloading cancels and restarts the download.
        if (button == currentPlayingButton && mediaPlayer != null && mediaPlayer.isPlaying()) {
            stopAudio();
            return;
        }

        releaseAudioPlayer();
        // If focus is denied, nothing is downloaded and no button is marked as playing.
        if (!requestAudioFocus()) return;

        currentPlayingButton = button;
        button.setImageResource(R.drawable.ic_audio_stop);

        String url = buildAudioUrl(type);
        File audioFile = buildAudioCacheFile(type);
        Request request = new Request.Builder().url(url).build();
        currentAudioCall = audioHttpClient.newCall(request);

        currentAudioCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A call cancelled by releaseAudioPlayer lands here; returning silently keeps it
                // from stopping a newer playback.
                if (call.isCanceled()) return;
                Log.e(TAG, "Audio download failed: " + url, e);
                runOnUiThread(() -> { if (!call.isCanceled()) stopAudio(); });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The try-with-resources closes the response and its body on every path, including
                // the early returns.
                try (response) {
                    if (!response.isSuccessful() || response.body() == null) {
                        Log.e(TAG, "Audio download HTTP error: " + url + ", code=" + response.code());
                        runOnUiThread(() -> { if (!call.isCanceled()) stopAudio(); });
                        return;
                    }

                    byte[] audioBytes = response.body().bytes();
                    // A zero-byte body is treated as a failure instead of being written and handed
                    // to the player.
                    if (audioBytes.length == 0) {
                        Log.e(TAG, "Audio download empty file: " + url);
                        runOnUiThread(() -> { if (!call.isCanceled()) stopAudio(); });
                        return;
                    }

                    // The cache file name depends only on id and type, so each download overwrites
                    // the earlier copy for that section.
                    try (FileOutputStream output = new FileOutputStream(audioFile)) {
                        output.write(audioBytes);
                    }
                    Log.d(TAG, "Audio downloaded: " + url + ", bytes=" + audioBytes.length);
                    // The player is created on the UI thread, where the callbacks that reset the
                    // buttons also run. A tap since then has cancelled this call, and its file is
                    // not played; the same holds for each stopAudio posted here.
                    runOnUiThread(() -> { if (!call.isCanceled()) playDownloadedAudio(type, audioFile); });
                } catch (IOException e) {
                    Log.e(TAG, "Audio download save failed: " + url, e);
                    runOnUiThread(() -> { if (!call.isCanceled()) stopAudio(); });
                }
            }
        });
    }

    private void playDownloadedAudio(String type, File audioFile) {
        // stopAudio clears currentPlayingButton, so if the user stopped or left while downloading,
        // the file is not played.
        if (currentPlayingButton == null) return;

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build());
        mediaPlayer.setVolume(1f, 1f);
        // Playback begins only when asynchronous preparation finishes.
        mediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
            Log.d(TAG, "Audio playback started: " + type + ", duration=" + mp.getDuration());
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            Log.d(TAG, "Audio playback completed: " + type);
            stopAudio();
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            Log.e(TAG, "Audio playback failed: " + type + ", what=" + what + ", extra=" + extra);
            stopAudio();
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });

        try {
            Log.d(TAG, "Loading downloaded audio: " + audioFile.getAbsolutePath());
            mediaPlayer.setDataSource(audioFile.getAbsolutePath());
            // Preparation runs off the UI thread; setDataSource errors are caught here, later ones
            // reach the error listener.
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "Audio loading exception: " + type, e);
            stopAudio();
        }
    }

    /**
     * The file part is "<id>_<type>.mp3", percent-encoded so the section type is safe in the path.
     */
    private String buildAudioUrl(String type) {
        return com.rennevan.wellness.BuildConfig.BASE_URL + "static/%E6%9D%A1%E6%96%87%E8%AF%AD%E9%9F%B3%E6%96%87%E4%BB%B6/"
                + urlEncode(currentClassic.id + "_" + type + ".mp3");
    }

    private String urlEncode(String value) {
        try {
            // URLEncoder encodes form style, turning a space into "+"; replacing it gives path
            // encoding, e.g. "a b" becomes "a+b" and then "a%20b". A literal "+" is already "%2B",
            // so the replace does not affect it.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Uses the same "<id>_<type>.mp3" name as the URL, unencoded, inside the app cache directory.
     */
    private File buildAudioCacheFile(String type) {
        String fileName = currentClassic.id + "_" + type + ".mp3";
        return new File(getCacheDir(), fileName);
    }

    /**
     * Also restores all three icons, as the button that showed the stop icon may be any of them.
     */
    private void stopAudio() {
        releaseAudioPlayer();
        resetPlayButtons();
    }

    /**
     * Cancels the download before releasing the player, so a pending callback sees a cancelled
     * call; focus is given back and the active button cleared without touching icons.
     */
    private void releaseAudioPlayer() {
        if (currentAudioCall != null) {
            currentAudioCall.cancel();
            currentAudioCall = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        abandonAudioFocus();
        currentPlayingButton = null;
    }

    private boolean requestAudioFocus() {
        // Without an AudioManager playback proceeds as if focus were granted.
        if (audioManager == null) return true;
        // Asks for transient focus that lets other apps keep playing at lower volume while this
        // clip runs.
        audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .build())
                .build();
        // Only an immediate grant counts; a delayed or failed result makes playAudio return
        // without downloading.
        return audioManager.requestAudioFocus(audioFocusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    private void abandonAudioFocus() {
        if (audioManager == null) return;
        // The stored request is released once and cleared, so a second call takes the legacy
        // branch instead.
        if (audioFocusRequest != null) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
            audioFocusRequest = null;
        } else {
            audioManager.abandonAudioFocus(null);
        }
    }

    private void resetPlayButtons() {
        if (btnPlayOriginal != null) btnPlayOriginal.setImageResource(R.drawable.ic_audio_play);
        if (btnPlayTranslation != null) btnPlayTranslation.setImageResource(R.drawable.ic_audio_play);
        if (btnPlaySummary != null) btnPlaySummary.setImageResource(R.drawable.ic_audio_play);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen cancels any download, releases the player and gives up focus.
        stopAudio();
    }

    @Override
    public boolean onSupportNavigateUp() { finish(); return true; }
}
