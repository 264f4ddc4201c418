/*
 * Handles system broadcasts for boot, locale change, power connect and disconnect, and package
 * replacement. Boot and locale change refresh push-topic subscriptions. Unplugging power starts
 * the screen service if it is not running. A package replace or a locale change resets the SDK: it
 * cancels the service notification, clears the config date, re-initialises SDK and user data,
 * force-restarts the service and reapplies the dark theme. A locale change passes through both the
 * topic block and the reset block, in that order.
 */
package com.lantatix.fineadscreensdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lantatix.finead.FineAD;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.util.DarkThemeUtil;
import com.lantatix.push.FineFCMManager;
import com.lantatix.push.data.FCMTopics;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.db.AppDatabase;
import com.ralvarel.english.util.TNotificationManager;

public class PackageReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		
		String action = intent.getAction();
		// Null or empty actions are ignored, so the string comparisons below never see null.
		if ( TextUtils.isEmpty(action) ){
			LogUtil.e("PackageReceiver","isEmpty");
			return;
		}else{
			LogUtil.e("PackageReceiver","action : "  + action);
		}

		if ( Intent.ACTION_BOOT_COMPLETED.equals(action) || Intent.ACTION_LOCALE_CHANGED.equalsIgnoreCase(action) ){
			try {
				FineFCMManager fineFCMManager = FineFCMManager.getInstance(context);
				// Boot subscribes the OS topic only. A locale change subscribes the language and
				// country topics instead, since both follow the new locale.
				if ( Intent.ACTION_BOOT_COMPLETED.equals(action) ) {
					fineFCMManager.subscribeTopic(FCMTopics.getOSTopic());
				}else if ( Intent.ACTION_LOCALE_CHANGED.equals(action) ){
					fineFCMManager.subscribeTopic(FCMTopics.getLanguageTopic());
					fineFCMManager.subscribeTopic(FCMTopics.getCountryTopic());
				}
			}catch (Exception e){
				LogUtil.printStackTrace(e);
			}
		}

        // Three actions pass this test, but only ACTION_POWER_DISCONNECTED acts inside it.
        if ( Intent.ACTION_BOOT_COMPLETED.equals(action) | Intent.ACTION_POWER_DISCONNECTED.equals(action)
        | Intent.ACTION_POWER_CONNECTED.equals(action) ){
			try {
				if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
					// 서비스가 실행중이지 않을 때 실행
					if (!EnglishScreenService.isServiceRunning(context))
						EnglishScreenService.startService(context);
				}
			}catch (Exception e){
                e.printStackTrace();
            }
		}

		// These literals are the values of Intent.ACTION_MY_PACKAGE_REPLACED and
		// Intent.ACTION_LOCALE_CHANGED.
		if(action.equals("android.intent.action.MY_PACKAGE_REPLACED") || action.equals("android.intent.action.LOCALE_CHANGED")) {
			try {

				// 947349 is the foreground notification id that EnglishScreenService uses.
				TNotificationManager.doNotifyCancel(context, 947349);
				LogUtil.e("PackageReceiver","doNotifyCancel");
				ConfigManager.getInstance(context).clearConfigUpdateDate();			//update 되면 config 초기화
				ScreenAPI.getInstance(context).doInitSDK(null);
				AppDatabase.getDatabase(context).setUpdateUser();
				// bRestart true skips the running check, so the service gets a fresh start command
				// after the reset.
				EnglishScreenService.startService(context, true);
				FineAD.updateConfig(context,null);
				//다크테마 적용
				try {
					DarkThemeUtil.apply(context);
				}catch (Exception e){
					LogUtil.printStackTrace(e);
				}
			}catch (NoClassDefFoundError e){
				e.printStackTrace();
			} catch (Exception e) {
				LogUtil.printStackTrace(e);
			}catch (Throwable e){
				e.printStackTrace();
			}
        }
    }
}
