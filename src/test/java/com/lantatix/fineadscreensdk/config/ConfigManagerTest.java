/*
 * Exercises ConfigManager's server config cycle against the local servers: fetching, caching for
 * the configUpdateTerm, keeping the old config on failure, suspending ads after install and
 * counting permission checks per group. The servers run once per class. Each test resets the
 * config singletons before taking a new ConfigManager, so it starts with nothing cached.
 * checkConfig turns the asynchronous callback of doCheckConfigAndUpdate into a value the test can
 * assert on, and NetworkProcessTest reuses it.
 */
package com.lantatix.fineadscreensdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import androidx.test.core.app.ApplicationProvider;

import com.lantatix.fineadscreensdk.PermissionChecker;
import com.lantatix.fineadscreensdk.api.LockScreenFixtures;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    private Application app;
    private ConfigManager config;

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
        app = ApplicationProvider.getApplicationContext();
        LockScreenFixtures.resetConfigSingletons();
        config = ConfigManager.getInstance(app);
    }

    /** Runs doCheckConfigAndUpdate and waits for its answer. */
    static Boolean checkConfig(ConfigManager config) throws InterruptedException {
        // The queue holds one answer. The callback's offer hands that answer to this thread, and
        // poll returns null if nothing arrives within 10 s, so a missing answer fails the caller's
        // assert instead of hanging the test.
        BlockingQueue<Boolean> answer = new ArrayBlockingQueue<>(1);
        config.doCheckConfigAndUpdate(answer::offer);
        return answer.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void configIsFetchedOnceAndCachedUntilItsTermEnds() throws Exception {
        assertTrue(checkConfig(config));
        assertEquals("20240601120000", config.getConfigVersion());
        assertEquals("WEATHER_RADAR_HUB", config.getContentsHubAppKey());
        assertEquals(21600, config.getServerConfigIntegerValue("configUpdateTerm", 0));
        // first start: the one-time install setup is stored
        assertNotNull(config.getInitialSetup());
        assertFalse(config.isFirstLaunchedApp());
        // The fetch time in milliseconds; the cached checks below compare against it.
        long fetched = config.getConfigUpdateDate();
        assertTrue(fetched > 0);

        // within the term: answered at once from the cache, nothing fetched
        config.setServerConfigValue("contentsHubAppKey", "LOCAL");
        assertTrue(checkConfig(config));
        assertEquals(fetched, config.getConfigUpdateDate());
        assertEquals("LOCAL", config.getContentsHubAppKey());

        // term (21600 s) over: fetched anew
        config.setConfigUpdateDate(String.valueOf(System.currentTimeMillis() - 21601 * 1000L));
        assertTrue(checkConfig(config));
        // The comparison is >= rather than >, because the second fetch may land in the same
        // millisecond.
        assertTrue(config.getConfigUpdateDate() >= fetched);
        assertEquals("WEATHER_RADAR_HUB", config.getContentsHubAppKey());
    }

    @Test
    public void serverFailureReportsFalseAndKeepsTheOldConfig() throws Exception {
        assertTrue(checkConfig(config));
        String old = config.getServerConfig();
        // Clearing the update date forces the next check to fetch.
        config.clearConfigUpdateDate();

        // the server has no config for this app version and answers resultCode 404
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // With a versionName of 100.0, the config server answers 404 for this package, so the
        // fetch fails.
        info.versionName = "100.0";
        shadowOf(app.getPackageManager()).installPackage(info);
        assertFalse(checkConfig(config));
        assertEquals(old, config.getServerConfig());
        // After the failed fetch the update date stays cleared at 0, while the stored config is
        // the old one.
        assertEquals(0, config.getConfigUpdateDate());
    }

    @Test
    public void adsAreSuspendedForTheConfiguredTimeAfterInstall() throws Exception {
        assertTrue(checkConfig(config));
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // Sets the install time to one minute ago.
        info.firstInstallTime = System.currentTimeMillis() - 60 * 1000L;
        shadowOf(app.getPackageManager()).installPackage(info);
        // the served config suspends nothing
        assertFalse(config.isIgnoreADForRecentInstall());

        // With a suspension of 3600 s, an install 60 s ago falls inside it.
        config.setServerConfigValue("adSuspensionSecOnInstall", "3600");
        assertTrue(config.isIgnoreADForRecentInstall());

        // An install 3601 s ago is one second past the 3600 s window, so ads are no longer
        // suspended.
        info.firstInstallTime = System.currentTimeMillis() - 3601 * 1000L;
        shadowOf(app.getPackageManager()).installPackage(info);
        assertFalse(config.isIgnoreADForRecentInstall());
    }

    @Test
    public void permissionGroupIsNotYetUntilTriedEnoughThenDeniedOrGranted() {
        String group = PermissionChecker.GROUP_WEATHER_PERMISSION;
        assertEquals(ConfigManager.PERMISSION_STATUS_NOT_YET, config.getCheckedPermissionGroupStatus(group));
        // Each denied attempt counts down, so four denials store -4.
        for (int i = 1; i <= 4; i++) config.setCheckedPermissionGroup(group, false);
        assertEquals(-4, config.getCheckedCountPermissionGroup(group));
        // At -4 the default threshold still gives NOT_YET, while a threshold of 2 already gives
        // DENIED. The fifth denial below reaches the default threshold.
        assertEquals(ConfigManager.PERMISSION_STATUS_NOT_YET, config.getCheckedPermissionGroupStatus(group));
        assertEquals(ConfigManager.PERMISSION_STATUS_DENIED, config.getCheckedPermissionGroupStatus(group, 2));
        config.setCheckedPermissionGroup(group, false);
        assertEquals(ConfigManager.PERMISSION_STATUS_DENIED, config.getCheckedPermissionGroupStatus(group));

        // A grant gives GRANTED even after the five denials.
        config.setCheckedPermissionGroup(group, true);
        assertEquals(ConfigManager.PERMISSION_STATUS_GRANTED, config.getCheckedPermissionGroupStatus(group));
    }
}
