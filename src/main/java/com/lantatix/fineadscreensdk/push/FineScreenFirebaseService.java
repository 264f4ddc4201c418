/*
 * Receives FCM pushes for the lock-screen app and routes each payload through the shared
 * AppNoticeManager instance. Incoming JSON is tested in a fixed order: the service restart check
 * first, then battery-optimization restore, and only otherwise is it treated as an ordinary
 * notice. A payload matching an earlier test never reaches the later ones. New tokens are
 * registered through FineFCMManager, and whether the lock-screen service is running feeds into
 * notice handling.
 */
package com.lantatix.fineadscreensdk.push;

import android.os.Handler;
import android.text.TextUtils;

import com.lantatix.fineadscreensdk.BatteryOptimizations;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.notice.AppNoticeManager;
import com.lantatix.fineadscreensdk.notice.FineNoticeAlarmReceiver;
import com.lantatix.fineadscreensdk.service.EnglishScreenService;
import com.lantatix.fineadscreensdk.service.ScreenWorkManager;
import com.lantatix.push.FineAppPushFirebaseService;
import com.lantatix.push.FineAppPushReceiver;
import com.lantatix.push.FineFCMManager;
import com.lantatix.push.OnMessageListener;
import com.lantatix.util.LogUtil;

public class FineScreenFirebaseService extends FineAppPushFirebaseService {
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * service; forced wake-up checks run there.
     */
    public Handler handler = new Handler();

    @Override
    public FineAppPushReceiver getReceiver(){
        return new FineAppPushReceiver(new OnMessageListener() {
            @Override
            public void onMessageReceived(String mRemoteDataJson) {
                // Empty payloads are dropped without logging.
                if(!TextUtils.isEmpty(mRemoteDataJson)) {
                    LogUtil.e("FineScreenFirebaseService", "onMessageReceived : " + mRemoteDataJson);
                    AppNoticeManager appNoticeManager = AppNoticeManager.getInstance(FineScreenFirebaseService.this);
                    if(appNoticeManager.isCheckService(mRemoteDataJson)){
                        // 서비스 리스타트 작업 돌리기.
                        ScreenWorkManager.registerADServiceRestart(FineScreenFirebaseService.this);
                    }else if(appNoticeManager.isBatteryOptimizationRestore(mRemoteDataJson)){
                        BatteryOptimizations batteryOptimizations = new BatteryOptimizations(FineScreenFirebaseService.this);
                        // Marks the user as not yet checked for battery optimization.
                        batteryOptimizations.setCheckedUser(false);
                    }else {
                        // Receives the running state of the lock-screen service and the alarm
                        // receiver class alongside the payload.
                        appNoticeManager.handleFCMMessage(mRemoteDataJson, FineScreenFirebaseService.this.isAvailableService(), FineNoticeAlarmReceiver.class);
                        if(appNoticeManager.isForceWakeUp(mRemoteDataJson)){
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ConfigManager.getInstance(FineScreenFirebaseService.this).doCheckAppNotiEvent();
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * A new token is registered at once, the way the config refresh registers it.
     */
    @Override
    public void onNewToken(String token) {
        // The registration callback's JSON result is fed to the one-argument handleFCMMessage
        // overload, without the service state used for pushed messages.
        FineFCMManager.getInstance(this).registerFCM(token,
                jsonObj -> AppNoticeManager.getInstance(FineScreenFirebaseService.this).handleFCMMessage(jsonObj.toString()));
    }

    @Override
    public boolean isAvailableService() {
        boolean isAvailable = false;
        try {
            // Any exception from the running check counts as not running.
            isAvailable = EnglishScreenService.isServiceRunning(this);
        }catch(Exception e){
            LogUtil.printStackTrace(e);
        }
        return isAvailable;
    }

}
