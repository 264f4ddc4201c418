/*
 * Runs a short-lived foreground service that can trigger the config manager's network work and
 * then stops itself. startService skips the launch when the service is already listed as running
 * or when a stored flag says a foreground start is pending; on Android O and later it sets that
 * flag after calling startForegroundService. onStartCommand clears the flag, enters the
 * foreground, handles the action and schedules a stop 3000 ms later. stopForegroundService keeps
 * deferring by 3000 ms while the flag is set; otherwise it leaves the foreground and stops the
 * service.
 */
package com.lantatix.fineadscreensdk.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.lantatix.fineadscreensdk.ScreenSdkUtil;
import com.ralvarel.english.db.AppDatabase;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.TNotificationManager;

public class ScreenNFGService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be started.
        return null;
    }

    @Override
    public void onDestroy() {
        LogUtil.e("ScreenNFGService", "onDestroy()");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Clears the flag that startService sets, so later starts are no longer blocked and
            // stopForegroundService stops at once, even when the system refuses the foreground start.
            AppDatabase.getDatabase(this).setServiceForegroundStart(false);
            // On O and later a service launched with startForegroundService must call
            // startForeground soon, so this runs early in onStartCommand; refreshNotification
            // reuses the same id 947349.
            startForeground(947349, TNotificationManager.getFGServiceNotification(this));

            // Apps targeting below M re-post the notification after a short delay
            if (ScreenSdkUtil.getTargetSdkVersion(this) < Build.VERSION_CODES.M) {
                refreshNotification();
            } else {
                TNotificationManager.showNotification(this);
            }


            LogUtil.e("ScreenNFGService", "startForeground started");
            // The intent can be null when the system recreates the sticky service, so the action
            // is read only when an intent is given.
            if (intent != null) {
                String action = intent.getStringExtra("action");
                LogUtil.e("ScreenNFGService", "service onStartCommand : " + action);
                // A null action fails this case-insensitive comparison, so only this one action
                // starts the network work.
                if ("ACTION_DO_PROCESS_NETWORK_WORK".equalsIgnoreCase(action)) {
                    ConfigManager.getInstance(this).doPorcessNetworkWork();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        // Handler() binds to the looper of the calling thread, which is the main thread during
        // onStartCommand.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                callStopForegroundService(ScreenNFGService.this);
            }
        }, 3000);

        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent, which the check above handles.
        return START_STICKY;
    }

    /**
     * Posts a Notification under the foreground id 947349 after 200 ms and logs any error it
     * raises.
     */
    public final void refreshNotification() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    Notification notification = new Notification();
                    mNotificationManager.notify(947349, notification);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }

    /**
     * Example: on API 26 with no running instance and the flag clear, this calls
     * startForegroundService and sets the flag, so a second call before onStartCommand runs
     * returns at the flag check.
     */
    public static void startService(Context context, String action) {
        try {
            if (isServiceRunning(context)) {
                LogUtil.e("ScreenNFGService", "service is already running ::: return");
                return;
            }

            if (AppDatabase.getDatabase(context).isServiceForegroundStart()) {
                LogUtil.e("ScreenNFGService", "isServiceForegroundStart is true ::: return");
                return;
            }

            Intent intent = new Intent(context, ScreenNFGService.class);
            intent.putExtra("action", action);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
                // The flag is set only if startForegroundService returns without throwing; below O
                // it is never set here.
                AppDatabase.getDatabase(context).setServiceForegroundStart(true);
            } else {
                context.startService(intent);
            }

            LogUtil.e("ScreenNFGService", "service started");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    public final void stopForegroundService() {
        // While the flag is set, onStartCommand has not yet run, so the stop retries every 3000 ms
        // until the flag is cleared.
        if (AppDatabase.getDatabase(this).isServiceForegroundStart()) {
            LogUtil.e("ScreenNFGService" , "stopFGService delayed");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    callStopForegroundService(ScreenNFGService.this);
                }
            }, 3000);
        } else {
            try {
                LogUtil.e("ScreenNFGService" , "stopService()");
                stopForeground(true);
                stopService(new Intent(this, ScreenNFGService.class));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    public static void callStopForegroundService(ScreenNFGService service) {
        service.stopForegroundService();
    }

    /**
     * A service counts as running only when both the fixed class name and this app's package name
     * match.
     */
    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.lantatix.fineadscreensdk.service.ScreenNFGService".equals(serviceInfo.service.getClassName())) {
                if (serviceInfo.service.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when power-save mode is on and notifications are enabled in the database;
     * any exception makes it return false.
     */
    public static boolean isAvailableService(Context mContext) {
        try {
            if (CommonUtil.isPowerSaveMode(mContext) && AppDatabase.getDatabase(mContext).isNotificationEnabled()) {
                return true;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        LogUtil.e("ScreenNFGService", "isAvailableService is false");
        return false;
    }
}
