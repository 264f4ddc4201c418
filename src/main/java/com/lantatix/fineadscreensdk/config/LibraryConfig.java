/*
 * Static helper for SDK-wide settings and device-state checks. It reads the app's icon, name and
 * launch intent, and queries the keyguard, power and activity managers. It keeps charging state in
 * two static fields: setChargingStatus fills them from a battery intent, and isCharging and
 * getChargingType only return what was last stored. The power and process queries catch their
 * exceptions and answer false. startScreenActivity launches the screen through reflection.
 */
package com.lantatix.fineadscreensdk.config;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.provider.Settings;

import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.LogUtil;

import java.lang.reflect.Method;
import java.util.List;

public class LibraryConfig {

    public static final String SDK_VERSION =  "2.9.4";
    private static final boolean IS_DEBUG = false;
    public static boolean ENABLE_LOG = false;
    public static boolean ENABLE_FORCE_AD = false;
    /**
     * Shared charging state. Until setChargingStatus runs, it reports not charging and a wireless
     * plug type.
     */
    static boolean isCharging = false;
    static int chargePlug = BatteryManager.BATTERY_PLUGGED_WIRELESS;
    public static final String GCK_SENDER_ID = "343421042947";
    public static final String WORD_LANGUAGE = "en_US";


    /**
     * Enable or disable ad logging
     *
     * @param isEnable true : enable, false : disable
     */
    public static void setEnableADLog(boolean isEnable) {
        // Stores the flag in the public static ENABLE_LOG, so it applies process-wide and lasts
        // until it is set again.
        ENABLE_LOG = isEnable;
    }

    /**
     * Returns null instead of throwing when the package manager cannot supply the icon.
     */
    public static Drawable getApplicationIcon(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            return context.getPackageManager().getApplicationIcon(applicationInfo);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getApplicationIconID(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return applicationInfo.icon;
    }

    public static Intent getApplicationIntent(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.getLaunchIntentForPackage(context.getPackageName());
    }

    public static String getApplicationName(Context context) {
        return ResourceLoader.createInstance(context).getApplicationName();
    }

    /**
     * Screen Lock Check
     */
    private static boolean isPassOrPinSet(Context mContext) {
        // True when a PIN, pattern or password lock is configured, whether or not the device is
        // locked right now.
        KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardSecure();
    }

    /**
     * Screen Lock Check - api level 23
     */
    @TargetApi(23)
    private static boolean isDeviceLocked(Context mContext) {
        // KeyguardManager 가져오기
        KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        // 장치가 현재 PIN, 패턴, 비밀번호 등의 보안 잠금으로 잠겨 있는지 확인
        return keyguardManager.isDeviceLocked();
    }

    /**
     * Pattern Lock Check
     */
    private static boolean isPatternSet(Context context) {
        ContentResolver cr = context.getContentResolver();
        boolean result = false;
        try {
            // The setting is compared with 1, so any other stored value, or a missing setting,
            // gives false.
            result = Settings.Secure.getInt(cr, Settings.Secure.LOCK_PATTERN_ENABLED) == 1;
        } catch (Settings.SettingNotFoundException e) {

        }
        return result;
    }


    // 스크린이 켜져있는지 확인
    public static boolean isScreenOn(Context mContext) {
        try {
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            // Interactive means the screen is on and ready for input; any exception from the
            // lookup also gives false.
            if (pm.isInteractive()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return false;
    }

    // 스크린이 잠겨있는지 확인
    public static boolean isDeviceScreenLocked(Context mContext) {
        // Answers whether the device is locked now, not just whether a secure lock exists.
        return isDeviceLocked(mContext);
    }

    public static boolean isCharging() {
        return isCharging;
    }

    public static int getChargingType() {
        return chargePlug;
    }

    /**
     * Reads the status and plug extras from a battery intent. For example, status
     * BATTERY_STATUS_FULL gives isCharging true, and an intent without a status extra reads -1 and
     * gives false. Both log lines run even when reading fails, printing whatever values were
     * stored last.
     */
    public static void setChargingStatus(Intent mIntent) {
        try {
            int status = mIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;

            // A missing plug extra falls back to the wireless type, the same as the field's
            // starting value.
            chargePlug = mIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_WIRELESS);

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        LogUtil.e("TEST", "setChargingStatus isCharging : " + isCharging);
        LogUtil.e("TEST", "setChargingStatus chargePlug : " + chargePlug);
    }

    // 절전 모드인지 확인
    public static boolean isPowerSaveMode(Context mContext) {
        try {
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            // Returns true only when power saving is on; any failure reads as false.
            if (pm.isPowerSaveMode()) {
                return true;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return false;
    }


    public static boolean isRunningAppProcess(Context mContext) {
        try {
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo proc : procList) {
                LogUtil.e("TEST", "isRunningAppProcess : " + proc.processName);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return false;
    }

    public static boolean isRunningScreenScrvice(Context mContext) {
        try {
            ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            // Looks at up to 1000 running services. A match needs the same package name, ignoring
            // case, and a class name containing the service's full name. The loop returns true at
            // the first match.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(1000)) {

                if (mContext.getPackageName().equalsIgnoreCase(service.service.getPackageName())) {
                    if (service.service.getClassName().contains("com.lantatix.fineadscreensdk.service.EnglishScreenService")) {
                        LogUtil.e("EnglishScreenService", "isRunningScrvice process : " + service.service.getPackageName());
                        LogUtil.e("EnglishScreenService", "isRunningScrvice foreground : " + service.foreground);
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return false;
    }

    /**
     * Calls ScreenActivity's public static startActivity(Context) through reflection; the null
     * receiver works because the method is static.
     */
    public static void startScreenActivity(Context mContext) {
        try {
            Class<?> c = ScreenActivity.class;
            Method m = c.getMethod("startActivity", Context.class);
            m.invoke(null, mContext);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    public static boolean isDebug() {
        return IS_DEBUG;
    }
}
