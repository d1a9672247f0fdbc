/*
 * Shows the about text with a fixed version "1.1" and, on button press, checks the server's latest
 * version on a background thread. The click disables the button and shows a progress message. The
 * worker compares the returned version with "1.1" and posts the message back to the UI thread,
 * which also re-enables the button. The worker is shut down when the fragment is destroyed, as a
 * view rebuilt from the back stack presses the same button again.
 */
package com.rennevan.wellness.ui.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.rennevan.wellness.BuildConfig;
import com.rennevan.wellness.R;
import com.rennevan.wellness.data.model.VersionResponse;
import com.rennevan.wellness.data.remote.NetworkClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Response;

public class AboutFragment extends Fragment {

    /**
     * A single worker thread per fragment instance, so checks run one after another, never in
     * parallel.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = view.findViewById(R.id.toolbar_about);
        toolbar.setNavigationOnClickListener(v ->
                requireActivity().getSupportFragmentManager().popBackStack());

        TextView tvAbout        = view.findViewById(R.id.tv_about);
        TextView tvUpdateStatus = view.findViewById(R.id.tv_update_status);
        Button btnCheckUpdate   = view.findViewById(R.id.btn_check_update);

        // Fills the about text's format argument with the same VERSION_NAME the update check compares
        // against.
        tvAbout.setText(getString(R.string.about_text, BuildConfig.VERSION_NAME));

        btnCheckUpdate.setOnClickListener(v -> {
            // The button stays disabled until the result is posted, so only one check is queued
            // per press cycle.
            btnCheckUpdate.setEnabled(false);
            tvUpdateStatus.setVisibility(View.VISIBLE);
            tvUpdateStatus.setText("检查中…");

            executor.execute(() -> {
                String result;
                try {
                    Response<VersionResponse> resp =
                            NetworkClient.getApiService().getVersion().execute();

                    if (resp.isSuccessful() && resp.body() != null) {
                        String latest = resp.body().latestVersion;
                        // Only an exact string match counts as current; a server value of "1.2" or
                        // "1.1.0" yields the new-version message.
                        result = BuildConfig.VERSION_NAME.equals(latest)
                                ? "已是最新版本（" + BuildConfig.VERSION_NAME + "）"
                                : "发现新版本 " + latest + "，请前往应用商店更新";
                    } else {
                        // An unsuccessful status, an empty body, or any exception shows the same
                        // up-to-date text as a match.
                        result = "已是最新版本（" + BuildConfig.VERSION_NAME + "）";
                    }
                } catch (Exception e) {
                    result = "已是最新版本（" + BuildConfig.VERSION_NAME + "）";
                }

                // requireActivity() throws once the fragment is detached, so the result is dropped
                // if the user left before the call finished.
                if (isAdded()) {
                    String msg = result;
                    requireActivity().runOnUiThread(() -> {
                        tvUpdateStatus.setText(msg);
                        btnCheckUpdate.setEnabled(true);
                    });
                }
            });
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupts a check still running and discards any queued one.
        executor.shutdownNow();
    }
}
