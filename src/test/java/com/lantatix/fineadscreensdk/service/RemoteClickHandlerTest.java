/*
 * For each notification-bar action, runs RemoteClickActivity on the intent it builds for that
 * action and returns which activity it launched.
 */
package com.lantatix.fineadscreensdk.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.lantatix.fineadscreensdk.activity.RemoteClickActivity;
import com.lantatix.fineadscreensdk.activity.ScreenSettingActivity;
import com.ralvarel.english.util.TNotificationManager;
import com.valdavia.weatherlibrary.activity.WeatherContentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weather.forecast.rain.radar.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class RemoteClickHandlerTest {

    /** A notification-bar button opens its screen through RemoteClickActivity, which then closes. */
    @Test
    public void notificationBarButtonsOpenTheirScreens() {
        assertEquals(WeatherContentsActivity.class.getName(), clickOpens(TNotificationManager.ACTION_TAB_WEATHER));
        assertEquals(ScreenSettingActivity.class.getName(), clickOpens(TNotificationManager.ACTION_SETTING_NOTIFICATION));
        // ACTION_APP_MAIN leads to the app's own splash screen.
        assertEquals(SplashActivity.class.getName(), clickOpens(TNotificationManager.ACTION_APP_MAIN));
    }

    private static String clickOpens(String action) {
        Context context = ApplicationProvider.getApplicationContext();
        // The third argument is null; the action alone picks the target.
        Intent click = RemoteClickActivity.getPendingIntent(context, action, null);
        Activity activity = Robolectric.buildActivity(RemoteClickActivity.class, click).setup().get();
        // The launch may be recorded on the activity's shadow or on the application's, so both are
        // checked, in that order.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) next = shadowOf((android.app.Application) context).getNextStartedActivity();
        // RemoteClickActivity must already be finishing after setup().
        assertEquals(true, activity.isFinishing());
        // Throws NullPointerException if neither shadow recorded a launch.
        return next.getComponent().getClassName();
    }
}
