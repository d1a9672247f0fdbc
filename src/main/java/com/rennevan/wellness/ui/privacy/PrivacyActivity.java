/*
 * Shows the privacy policy in one of two modes, chosen by the "view_only" intent extra. In
 * read-only mode the single button just closes the screen. In consent mode, agreeing stores the
 * consent flag and opens onboarding, and declining closes the app's activity stack.
 */
package com.rennevan.wellness.ui.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.rennevan.wellness.R;
import com.rennevan.wellness.data.local.UserProfilePrefs;
import com.rennevan.wellness.ui.onboarding.OnboardingActivity;

/**
 * 隐私政策页：
 * - view_only=true：从 Profile 进入，仅供查阅，"关闭"按钮直接返回
 * - 默认：首次进入，"同意"后将同意状态写入本地并进入引导流程
 */
public class PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        // A missing extra defaults to false, so a plain launch gets the consent mode.
        boolean viewOnly = getIntent().getBooleanExtra("view_only", false);

        Button btnAgree   = findViewById(R.id.btn_agree);
        Button btnDecline = findViewById(R.id.btn_decline);

        if (viewOnly) {
            // 仅供查阅模式：只显示关闭按钮
            btnAgree.setText("关闭");
            btnDecline.setVisibility(View.GONE);
            btnAgree.setOnClickListener(v -> finish());
        } else {
            // 首次同意模式
            btnAgree.setOnClickListener(v -> {
                // 写入隐私同意
                UserProfilePrefs.setPrivacyAgreed(this, true);
                // 同意后走 onboarding 流程
                startActivity(new Intent(this, OnboardingActivity.class));
                // Finishing after starting onboarding keeps this screen off the back stack, so
                // pressing back from onboarding does not return here.
                finish();
            });
            // finishAffinity closes this activity and every activity below it in the task that
            // shares its affinity.
            btnDecline.setOnClickListener(v -> finishAffinity());
        }
    }
}
