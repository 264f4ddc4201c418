/*
 * Shows a full-screen promotion that offers to turn on the lock screen for the host app. The
 * static helpers build and send the launch intent. When LIMIT_ENABLE is set, onCreate first
 * applies a show cap kept in ScreenPreference. It then exits if OnBoardingManager reports the
 * screen already running; otherwise it fills the title views with the app name and loads the app
 * icon off the main thread. The OK button enables the lock screen in AppDatabase and opens SDK
 * settings, initializing the SDK first when needed, while the close button only finishes.
 */
package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.OnBoardingManager;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.fineadscreensdk.api.ScreenSDKInitListener;
import com.lantatix.fineadscreensdk.config.LibraryConfig;
import com.lantatix.fineadscreensdk.util.PicassoHelper;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.db.AppDatabase;
import com.ralvarel.english.util.ScreenPreference;
import com.ralvarel.english.view.AutoResizeTextView;
import com.ralvarel.english.view.IconTransformation;

public class ScreenEnablePromotionActivity extends Activity
{
	public ResourceLoader mResourceLoader;
	public Context mContext;

	public static void startActivity(Context context)
	{
		startActivity(context, true);
	}
	
	public static Intent createIntent(Context context, boolean limitCheck)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(context, ScreenEnablePromotionActivity.class);
		// Starting an activity from a non-Activity context such as a service or application
		// context requires FLAG_ACTIVITY_NEW_TASK, or Android refuses the launch.
		if(!(context instanceof Activity))intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// SINGLE_TOP reuses an instance already on top instead of stacking a second promotion;
		// there is no onNewIntent override, so the reused one is not redrawn.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("LIMIT_ENABLE", limitCheck);
		return intent;
	}
	
	public static void startActivity(Context context, boolean limitCheck)
	{
		context.startActivity(createIntent(context, limitCheck));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		mResourceLoader = ResourceLoader.createInstance(this);

		mContext = this;
		
		Intent intent = getIntent();
		// The default is true, so an intent without the extra is still counted against the cap.
		if(intent.getBooleanExtra("LIMIT_ENABLE", true))
		{
			ScreenPreference preference = ScreenPreference.getInstance(this);
			int nLimitCnt = preference.getShowLimitCount();
			int nShowCnt = preference.getShowCount();
			LogUtil.e(null, "ScreenEnablePromotionActivity showLimitCount : " + nLimitCnt);
			LogUtil.e(null, "ScreenEnablePromotionActivity showCount : " + nShowCnt);
			
			// For example, with a limit of 3 and a show count of 3, the activity closes before any
			// layout is set, so nothing is drawn.
			if(nShowCnt >= nLimitCnt)
			{
				finish();
				LogUtil.e(null, "ScreenEnablePromotionActivity return limit exceed");
				return;
			}
			// Reached only while under the cap; this bumps the stored counter through
			// addShowLimitCount.
			preference.addShowLimitCount();
		}
		
		if(OnBoardingManager.isRunningScreen(this))
		{
			finish();
			return;
		}

		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(mResourceLoader.layout.get("fassdk_activity_install_promotion"));
		
		// 상단 타이틀
		String strApp = LibraryConfig.getApplicationName(this);
		((TextView)findViewById(mResourceLoader.id.get("tv_title"))).setText(String.format(mResourceLoader.getString("fassdk_screen_install_title"), strApp));
		((TextView)findViewById(mResourceLoader.id.get("tv_title_sub"))).setText(String.format(mResourceLoader.getString("fassdk_screen_install_title_sub"), strApp));
		((AutoResizeTextView) findViewById(mResourceLoader.id.get("tv_app_title"))).setText(strApp);
		final ImageButton iconView = (ImageButton) findViewById(mResourceLoader.id.get("iv_icon"));
		
		// Picasso's get() loads synchronously and may not run on the main thread, so the icon is
		// loaded here. The bitmap is posted back to the view because views may only be touched on
		// the UI thread; on any failure the button keeps its layout image.
		Thread thread = new Thread()
		{
			public void run()
			{
				try {
					final Bitmap bitmap = PicassoHelper.getPicasso(mContext).load(LibraryConfig.getApplicationIconID(mContext)).resizeDimen(mResourceLoader.dimen.get("fassdk_quick_menu_icon"), mResourceLoader.dimen.get("fassdk_quick_menu_icon")).centerCrop().transform(new IconTransformation()).get();
					if(bitmap != null)iconView.post(new Runnable() { public void run() { iconView.setImageBitmap(bitmap); } });
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		};
		thread.start();
		
		findViewById(mResourceLoader.id.get("btn_ok")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// If the SDK is not initialized yet, initialization runs first. Its callback
				// enables the lock screen whatever bInit reports.
				if(ScreenAPI.getInstance(mContext).isInitializedSDK())
				{
					enableLockScreenAndFinish();
				}else {
					ScreenAPI.getInstance(mContext).doInitSDK(new ScreenSDKInitListener() {
						@Override
						public void onInitialized(boolean bInit) {
							enableLockScreenAndFinish();
						}
					});
				}
			}
		});
		
		findViewById(mResourceLoader.id.get("btn_ad_close")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Persists the lock-screen enable flag before opening the SDK settings screen, then closes
	 * this promotion.
	 */
	public final void enableLockScreenAndFinish()
	{
		AppDatabase database = AppDatabase.getDatabase(mContext);
		database.enableLockScreen(true);

		ScreenAPI.getInstance(mContext).doShowSDKSetting();

		finish();
	}

}
