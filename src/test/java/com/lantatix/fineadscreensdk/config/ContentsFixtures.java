/*
 * Shared setup for the contents tests. startFresh starts the local servers, clears every singleton
 * the contents code keeps and switches to a host app without a flavour. loadConfig fetches the
 * config as the SDK's start does. waitFor polls a condition while letting main-looper callbacks
 * run.
 */
package com.lantatix.fineadscreensdk.config;

import android.content.Context;

import com.lantatix.fineadscreensdk.api.LockScreenFixtures;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** What the contents tests share: a fresh SDK with the stand-in servers and the server config. */
public final class ContentsFixtures {
    private ContentsFixtures() {}

    /**
     * Fresh singletons, and the SDK in a host app of no flavour of its own: only such a host lets
     * the user pick the contents categories (this app's package name makes it the weather flavour).
     */
    public static void startFresh(Context app) throws Exception {
        LockScreenFixtures.startServers();
        LockScreenFixtures.resetSingletons();
        // Nulling these static instances makes the next getInstance build new objects, so no
        // category state carries over from earlier tests.
        ReflectionHelpers.setStaticField(ScreenContentsManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(ScreenCategoryDBLoader.class, "mInstance", null);
        ReflectionHelpers.setStaticField(com.lantatix.fineadscreensdk.util.CommonAPI.class, "singletone", null);
        LockScreenFixtures.hostWithoutFlavour(app);
    }

    /** Fetches the config from the config stand-in, as the SDK's start does. */
    public static void loadConfig(Context app) {
        AtomicBoolean done = new AtomicBoolean();
        new ConfigClient(app).doGetConfigurations(success -> done.set(true));
        waitFor(done::get);
    }

    /** Polls (idling the main looper) for up to 10 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        // 200 rounds of 50 ms give about 10 s. The main looper is idled each round, so callbacks
        // posted to it can run and change the condition.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final check after the loop, so a condition met during the last sleep still counts.
        return condition.getAsBoolean();
    }
}
