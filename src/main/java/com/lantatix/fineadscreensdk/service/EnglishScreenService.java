/*
 * Keeps a sticky service running that owns the screen broadcast receiver, and promotes it to the
 * foreground on Android O and later. startService is the entry point. It refuses to start when
 * there is no app key or the screen preference is off, and unless bRestart is true it also skips
 * when isServiceRunning finds this class already running. onCreate and onStartCommand each
 * register the receiver only while the field is null, and onStartCommand then goes foreground and
 * posts a notification a second later. onDestroy unregisters the receiver and clears the field.
 */
package com.lantatix.fineadscreensdk.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.ScreenPreference;
import com.ralvarel.english.util.TNotificationManager;
import com.valdavia.weatherlibrary.util.MCLogUtil;
import com.orhanobut.logger.Logger;

import java.util.List;

public class EnglishScreenService extends Service {

    /**
     * Null means no receiver is registered for this instance. onCreate sets it, so the check in
     * the onStartCommand that follows sees it set and does not register a duplicate.
     */
    public ScreenReceiver mScreenReceiver;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
    
    @Override
    public void onCreate(){
    	super.onCreate();
        Logger.i("EnglishScreenService onCreate");
        if ( mScreenReceiver == null )
            mScreenReceiver = ScreenReceiver.registerReceiver(this);
        // Called here and again in onDestroy, so it runs both when the service comes up and when
        // it goes down.
        ScreenWorkManager.registerADServiceRestart(this);
        LogUtil.e("EnglishScreenService","onCreate");
        // The analytics write is wrapped so that a logger failure only prints a stack trace and
        // never aborts service creation.
        try {
            MCLogUtil mcLogUtil = new MCLogUtil(this);
            // [Analytics Log] 서비스 
            mcLogUtil.writeLog("\uc11c\ube44\uc2a4_\uc2e4\ud589");
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }
    }
     
    @Override
    public void onDestroy(){
        super.onDestroy();
        Logger.i("EnglishScreenService onDestroy");
        // Unregisters only when a receiver is held, then nulls the field so the receiver is
        // unregistered at most once.
        if ( mScreenReceiver != null ) {
            ScreenReceiver.unRegisterReceiver(this, mScreenReceiver);
            mScreenReceiver = null;
        }
        ScreenWorkManager.registerADServiceRestart(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        Logger.i("EnglishScreenService onStartCommand");
        if ( mScreenReceiver == null )
            mScreenReceiver = ScreenReceiver.registerReceiver(this);
        //포그라운드 실행 하기, Oreo 이상 버전, Q 이상
        try {
            // From O on, startService below uses startForegroundService, and Android then expects
            // the service to call startForeground soon after, so this runs on every start command.
            // From Q on, the three-argument overload also declares the special-use service type.
            // PackageReceiver cancels the same id, 947349.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    startForeground(947349, TNotificationManager.getFGServiceNotification(this),
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
                } else {
                    startForeground(947349, TNotificationManager.getFGServiceNotification(this));
                }
            }
            // The Handler binds to the thread running onStartCommand, which is the service's main
            // thread. The new thread only posts, so the Runnable itself runs on the main thread
            // about 1000 ms later.
            final Handler handler = new Handler();
            new Thread()
            {
                public void run()
                {
                    handler.postDelayed(new Runnable(){
                        public void run(){
                            Logger.i("EnglishScreenService onStartCommand run");
                            TNotificationManager.showNotification(EnglishScreenService.this);
                        }
                    }, 1000);
                }
            }.start();
        } catch (Exception e) {
            // Any failure while going foreground or scheduling the notification stops the service
            // rather than leaving it half started.
            LogUtil.e("EnglishScreenService","onStartCommand Exception : "+e);
            stopSelf();
            LogUtil.printStackTrace(e);
        }

        // START_STICKY asks the system to recreate the service after it is killed. The recreated
        // call may pass a null intent, which is harmless here because the intent is never read.
        return START_STICKY;
    }

    /**
     * 서비스가 실행중인지 상태를 체크한다.
     */
    public static boolean isServiceRunning(Context ctx){

        // Returns the package check of the first entry whose class name matches this service. It
        // returns false when the list is null, when no entry matches, or when the lookup throws.
        ActivityManager manager = (ActivityManager)ctx.getSystemService(ACTIVITY_SERVICE);

        try {
            // Integer.MAX_VALUE removes the cap on how many running services are returned.
            List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(Integer.MAX_VALUE);
            if ( list == null ){
                return false;
            }

            for(ActivityManager.RunningServiceInfo service : list ){
                if ( "com.lantatix.fineadscreensdk.service.EnglishScreenService".equals(service.service.getClassName()) ){
                    return service.service.getPackageName().equals( ctx.getPackageName() );
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return false;
    }

    /**
     * 서비스를 시작한다.
     */
    public static void startService(Context context){
    	// Same as passing bRestart false, so nothing happens when the service is already running.
    	startService(context, false);
    }

    /**
     * 서비스를 시작한다.
     * @param bRestart true 이면 실행중이어도 다시 시작한다.
     */
    public static void startService(Context context, boolean bRestart){
        //final appKey 가 없는 경우는 service start 하지 않는다.
        if (TextUtils.isEmpty(ConfigManager.getInstance(context).getAppKey())){
            LogUtil.e("EnglishScreenService","appKey is isEmpty ::: return");
            return;
        }

        // 스크린 해제 사용 안함시 start 하지 않는다.
        if (!ScreenPreference.getInstance(context).isScreen()){
            LogUtil.e("EnglishScreenService","screen is off ::: return");
            return;
        }
        // 서비스가 실행중인 경우 리턴
        if ( bRestart == false && isServiceRunning(context) ){
            LogUtil.e("EnglishScreenService","Service is running already ::: return");
            return;
        }
        try {
            Intent serviceIntent = new Intent(context, EnglishScreenService.class);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                context.startService(serviceIntent);
            } else {
                context.startForegroundService(serviceIntent);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        // Logged even when the start call above threw and was caught.
        LogUtil.e("EnglishScreenService","start");
    }
}
