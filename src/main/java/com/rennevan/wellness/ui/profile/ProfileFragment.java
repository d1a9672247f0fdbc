/*
 * Drives the profile tab. It shows a summary of the stored profile answers and a login section,
 * and opens push settings, onboarding, the about page, the user agreement, the read-only privacy
 * policy, a full sync and profile clearing. The summary text comes from ProfileViewModel and is
 * redrawn when the view is created, after clearing, and in onResume. The login section is filled
 * only by updateLoginUI from onResume. Logout is chained: push cleanup must call back before auth,
 * consent, alarms and notifications are cleared and the task is replaced by the welcome screen.
 */
package com.rennevan.wellness.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.rennevan.wellness.R;
import com.rennevan.wellness.data.local.AuthPrefs;
import com.rennevan.wellness.data.local.UserProfilePrefs;
import com.rennevan.wellness.data.repository.ContentRepository;
import com.rennevan.wellness.notification.AlarmScheduler;
import com.rennevan.wellness.notification.NotificationHelper;
import com.rennevan.wellness.push.XiaomiPushManager;
import com.rennevan.wellness.ui.about.AboutFragment;
import com.rennevan.wellness.ui.onboarding.OnboardingActivity;
import com.rennevan.wellness.ui.privacy.PrivacyActivity;
import com.rennevan.wellness.ui.push.PushSettingsActivity;
import com.rennevan.wellness.ui.welcome.WelcomeActivity;

public class ProfileFragment extends Fragment {

    private ProfileViewModel vm;
    private TextView tvSummary;

    // 登录状态相关 UI
    private View sectionLoggedIn;
    private ImageView ivUserAvatar;
    private TextView  tvLoginTime;
    private Button    btnLogout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // ViewModelProvider(this) scopes the ViewModel to this fragment rather than to the
        // activity, so it survives configuration changes but is not shared with other fragments.
        vm = new ViewModelProvider(this).get(ProfileViewModel.class);

        // ========== 个人信息摘要 ==========
        tvSummary = view.findViewById(R.id.tv_profile_summary);
        tvSummary.setText(vm.getProfileSummary());

        // ========== 登录状态区域 ==========
        sectionLoggedIn = view.findViewById(R.id.section_logged_in);
        ivUserAvatar    = view.findViewById(R.id.iv_user_avatar);
        tvLoginTime     = view.findViewById(R.id.tv_login_time);
        btnLogout       = view.findViewById(R.id.btn_logout);

        // 退出登录
        btnLogout.setOnClickListener(v -> new MaterialAlertDialogBuilder(requireContext())
                .setTitle("退出登录")
                .setMessage("退出后将返回登录页面，确定要退出吗？")
                .setPositiveButton("退出", (d, w) ->
                        // 先清理小米推送，完成后再清 AuthPrefs 并跳转
                        XiaomiPushManager.clearForSignedOutUser(requireContext(), () -> {
                            // fragment 可能已被移除，用 isAdded() 防护
                            if (!isAdded()) return;
                            // Login data and privacy consent are reset together, and both
                            // scheduled alarms and posted notifications are cancelled, so nothing
                            // from the signed-out session stays pending.
                            AuthPrefs.clear(requireContext());
                            UserProfilePrefs.setPrivacyAgreed(requireContext(), false);
                            AlarmScheduler.cancelAll(requireContext());
                            NotificationHelper.cancelAll(requireContext());

                            // 跳转到欢迎页，清空整个返回栈
                            Intent intent = new Intent(requireActivity(), WelcomeActivity.class);
                            // NEW_TASK together with CLEAR_TASK discards every activity in the
                            // current task, so pressing back from the welcome page cannot reach
                            // the profile again.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }))
                .setNegativeButton("取消", null)
                .show());

        // ========== 推送设置入口 ==========
        view.findViewById(R.id.row_push_settings).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), PushSettingsActivity.class)));

        // ========== 重新编辑个人信息 ==========
        view.findViewById(R.id.btn_edit_profile).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), OnboardingActivity.class)));

        // ========== 关于应用 ==========
        view.findViewById(R.id.btn_about).setOnClickListener(v ->
                requireActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, new AboutFragment())
                        .addToBackStack(null)
                        .commit());

        // ========== 用户协议 ==========
        view.findViewById(R.id.btn_user_agreement).setOnClickListener(v ->
                new MaterialAlertDialogBuilder(requireContext())
                        .setTitle("用户协议")
                        .setMessage(R.string.user_agreement_content)
                        .setPositiveButton("关闭", null)
                        .show());

        // ========== 隐私政策（仅供查阅）==========
        view.findViewById(R.id.btn_privacy).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), PrivacyActivity.class)
                        .putExtra("view_only", true)));

        // ========== 全量同步 ==========
        view.findViewById(R.id.btn_full_sync).setOnClickListener(v -> {
            Toast.makeText(requireContext(), "正在同步全部数据…", Toast.LENGTH_SHORT).show();
            // The final argument requests a full sync rather than an incremental one. The callback
            // is posted to the UI thread because the Toast must be shown there, and its result is
            // dropped if the user has left this screen by then.
            ContentRepository.getInstance(requireContext()).sync(
                    success -> v.post(() -> {
                        if (!isAdded()) return;
                        // Boolean.TRUE.equals treats a null result as failure instead of throwing
                        // while unboxing.
                        String msg = Boolean.TRUE.equals(success)
                                ? "同步完成" : "同步失败，请检查网络";
                        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show();
                    }),
                    /* fullSync= */ true
            );
        });

        // ========== 清除个人信息 ==========
        view.findViewById(R.id.btn_clear_profile).setOnClickListener(v ->
                new MaterialAlertDialogBuilder(requireContext())
                        .setTitle("清除个人信息")
                        .setMessage("确定要清除所有本地个人信息吗？此操作不可撤销。")
                        .setPositiveButton("清除", (d, w) -> {
                            // Re-reading the summary right after clearing shows the fallback text
                            // once every field is empty.
                            vm.clearProfile();
                            tvSummary.setText(vm.getProfileSummary());
                        })
                        .setNegativeButton("取消", null)
                        .show());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here picks up edits made in onboarding, which is opened from this screen, as
        // soon as the user returns.
        if (vm != null && tvSummary != null) tvSummary.setText(vm.getProfileSummary());
        updateLoginUI();
    }

    /**
     * Shows the logged-in section only when AuthPrefs reports a login, then fills in the time and
     * avatar. When logged out it only hides the section and leaves the earlier values in the
     * hidden views.
     */
    private void updateLoginUI() {
        // Returns early when the fragment is not attached, because requireContext would throw.
        if (getActivity() == null) return;
        Context ctx = requireContext();
        boolean loggedIn = AuthPrefs.isLoggedIn(ctx);

        sectionLoggedIn.setVisibility(loggedIn ? View.VISIBLE : View.GONE);

        if (loggedIn) {
            String loginTime = AuthPrefs.getLoginTime(ctx);
            // An empty login time gives a blank label rather than the prefix on its own.
            tvLoginTime.setText(loginTime.isEmpty() ? "" : ("登录于 " + loginTime));

            String avatarUrl = AuthPrefs.getAvatarUrl(ctx);
            if (avatarUrl != null && !avatarUrl.isEmpty()) {
                // Glide.with(this) ties the image load to this fragment's lifecycle, and
                // circleCrop draws the avatar as a circle.
                Glide.with(this).load(avatarUrl).circleCrop().into(ivUserAvatar);
            } else {
                // Without a stored URL the row falls back to the bundled logo.
                ivUserAvatar.setImageResource(R.drawable.logo_sswd);
            }
        }
    }
}
