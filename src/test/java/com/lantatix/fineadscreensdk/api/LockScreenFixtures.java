/*
 * Static helpers shared by the test classes. They cover starting and stopping StubServer with a
 * retry while the port is busy, and a synchronous test WorkManager. They also null singleton
 * static fields by reflection, install an OnBoardingManager over a context with another package
 * name, wait on the main looper with an assertion, and POST a point straight to the server to read
 * its JSON answer. The class cannot be instantiated.
 */
package com.lantatix.fineadscreensdk.api;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.lantatix.fineadscreensdk.OnBoardingManager;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.notice.AppNoticeManager;
import com.valdavia.weatherlibrary.util.LocalDataStore;
import com.valdavia.weatherlibrary.util.NotificationSettings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * What the tests share: the stand-in servers, a WorkManager for tests and a fresh start of the app's
 * singletons.
 */
public final class LockScreenFixtures {
    private LockScreenFixtures() {}

    /** Other test runs on this machine may hold the port for a while: wait for it, then share it. */
    public static void startServers() throws Exception {
        // Retries up to 120 times, 500 ms apart, about 60 s in all. Only BindException is retried,
        // and any other failure propagates. If every try fails, the method returns without a
        // running server.
        for (int i = 0; i < 120; i++) {
            try {
                StubServer.start();
                return;
            } catch (BindException busy) {
                Thread.sleep(500);
            }
        }
    }

    /** Stops the stand-in servers. */
    public static void stopServers() {
        StubServer.stop();
    }

    /** A WorkManager for tests that runs each work at once, on the calling thread. */
    public static void startTestWorkManager(Context context) {
        // SynchronousExecutor runs each work on the thread that enqueued it, so enqueue has
        // completed the work by the time it returns.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    /** The SDK's singletons hold the application of the test that made them: each test starts afresh. */
    public static void resetSingletons() {
        // The config singletons are reset first, and then the listed static fields are set to
        // null.
        resetConfigSingletons();
        clearStaticFields(new String[][]{
                {"com.lantatix.fineadscreensdk.api.ScreenAPI", "instance"},
                {"com.lantatix.fineadscreensdk.OnBoardingManager", "mInstance"},
                {"com.lantatix.fineadscreensdk.util.ThemeUtil", "singleTone"},
                {"com.lantatix.fineadscreensdk.config.font.FineFontManager", "singleton"},
                {"com.ralvarel.english.db.AppDatabase", "singletone"},
                {"com.ralvarel.english.util.ScreenPreference", "mInstance"},
                {"com.ralvarel.english.util.ScreenPreferenceDB", "singletone"},
                {"com.ralvarel.english.util.TNotificationManager", "mNotificationManager"},
        });
    }

    /** The config, its notice manager and their database paths are per process: each test starts afresh. */
    public static void resetConfigSingletons() {
        ReflectionHelpers.setStaticField(ConfigManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(ConfigManager.class, "s_DBPath", null);
        ReflectionHelpers.setStaticField(ConfigManager.class, "checkTime", 0L);
        // The notice manager's instance is a field reachable here, so it is cleared without
        // reflection.
        AppNoticeManager.instance = null;
    }

    /** The weather stores are singletons over databases of the previous test's application. */
    public static void resetWeatherStores() {
        clearStaticField(LocalDataStore.class, "sInstance");
        clearStaticField(NotificationSettings.class, "instance");
    }

    /** The SDK in a host app of no flavour of its own (this app's package makes it the weather one). */
    public static void hostWithoutFlavour(Context app) {
        // getApplicationContext returns the wrapper itself, so code that asks for the application
        // context still sees the overridden package name.
        Context host = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public String getPackageName() {
                return "com.example.lockscreen";
            }
        };
        // Builds OnBoardingManager over the wrapper by reflection and stores it in mInstance, so
        // later lookups return this one instead of creating their own.
        ReflectionHelpers.setStaticField(OnBoardingManager.class, "mInstance",
                ReflectionHelpers.callConstructor(OnBoardingManager.class,
                        ReflectionHelpers.ClassParameter.from(Context.class, host)));
    }

    /** Sets each of these static fields, given as {class name, field name}, to null. */
    public static void clearStaticFields(String[][] classAndFieldNames) {
        // An unknown class name becomes an AssertionError, which fails the test at setup and names
        // the cause.
        for (String[] f : classAndFieldNames) {
            try {
                clearStaticField(Class.forName(f[0]), f[1]);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Sets this static field to null. */
    public static void clearStaticField(Class<?> type, String fieldName) {
        // ReflectionHelpers finds the field even when it is private.
        ReflectionHelpers.setStaticField(type, fieldName, null);
    }

    /** Idles the main looper until the condition holds, for up to 4 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Idles once first, so a condition already met after pending work passes without sleeping.
        // After that it allows up to 80 rounds of 50 ms, then fails with "timed out".
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 80 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        org.junit.Assert.assertTrue("timed out", condition.getAsBoolean());
    }

    /** What the stand-in server answers at this path for a point. */
    public static JsonObject stand(String path, double lat, double lng) throws Exception {
        // Posts a JSON body to /wapi/ plus the path on the local port. For example, lat 37.5 and
        // lng 127.0 send {"lat":37.5,"lng":127.0}.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.PORT + "/wapi/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"lat\":" + lat + ",\"lng\":" + lng + "}").getBytes(StandardCharsets.UTF_8));
        }
        // The whole response is read as UTF-8 and must parse as a JSON object. An error status
        // makes getInputStream throw an IOException.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
