/*
 * Checks, under Robolectric, how the Analytics singleton forwards events to FirebaseAnalytics:
 * events sent before initialisation are not recorded, launching SplashActivity initialises it, and
 * JSON parameters become typed Bundle values. Each test reads back the recorded events through
 * last.
 */
package com.lantatix.fineadscreensdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lantatix.fineadscreensdk.api.LockScreenFixtures;

import weather.forecast.rain.radar.SplashActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Scans the recorded events from newest to oldest, so the latest event of that name wins when
     * a name is logged twice; gives null when none was recorded.
     */
    private static FirebaseAnalytics.LoggedEvent last(Application app, String name) {
        List<FirebaseAnalytics.LoggedEvent> events = FirebaseAnalytics.getInstance(app).getLoggedEvents();
        for (int i = events.size() - 1; i >= 0; i--) if (name.equals(events.get(i).name)) return events.get(i);
        return null;
    }

    @Before
    public void setUp() throws Exception {
        // Analytics is process-wide: start each test from a process where nothing initialised it
        LockScreenFixtures.clearStaticField(Analytics.class, "firebaseAnalytics");
    }

    /** The app's start readies analytics, so the weather screens' events are logged. */
    @Test
    public void afterTheAppStartsScreenEventsAreLogged() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Nothing has initialised Analytics yet, so this event is expected to go unrecorded and
        // the lookup below returns null.
        Analytics.INSTANCE.logEvent("DETAIL_WEATHERDETAIL_CLICK", new JSONObject("{\"type\":\"before\"}"));
        assertNull(last(app, "DETAIL_WEATHERDETAIL_CLICK"));

        // setup() drives the activity through create, start and resume, and that startup is what
        // initialises Analytics here.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Analytics.INSTANCE.logEvent("DETAIL_WEATHERDETAIL_CLICK", new JSONObject("{\"type\":\"after\"}"));
        assertEquals("after", last(app, "DETAIL_WEATHERDETAIL_CLICK").params.getString("type"));
    }

    /** A screen's event with JSON parameters arrives typed; a malformed parameter drops them all, not the event. */
    @Test
    public void screenEventsArriveWithTypedParameters() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Analytics.INSTANCE.initialize(app);
        Analytics.INSTANCE.setUserProperty("user_unit", "metric");
        assertEquals("metric", FirebaseAnalytics.getInstance(app).getUserProperty("user_unit"));

        // The string "2.5" under value is expected back as a double, the integer quantity as a
        // long, and each items element as a nested Bundle, as the assertions below check.
        Analytics.INSTANCE.logEvent("SETTINGS_WEATHER_UNIT_SET", new JSONObject(
                "{\"unit\":\"metric\",\"value\":\"2.5\",\"quantity\":3,\"items\":[{\"item_name\":\"a\",\"price\":1.5,\"quantity\":2}]}"));
        Bundle p = last(app, "SETTINGS_WEATHER_UNIT_SET").params;
        assertEquals("metric", p.getString("unit"));
        assertEquals(2.5, p.getDouble(FirebaseAnalytics.Param.VALUE), 0);
        assertEquals(3L, p.getLong(FirebaseAnalytics.Param.QUANTITY));
        Parcelable[] items = p.getParcelableArray(FirebaseAnalytics.Param.ITEMS);
        assertEquals(1.5, ((Bundle) items[0]).getDouble(FirebaseAnalytics.Param.PRICE), 0);
        assertEquals(2L, ((Bundle) items[0]).getLong(FirebaseAnalytics.Param.QUANTITY));

        // "many" cannot be read as a number for value, so the event is still logged but with an
        // empty Bundle rather than a partial one.
        Analytics.INSTANCE.logEvent("SETTINGS_MENU_CLICK", new JSONObject("{\"menu\":\"share\",\"value\":\"many\"}"));
        assertTrue(last(app, "SETTINGS_MENU_CLICK").params.isEmpty());

        // With no JSON argument the event carries a null Bundle, not an empty one.
        Analytics.INSTANCE.logEvent("ONBOARDING_START");
        assertNull(last(app, "ONBOARDING_START").params);
    }
}
