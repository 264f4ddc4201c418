/*
 * Runs PollenNotificationWork once against the fixture server and checks that it posts a
 * notification exactly when the server's pollen reply contains one. The test first asks the same
 * endpoint for Seoul's coordinates to learn whether a notice is expected. It then polls the
 * notification manager while idling the main looper. setUp clears LocalDataStore's static instance
 * so that getInstance starts again for this test.
 */
package com.valdavia.weatherlibrary.pollen;

import static com.lantatix.fineadscreensdk.api.LockScreenFixtures.stand;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.google.gson.JsonObject;
import com.lantatix.fineadscreensdk.api.LockScreenFixtures;
import com.valdavia.weatherlibrary.activity.WeatherContentsActivity;
import com.valdavia.weatherlibrary.place.PlaceData;
import com.valdavia.weatherlibrary.util.LocalDataStore;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PollenNotificationWorkTest {
    private Context ctx;

    @BeforeClass
    public static void startServers() throws Exception {
        LockScreenFixtures.startServers();
    }

    @AfterClass
    public static void stopServers() {
        LockScreenFixtures.stopServers();
    }

    @Before
    public void setUp() throws Exception {
        ctx = ApplicationProvider.getApplicationContext();
        LockScreenFixtures.startTestWorkManager(ctx);
        LockScreenFixtures.clearStaticField(LocalDataStore.class, "sInstance");
    }

    /** The stand-in sends a pollen notice only in the pollen seasons; the work posts exactly when one comes. */
    @Test
    public void pollenNoticeIsPostedOnlyWhenTheServerSendsOne() throws Exception {
        // The current-location place uses the same coordinates as the query below, so the work
        // asks about the place the expectation was taken for.
        LocalDataStore.getInstance(ctx).insertPlaceData(
                new PlaceData(LocalDataStore.CUR_PLACE_KEY, "서울", null, "", 37.5636, 126.9976, "Asia/Seoul", false));
        JsonObject data = stand("pollen/notification", 37.5636, 126.9976).getAsJsonObject("data");
        // A reply without "notification" means no notice is expected, and the test then asserts
        // that nothing is posted.
        JsonObject notice = data.has("notification") ? data.getAsJsonObject("notification") : null;

        // get() waits for the worker's future. The notification may still be posted through the
        // main looper, hence the polling loop.
        TestListenableWorkerBuilder.from(ctx, PollenNotificationWork.class).build().startWork().get();
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = null;
        // The wait is 1.5 s when nothing is expected, long enough to catch a post that should not
        // happen, and up to 5 s when a notice is due.
        long end = System.currentTimeMillis() + (notice == null ? 1500 : 5000);
        while (n == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            n = Shadows.shadowOf(nm).getNotification(947355);
        }
        if (notice == null) {
            assertNull(n);
            return;
        }
        assertNotNull(n);
        // The title template's {LOCATION} placeholder is replaced with the place's address, e.g.
        // "{LOCATION} pollen" becomes "서울 pollen".
        assertEquals(notice.get("title").getAsString().replace("{LOCATION}", "서울"),
                n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Tapping the notification must open WeatherContentsActivity.
        assertEquals(WeatherContentsActivity.class.getName(),
                Shadows.shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

}
