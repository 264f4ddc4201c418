package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantatix.util.RManager;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Shared steps of the settings, onboarding and permission screen tests. */
final class SdkTestSupport {
    private SdkTestSupport() {
    }

    /** The SDK's singletons hold the application of the test that made them: each test starts afresh. */
    static void resetSingletons() {
        String[][] fields = {
                {"com.lantatix.fineadscreensdk.api.ScreenAPI", "instance"},
                {"com.lantatix.fineadscreensdk.config.ConfigManager", "mInstance"},
                {"com.lantatix.fineadscreensdk.config.ConfigManager", "s_DBPath"},
                {"com.lantatix.fineadscreensdk.notice.AppNoticeManager", "instance"},
                {"com.lantatix.fineadscreensdk.OnBoardingManager", "mInstance"},
                {"com.lantatix.fineadscreensdk.util.ThemeUtil", "singleTone"},
                {"com.lantatix.fineadscreensdk.config.font.FineFontManager", "singleton"},
                {"com.ralvarel.english.db.AppDatabase", "singletone"},
                {"com.ralvarel.english.util.ScreenPreference", "mInstance"},
                {"com.ralvarel.english.util.ScreenPreferenceDB", "singletone"},
                {"com.ralvarel.english.util.TNotificationManager", "mNotificationManager"},
        };
        for (String[] f : fields) {
            try {
                java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        ReflectionHelpers.setStaticField(com.lantatix.fineadscreensdk.config.ConfigManager.class, "checkTime", 0L);
    }

    /** The TextView showing the string resource with this name, or null. */
    static TextView findText(Activity activity, String stringName) {
        ShadowLooper.idleMainLooper();
        String text = activity.getString(RManager.getStringID(activity, stringName));
        return findText(activity.getWindow().getDecorView(), text);
    }

    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown())
            return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the settings row whose title is the string resource with this name. */
    static void clickRow(Activity activity, String stringName) {
        TextView title = findText(activity, stringName);
        assertNotNull(stringName, title);
        View row = (View) title.getParent().getParent();
        row.performClick();
        ShadowLooper.idleMainLooper();
    }
}
