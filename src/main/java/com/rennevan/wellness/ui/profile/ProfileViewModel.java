/*
 * Builds the multi-line profile summary from UserProfilePrefs and passes push-toggle and
 * clear-profile calls through to the same store. It uses the Application context, so no activity
 * is held.
 */
package com.rennevan.wellness.ui.profile;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.rennevan.wellness.data.local.UserProfilePrefs;

/** 个人中心 ViewModel：管理个人信息展示与推送开关 */
public class ProfileViewModel extends AndroidViewModel {

    public ProfileViewModel(@NonNull Application app) {
        super(app);
    }

    /** 获取个人信息摘要（多行文本） */
    public String getProfileSummary() {
        Application app = getApplication();
        StringBuilder sb = new StringBuilder();
        // Each getter's result is checked with isEmpty without a null check, so these getters must
        // return non-null strings.
        String age     = UserProfilePrefs.getAgeGroup(app);
        String gender  = UserProfilePrefs.getGender(app);
        String health  = UserProfilePrefs.getHealthConcerns(app);
        String life    = UserProfilePrefs.getLifestyleHabits(app);
        String occup   = UserProfilePrefs.getHealthOccupations(app);
        String topics  = UserProfilePrefs.getWellnessTopics(app);

        // Each non-empty field adds one labelled line, always in this order, and empty fields are
        // skipped. For example, with only age "30-39" and gender "女" set, the output is
        // "年龄段：30-39\n性别：女".
        if (!age.isEmpty())    sb.append("年龄段：").append(age).append("\n");
        if (!gender.isEmpty()) sb.append("性别：").append(gender).append("\n");
        if (!health.isEmpty()) sb.append("关注健康问题：").append(health).append("\n");
        if (!life.isEmpty())   sb.append("生活习惯/嗜好：").append(life).append("\n");
        if (!occup.isEmpty())  sb.append("职业健康影响：").append(occup).append("\n");
        if (!topics.isEmpty()) sb.append("养生建议主题：").append(topics).append("\n");

        // trim removes the trailing newline from the last line. When nothing has been filled in,
        // the placeholder is returned instead.
        return sb.length() > 0 ? sb.toString().trim() : "尚未填写个人信息";
    }

    public boolean isPushEnabled() {
        return UserProfilePrefs.isPushEnabled(getApplication());
    }

    public void setPushEnabled(boolean enabled) {
        UserProfilePrefs.setPushEnabled(getApplication(), enabled);
    }

    /**
     * Only the stored data is removed, so callers must read the summary again to update what is
     * shown.
     */
    public void clearProfile() {
        UserProfilePrefs.clearProfileData(getApplication());
    }
}
