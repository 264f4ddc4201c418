/*
 * Creates the app's share adapter by reflection from a manifest meta-data entry and offers a text
 * share through the system chooser. When the user picks a target, showShare has a broadcast sent
 * back to this package; the receiver field catches it, unregisters itself and logs a completion
 * event to Firebase Analytics.
 */
package com.lantatix.fineadscreensdk.external;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.LogUtil;

import java.lang.reflect.Constructor;

/**
 * 앱 공유
 * 
 *
 */
public abstract class ExtShareAdapter 
{
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context1, Intent intent) {
			// Unregistering first means each registration logs at most once.
			context1.unregisterReceiver(this);
			try {
				FirebaseAnalyticsHelper.getInstance(context1).writeLog("RECOMMEND_APP_COMPLETE");
			}catch (Exception e){
				LogUtil.printStackTrace(e);
			}
		}
	};

	/**
	 * 리플렉션을 이용해 공유 어댑터 객체를 생성해 옴
	 * @param context
	 * @return
	 */
	public static ExtShareAdapter getShareAdapter(Context context){
		try{
			// Any failure here is logged and yields null, such as missing meta-data, no
			// ShareAppAdapter key, no such class or no public Context constructor.
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			String adapterClassName = applicationInfo.metaData.getString("ShareAppAdapter");

			// check package first character: a relative class name gets the package name prefixed
			if(adapterClassName.startsWith(".")) {
				adapterClassName = context.getPackageName() + adapterClassName;
			}

			// For example, ".share.MyAdapter" in package com.example.app becomes
			// com.example.app.share.MyAdapter.
			Class exClass = Class.forName(adapterClassName);
			Constructor exConst = exClass.getConstructor(Context.class);
			return (ExtShareAdapter) exConst.newInstance(context);
		}catch (Exception e){
			LogUtil.printStackTrace(e);
		}
		return null;
	}

	public void showShare(){

	}

	public void showShare(Context context, String subject, String message){
		try {

			Intent sharingIntent = new Intent();
			sharingIntent.setAction(Intent.ACTION_SEND);

			if(!TextUtils.isEmpty(subject)) {
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
				// When a subject is present, the text gets two leading newlines, so "hi" becomes
				// "\n\nhi".
				message = "\n\n"+message;
			}
			sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
			sharingIntent.setType("text/plain");


			String action = context.getPackageName()+".SHARE_ACTION";
			Intent intent = new Intent(action);
			intent.setPackage(context.getPackageName());
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls. The
			// chooser fires it through the IntentSender once the user picks a target.
			PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
			Intent chooserIntent = Intent.createChooser(sharingIntent, subject, pIntent.getIntentSender());

			IntentFilter filter = new IntentFilter(action);
			// The receiver is registered before the chooser starts, so the broadcast cannot arrive
			// before anything listens for it.
			CommonUtil.registerReceiver(context, receiver, filter);
			context.startActivity(chooserIntent);
		}catch (Exception e){
			LogUtil.printStackTrace(e);
		}

	}

	public String getMessage() {
		return null;
	}
}
