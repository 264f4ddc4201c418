/*
 * Full-screen progress screen that is shown and hidden through intents. startActivity sends
 * PARAM_PROGRESSBAR true and stopActivity sends false. Because of SINGLE_TOP, a running instance
 * gets the stop intent through onNewIntent and finishes. A new instance launched with false
 * finishes in onCreate before any layout is set.
 */
package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.LogUtil;

public class ScreenProgressBarActivity extends Activity {
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(context, ScreenProgressBarActivity.class);
		
		if(!(context instanceof Activity))intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}
	
	public static void startActivity(Context context) {
		Intent intent = createIntent(context);
		intent.putExtra("PARAM_PROGRESSBAR", true);
		context.startActivity(intent);
	}
	
	public static void stopActivity(Context context) {
		Intent intent = createIntent(context);
		intent.putExtra("PARAM_PROGRESSBAR", false);
		context.startActivity(intent);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Passing zero for both animations closes the screen with no exit transition.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(handleProgressIntent(getIntent()))return;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(ResourceLoader.createInstance(this).layout.get("fassdk_progressbar"));
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleProgressIntent(intent);
	}

	public final boolean handleProgressIntent(Intent intent) {
		// The extra defaults to false, so an intent built by createIntent alone closes the screen
		// at once.
		boolean isShowLoading = intent.getBooleanExtra("PARAM_PROGRESSBAR", false);
		LogUtil.e("ScreenSyncManager", "isShowLoading : " + isShowLoading);
		if(!isShowLoading)
		{
			finish();
			return true;
		}
		return false;
	}
}
