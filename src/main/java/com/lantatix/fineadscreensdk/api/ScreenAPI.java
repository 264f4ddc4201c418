/*
 * Entry point of the lock-screen SDK: a process-wide singleton holding the application context,
 * through which the host app initializes the SDK, opens its screens and toggles the lock screen
 * and notifications. Initialization runs on a new thread. It updates the settings database when
 * the SDK is not yet initialized, then waits for the remote config check. That check's result
 * decides whether the screen service is started and is passed to the caller's listener. Several
 * calls first check OnBoardingManager's initialized flag; when it is not set, they do nothing,
 * return false, or show the enable-promotion screen.
 */
package com.lantatix.fineadscreensdk.api;

import android.content.Context;

import com.lantatix.fineadscreensdk.OnBoardingManager;
import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.activity.ScreenEnablePromotionActivity;
import com.lantatix.fineadscreensdk.activity.ScreenSettingActivity;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.config.OnRemoteConfigDataReceiveListener;
import com.lantatix.fineadscreensdk.service.EnglishScreenService;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.db.AppDatabase;
import com.ralvarel.english.db.SettingDbUpdater;
import com.ralvarel.english.util.ScreenPreference;

/**
 * 잠금화면 SDK 사용 클래스
 */
public class ScreenAPI {
    public static ScreenAPI instance = null;
    public static Object lock = new Object();
    public Context context;


    /**
     * Keeps the application context rather than the passed one, so the long-lived singleton does
     * not hold on to an Activity.
     */
    public ScreenAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * ScreenAPI SDK instance
     */
    public static ScreenAPI getInstance(Context context) {
        // Synchronized on lock, so two threads calling at the same first moment cannot create two
        // instances; later calls ignore their context argument and return the first instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new ScreenAPI(context);
            }
            return instance;
        }
    }

    /**
     * SDK 초기화하기
     */
    public void doInitSDK(final ScreenSDKInitListener listener) {
        new Thread() {
            public void run() {
                // The settings database check and update run only while the SDK is not marked
                // initialized; the remote config check runs on every call.
                if (!isInitializedSDK()) {
                    SettingDbUpdater settingDbUpdater = new SettingDbUpdater(context);
                    settingDbUpdater.doDBCheckAndUpdateSettingDB();
                }
                ConfigManager.getInstance(context).doCheckConfigAndUpdate(new OnRemoteConfigDataReceiveListener() {
                    @Override
                    public void onRemoteConfigDataReceived(boolean bSuccess) {
                        LogUtil.e("doInitSDK", "doCheckConfigAndUpdate : " + bSuccess);
                        onSdkInitialized(bSuccess, listener);
                    }
                });
            }
        }.start();
    }

    /**
     * Starts the service only on success and only if it is not already running; the listener, if
     * given, receives the result in both cases, on whatever thread delivered the config callback.
     */
    public final void onSdkInitialized(final boolean isOK, final ScreenSDKInitListener listener){
        if (isOK && !EnglishScreenService.isServiceRunning(context)) {
            EnglishScreenService.startService(context);
        }

        if(listener != null){
            listener.onInitialized(isOK);
        }
    }

    /**
     * SDK 초기화 되었는지 여부
     *
     * @return true : 초기화 함, false : 하지 않음
     */
    public boolean isInitializedSDK() {
        return OnBoardingManager.isInitializedSDK(context);
    }

    /**
     * SDK 설정화면 띄우기
     */
    public void doShowSDKSetting() {
        // Settings open only when the SDK is initialized and the lock screen is on; otherwise the
        // promotion screen opens with false, the same call doShowInstallPromotion makes.
        if (isInitializedSDK() && isEnabledFirstScreen()) {
            ScreenSettingActivity.startActivity(context);
        } else {
            ScreenEnablePromotionActivity.startActivity(context,false);
        }
    }


    /**
     * 설치 프로모션 화면 띄우기
     */
    public void doShowInstallPromotion() {
        ScreenEnablePromotionActivity.startActivity(context,false);
    }

    /**
     * 잠금화면이 활성화 상태인지 여부
     * @return 활성화:true, 비활성화:false
     */
    public boolean isEnabledFirstScreen() {
        // Returns false without touching the database until the SDK is initialized.
        return (isInitializedSDK()) ? AppDatabase.getDatabase(context).isLockScreenEnabled() : false;
    }

    /**
     * 잠금화면 활성화 및 비활성화
     */
    public void setFirstScreenEnable(boolean isEnable) {
        // Before initialization this does nothing; afterwards the flag is written to the database
        // first, and then the service start is requested.
        if (isInitializedSDK()) {
            AppDatabase.getDatabase(context).enableLockScreen(isEnable);
            EnglishScreenService.startService(context);
        }
    }

    /**
     * First Screen 화면 띄우기
     */
    public void doShowFirstScreen() {
        if (isInitializedSDK()) {
            ScreenActivity.startActivityNoLock(context);
        }
    }

    /**
     * 알림 적용 및 해제
     */
    public void doEnableNotification(boolean isEnable) {
        // Unlike setFirstScreenEnable, this writes the notification flag without checking
        // initialization, then calls the two-argument startService with true.
        AppDatabase.getDatabase(context).enableNotification(isEnable);
        EnglishScreenService.startService(context, true);
    }
    /**
     * 전체 버전 여부
     *
     * @return true : 전체 버전, false : 아님
     */
    public boolean isFullVersion() {
        ScreenPreference pref = ScreenPreference.getInstance(context);
        return pref.getFullVersion();
    }

}
