/*
 * Static helpers with no shared state; each call reads the device, locale, package or system
 * settings afresh. Failures in settings, package and intent calls are logged through
 * LogUtil.printStackTrace and turned into a fallback value instead of being thrown (0, empty text,
 * the configuration's font scale). Broadcasts go through two separate channels: registerReceiver
 * uses the context's receiver system, while sendLocalBroadcast uses LocalBroadcastManager, and
 * each reaches only receivers registered the same way.
 */
package com.lantatix.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.WindowManager;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantatix.fineadscreensdk.config.ConfigManager;

import java.io.Closeable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Common static helpers of the app (device, locale, system settings, broadcasts).
 */
public class CommonUtil {

    public static boolean isLGDevice() {
        String manufacturer = Build.MANUFACTURER;
        // Upper-casing with Locale.US means any manufacturer text containing lg in any case
        // matches, for example lge.
        return manufacturer != null && manufacturer.toUpperCase(Locale.US).contains("LG");
    }

    /** Window type for a window drawn over other apps (needs SYSTEM_ALERT_WINDOW). */
    @SuppressWarnings("deprecation")
    public static int getSystemOverlayWindowType(Context context) {
        // From Android O apps must use TYPE_APPLICATION_OVERLAY; older levels still take
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_PHONE;
    }

    /** Handler on the main looper, usable from any thread. */
    public static Handler getSafeHandler() {
        // A new Handler is made on each call; runnables posted to it run on the main thread
        // whatever thread posts them.
        return new Handler(Looper.getMainLooper());
    }

    public static float getSystemFontScale(Context context) {
        try {
            // This throws when the setting was never written; the configuration's font scale is
            // then used instead.
            return Settings.System.getFloat(context.getContentResolver(), Settings.System.FONT_SCALE);
        } catch (Exception e) {
            return context.getResources().getConfiguration().fontScale;
        }
    }

    public static long getFirstInstallDate(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        // 0 means the package info could not be read; getInstalledDate treats it as unknown.
        return 0;
    }

    public static String getInstalledDate(Context context) {
        long installed = getFirstInstallDate(context);
        if (installed <= 0) return "";
        // A new SimpleDateFormat is made on each call because the class is not thread-safe; the
        // time is shown in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(installed));
    }

    public static String getReadableCalendar(Calendar calendar) {
        if (calendar == null) return "";
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(calendar.getTime());
    }

    public static void closeStream(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /** Opens the system "app details" settings screen of this app. */
    public static void doOpenAppSetting(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            // Needed because the context may not be an Activity; without it, startActivity from an
            // application or service context fails.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    public static Locale getLocale(Context context) {
        if (context != null) {
            // First locale of the context's configuration; the default locale is used when the
            // context is null or has none.
            Locale locale = context.getResources().getConfiguration().getLocales().get(0);
            if (locale != null) return locale;
        }
        return Locale.getDefault();
    }

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    /** Country part of the current locale. */
    public static String getLangCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static boolean isKoreanLocale() {
        return "ko".equalsIgnoreCase(getLanguageCode());
    }

    /** True when the colour's perceived brightness is below the middle. */
    public static boolean isDarkColor(int color) {
        // Luma weights 0.299/0.587/0.114, with alpha ignored: pure red gives 0.299 (dark), and
        // yellow 0xFFFFFF00 gives 0.886 (light).
        double brightness = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255.0;
        return brightness < 0.5;
    }

    public static boolean isPowerSaveMode(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // False when the power service is unavailable.
        return pm != null && pm.isPowerSaveMode();
    }

    /** Registers a receiver for this app's own broadcasts. */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED keeps other apps from sending to this receiver; intents sent with
        // sendLocalBroadcast do not reach it.
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public static void sendLocalBroadcast(Context context, String action) {
        sendLocalBroadcast(context, new Intent(action));
    }

    public static void sendLocalBroadcast(Context context, Intent intent) {
        // Delivered in-process only, to receivers registered through LocalBroadcastManager.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /** Stores the device WebView's user agent in the config (ConfigManager.getUserAgent). */
    public static void setWebviewUserAgent(Activity activity) {
        String userAgent = WebSettings.getDefaultUserAgent(activity);
        // A null agent leaves the previously stored value untouched.
        if (userAgent != null)
            ConfigManager.getInstance(activity).setUserAgent(userAgent);
    }
}
