/*
 * Sends the power-disconnected and package-replaced broadcasts to the application and checks that
 * each one starts EnglishScreenService. It also checks that the update sets the stored update-user
 * flag. The stub servers run once per class, and setUp installs the test WorkManager and resets
 * singletons first.
 */
package com.lantatix.fineadscreensdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegate;

import androidx.test.core.app.ApplicationProvider;

import com.lantatix.fineadscreensdk.api.LockScreenFixtures;
import com.ralvarel.english.db.AppDatabase;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PackageReceiverTest {
    private Application app;

    @BeforeClass
    public static void startServers() throws Exception {
        LockScreenFixtures.startServers();
    }

    @AfterClass
    public static void stopServers() {
        LockScreenFixtures.stopServers();
    }

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        LockScreenFixtures.startTestWorkManager(app);
        LockScreenFixtures.resetSingletons();
    }

    /** Unplugging the charger starts the lock-screen service; an app update marks the user updated and restarts it. */
    @Test
    public void powerAndUpdateStartTheService() {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        // Broadcast receivers run on the main looper, so it is drained before the started service
        // is read.
        ShadowLooper.idleMainLooper();
        assertService(shadowOf(app).getNextStartedService());

        // Starts false after the reset, so the later true comes from the update broadcast.
        assertFalse(AppDatabase.getDatabase(app).isUpdateUser());
        // The update also applies the stored dark-theme setting; keep it at the mode an earlier test
        // left, so activities left over from that test are not recreated.
        AppDatabase.getDatabase(app).setDarkTheme(
                AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES);
        app.sendBroadcast(new Intent("android.intent.action.MY_PACKAGE_REPLACED"));
        ShadowLooper.idleMainLooper();
        // Each getNextStartedService call consumes one entry, so this reads the start caused by
        // the update.
        assertService(shadowOf(app).getNextStartedService());
        assertTrue(AppDatabase.getDatabase(app).isUpdateUser());
    }

    /**
     * Fails on a null intent and otherwise compares the component's class name.
     */
    private static void assertService(Intent started) {
        assertNotNull(started);
        assertEquals(EnglishScreenService.class.getName(), started.getComponent().getClassName());
    }
}
