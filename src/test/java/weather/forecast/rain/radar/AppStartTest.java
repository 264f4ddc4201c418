/*
 * Checks what SplashActivity starts. It must go on to WeatherContentsActivity. With the fixture
 * servers up, it must start EnglishScreenService once the config arrives. Its retention step,
 * which raises the DAU flag, must run only until init is marked complete. setUp resets the SDK
 * singletons and stops the stub server, so each test begins with no config server unless it starts
 * one.
 */
package weather.forecast.rain.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.lantatix.fineadscreensdk.api.LockScreenFixtures;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.service.EnglishScreenService;
import com.ralvarel.english.util.ScreenPreference;
import com.valdavia.weatherlibrary.activity.WeatherContentsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private Context context;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        LockScreenFixtures.startTestWorkManager(context);
        ShadowSettings.setCanDrawOverlays(true);
        // The SDK's singletons keep the application of an earlier test; the config server is off
        // unless a test starts it.
        LockScreenFixtures.resetSingletons();
        // Stopping here covers a server left running by any earlier test.
        StubServer.stop();
    }

    @Test
    public void launcherGoesOnToTheMainWeatherScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WeatherContentsActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(WeatherContentsActivity.class, next).setup().get());
    }

    @Test
    public void launcherStartsTheLockScreenServiceOnceTheConfigArrives() throws Exception {
        // The servers run only for this test. The finally block stops them even when an assertion
        // fails.
        LockScreenFixtures.startServers();
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            Intent service = null;
            // This polls up to 100 times at 100 ms, about 10 seconds, idling the main looper so
            // the config callback can run. getNextStartedService removes each intent it returns.
            for (int i = 0; i < 100 && service == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
                service = shadowOf((Application) context).getNextStartedService();
            }
            assertNotNull(service);
            assertEquals(EnglishScreenService.class.getName(), service.getComponent().getClassName());
        } finally {
            StubServer.stop();
        }
    }

    /**
     * No config server runs here, so the daily request fails and the DAU flag that the retention
     * step raises stays up.
     */
    @Test
    public void retentionRunsOnlyUntilInitIsComplete() throws Exception {
        ConfigManager config = ConfigManager.getInstance(context);
        // The flag is reset to 0, so the value 1 can only come from this splash run.
        config.resetDAU();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(1, waitForDau(config, 1));

        // With init complete the test waits a fixed 500 ms instead of polling. A 0 here only shows
        // that nothing raised the flag within that time.
        ScreenPreference.getInstance(context).setInitComplete(true);
        config.resetDAU();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Thread.sleep(500);
        assertEquals(0, config.getDAU());
    }

    /** The splash does its retention work on a background dispatcher. */
    private static int waitForDau(ConfigManager config, int expected) throws InterruptedException {
        // This waits up to 150 polls of 100 ms, 15 seconds in all. It returns the current value
        // whatever it is, so a failing assertEquals shows what was seen.
        for (int i = 0; i < 150 && config.getDAU() != expected; i++) Thread.sleep(100);
        return config.getDAU();
    }
}
