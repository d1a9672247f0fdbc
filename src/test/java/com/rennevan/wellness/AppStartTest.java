/*
 * The app's start under Robolectric: the launcher activity of the manifest comes up through the
 * real TCMApplication. It prints which activity is on top and the texts it shows, so this test is
 * also the README's start command.
 */
package com.rennevan.wellness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class AppStartTest extends AppTestBase {

    @Test
    public void launcherActivityStartsThroughTheApplication() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull(launch);
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        idle();

        assertEquals(TCMApplication.class, activity.getApplication().getClass());
        System.out.println("On top: " + activity.getClass().getSimpleName());
        System.out.println("Shows: " + visibleTexts(activity.getWindow().getDecorView()));
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) System.out.println("Starts next: " + next.getComponent().getClassName());
    }

    /** The texts of the visible TextViews (buttons and boxes included) under the view. */
    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts.addAll(visibleTexts(group.getChildAt(i)));
        }
        return texts;
    }
}
