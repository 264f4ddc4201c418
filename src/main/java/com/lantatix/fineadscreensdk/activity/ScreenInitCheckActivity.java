/*
 * Runs the setup steps in turn when the lock screen starts: manual or onboarding page, lock
 * prompt, permissions, notification permission, content selection, and then the main screen.
 * onResume and dismissManual ask getInitType for the first step still pending, based on
 * ScreenPreference, AppDatabase and OnBoardingManager state. runInitStep then shows a view or
 * launches a child activity for that step. When the child returns, onResume evaluates again, so
 * each finished step drops out until INIT_COMPLETE marks setup done, starts ScreenActivity and
 * removes this task. onCreate must set database, preference, rootLayout and themedContext before
 * any of this runs.
 */
package com.lantatix.fineadscreensdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;

import com.lantatix.fineadscreensdk.OnBoardingManager;
import com.lantatix.fineadscreensdk.api.FineScreenConfigurator;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.util.Analytics;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.db.AppDatabase;
import com.ralvarel.english.util.ScreenPreference;
import com.valdavia.weatherlibrary.util.WeatherUtil;

/**
 * 잠금시작시 init 형태등 체크함..
 * 권한, 잠금등
 */

public class ScreenInitCheckActivity extends BaseActivity2 {
	/**
	 * Request codes for the child activities; onActivityResult acts only on RQ_LOCK.
	 */
	private final static int RQ_PERM = 13426;
	private final static int RQ_LOCK = 13425;
	private final static int RQ_NOTIFICATION = 13429;
	/**
	 * Step codes returned by getInitType and handled by runInitStep; INIT_COMPLETE is what remains
	 * when no other step applies.
	 */
	private final static int INIT_MANUAL 	= 0;
	private final static int INIT_LOCK 		= 1;
	private final static int INIT_PERM 		= 2;
	private final static int INIT_NOTIFY 	= 3;
	private final static int INIT_SELECT 	= 4;
	private final static int INIT_COMPLETE 	= 5;
	
	public ResourceLoader resourceLoader;
	public ScreenPreference preference;

	public FrameLayout rootLayout;

	public AppDatabase database;
	/**
	 * Filled from the isLockModeEnable extra; when true, shouldAskToLock never asks.
	 */
	public boolean lockModeEnable;
    public View manualView;
	
	public Activity activity;
	
    /**
     * Stays true while the configurator supplies its own onboarding view; it picks which analytics
     * event names get logged.
     */
    public boolean onboardingMode = true;
	public Context themedContext;
	
	public static void startActivityForResult(Activity mActivity, boolean isLockModeEnable, int request_code) {
		try {
			Intent intent = new Intent(mActivity, ScreenInitCheckActivity.class);
			intent.putExtra("isLockModeEnable", isLockModeEnable);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// A failed launch is only logged; the caller gets no signal.
			mActivity.startActivityForResult(intent, request_code);
		}catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,  @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		LogUtil.e("ScreenInitCheckActivity", "onActivityResult : " + requestCode);
		// After the lock prompt returns, the lock info is marked shown so shouldAskToLock turns
		// false. The running flag is cleared so runInitStep may launch again.
		if(requestCode == RQ_LOCK) {
            database.setShowLockScreenInfo(true);
            database.setRunLockScreenInfo(false);
        }

		// Activity onResume에서 다시 처리를 하기때문에 여기서 별도의 처리는 없음.
	}
	
	/**
	 * 첫 Manual 내용 표시 체크
	 */
	public final boolean showManualView()
	{
		// Returns false with no UI when no manual is due. Returns true without adding a second
		// copy when the view is already attached, for example when onResume fires again after a
		// child activity.
		if(!shouldShowManual())return false;
		if(manualView != null)return true;

		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                dismissManual();
                FirebaseAnalyticsHelper.getInstance(activity).writeLog(onboardingMode ? "SHOW_INSTALL_PAGE_CLICK" : "CLICK_MANUAL_X_BTN");
			}
		};
		// A configurator-supplied onboarding view comes first; null falls back to the built-in
		// manual layout and switches onboardingMode off.
		manualView = FineScreenConfigurator.getConfigurator(themedContext).getOnboardingView(onClickListener);

		if(manualView == null) {
            onboardingMode = false;
			manualView = RManager.getLayout(this, "fassdk_activity_manual");
			
			((ImageView)manualView.findViewById(RManager.r(this, "id", "iv_content"))).setImageResource(getManualImageId());
			((ImageView)manualView.findViewById(RManager.getID(this, "bt_close"))).setOnClickListener(onClickListener);
		}
		// Only logs analytics; the weather app logs its own onboarding event instead of the
		// install-page event.
		if(OnBoardingManager.getInstance(this).isFirstScreenWeatherApp())
			Analytics.INSTANCE.logEvent("ONBOARDING_START");
		else
			FirebaseAnalyticsHelper.getInstance(this).writeLog(onboardingMode ? "SHOW_INSTALL_PAGE_ONBOARDING" : "SHOW_INSTALL_PAGE_X");
		rootLayout.addView(manualView);
		
		
		return true;
	}
	
	public final int getManualImageId()
	{
		int result;
		// Starts from the generic fassdk_mna_all image; package ids 0 to 4 replace it, and any
		// other id keeps the generic one. A lookup failure is logged and the last assigned id is
		// returned.
		int packageId = OnBoardingManager.getInstance(this).getPackageId(this);
		result = RManager.getDrawableID(this, "fassdk_mna_all");
		
		try {
			switch (packageId) {
				case 0:
					result = RManager.getDrawableID(this, "fassdk_manual_1");
					break;
				case 1:
					result = RManager.getDrawableID(this, "fassdk_mna_news");
					break;
				case 2:
					result = RManager.getDrawableID(this, "fassdk_mna_todo");
					break;
				case 3:
					result = RManager.getDrawableID(this, "fassdk_mna_bettery");
					break;
				case 4:
					result = RManager.getDrawableID(this, "fassdk_mna_weather");
					break;
			}
		}catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		
		return result;
	}
	
	/**
	 * 첫 잠금 메세지 표시 체크
	 */
	public final boolean shouldAskToLock()
	{
		// All four must hold: lock info not yet shown, lock mode not requested by the caller,
		// remote config asking for it, and SYSTEM_ALERT_WINDOW defined according to
		// PermissionHelper.
		return !database.isShowLockScreenInfo() && !lockModeEnable && ConfigManager.getInstance(activity).getConfigAskToLock()
				&& PermissionHelper.isDefinedPermission(Manifest.permission.SYSTEM_ALERT_WINDOW);
	}

	/**
	 * Manual 화면 표시 여부 체크
	 */
	public final boolean shouldShowManual()
	{
		OnBoardingManager manager = OnBoardingManager.getInstance(this);
		// For the weather app, only the stored "manual shown" flag decides.
		if(manager.isFirstScreenWeatherApp())
			return !preference.isShowManualScreen();

		// Under a Korean locale with package id other than 2, the manual applies unless the app is
		// one of the four named kinds or it was shown before.
		if(CommonUtil.isKoreanLocale() && manager.getPackageId(this) != 2)
		{
			return !manager.isFirstScreenCommonsenseApp() && !manager.isFirstScreenChunjamunApp()
					&& !manager.isFirstScreenIdiomApp() && !manager.isFirstScreenBatteryApp()
					&& !preference.isShowManualScreen();
		}

		// Every other case stores the manual as shown, so this check has a side effect and later
		// calls return false quickly.
		preference.setShowManualScreen(true);
		return false;
	}
	
	@Override
	public void onBackPressed() {
        // Back closes the manual and moves on to the next step instead of leaving the activity.
        if(manualView != null) {
            dismissManual();
        }else {
            super.onBackPressed();
        }
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this precedes super.onCreate
		// and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		Analytics.INSTANCE.initialize(this);
		
		resourceLoader = ResourceLoader.createInstance(this);
		database = AppDatabase.getDatabase(this);
		boolean darkMode = database.isDarkTheme();
		// The theme follows the stored dark-mode flag. themedContext is used to inflate the layout
		// and is passed to the configurator for the onboarding view.
		int nThemeId = darkMode ? resourceLoader.style.get("FirstScreenTheme.DarkMode") : resourceLoader.style.get("FirstScreenTheme.LightMode") ;
		themedContext = new ContextThemeWrapper(this, nThemeId);
		setContentView(resourceLoader.inflateLayout(themedContext, "fassdk_activity_check_init_screen"));
		
		rootLayout = (FrameLayout) findViewById(resourceLoader.id.get("ll_root"));

		activity = this;
		
		preference = ScreenPreference.getInstance(this);
		preference.setInitConfig(database.isUpdateUser());
		
		lockModeEnable = getIntent().getBooleanExtra("isLockModeEnable", false);
		
		LogUtil.e("ScreenInitCheckActivity", "onCreate isLockModeEnable : " + lockModeEnable);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the lock-step guard so a later instance can launch the lock prompt again even if
		// this one never got its result.
		database.setRunLockScreenInfo(false);
	}

	/**
	 * 현재 status에 맞게 init을 처리함..
	 */
	@Override
	public void onResume() {
		super.onResume();

		int nInitType = getInitType();

		LogUtil.e("ScreenInitCheckActivity", "onResume nInitType : " + nInitType);

		// Runs on every resume, including returns from child activities; onActivityResult leaves
		// the follow-up to this call.
		runInitStep(nInitType);
	}

	public final int getInitType(){
		// The manual wins first. Otherwise, users who are not update users get permissions before
		// the lock prompt under new onboarding and the lock prompt before permissions under the
		// old one. Overlay, notification and content selection are checked only while the result
		// is still INIT_COMPLETE. For example, a new-onboarding, non-update user who needs
		// permissions gets INIT_PERM; once needToCheckPerm turns false, a pending lock ask yields
		// INIT_LOCK.
		int nInitType = INIT_COMPLETE;

		if(shouldShowManual())
		{
			nInitType = INIT_MANUAL;
		}
		else
		{
			if(OnBoardingManager.getInstance(themedContext).isNewOnBoarding())
			{
				if(!database.isUpdateUser())
				{
					if(preference.needToCheckPerm())nInitType = INIT_PERM;
					else if(shouldAskToLock())nInitType = INIT_LOCK;
				}
			}
			else
			{
				if(!database.isUpdateUser())
				{
					if(shouldAskToLock())nInitType = INIT_LOCK;
					else if(preference.needToCheckPerm())nInitType = INIT_PERM;
				}
			}

			// An overlay need routes to the permission step even for update users, who skip the
			// lock and permission checks above.
			if(nInitType == INIT_COMPLETE && preference.needToSystemOverlay())nInitType = INIT_PERM;
			if(	nInitType == INIT_COMPLETE &&
					!WeatherUtil.getInstance().areNotificationsEnabled(themedContext) && !preference.isInitPermNotification())
			{
				nInitType = INIT_NOTIFY;
				// The flag is stored as soon as the step is chosen, so the notification step is
				// not picked again while it stays set, even if the user declines.
				preference.setInitPermNotification(true);
			}
			if(nInitType == INIT_COMPLETE && !preference.isSelectScreenContents()){
				if(OnBoardingManager.getInstance(this).isSelectContents()){
					nInitType = INIT_SELECT;
				}else{
					// When content selection does not apply, it is stored as done so later passes
					// skip it.
					preference.setSelectScreenContents(true);
				}
			}
		}
		
		return nInitType;
	}
	
	public final void dismissManual() {
        try{
            // Nulling the view lets showManualView build a fresh one and lets back press fall
            // through. Storing the manual as shown makes getInitType move past INIT_MANUAL.
            rootLayout.removeView(manualView);
            manualView = null;
            preference.setShowManualScreen(true);

            runInitStep(getInitType());
        }catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
	}
	/**
	 * init step에 맞게 처리
	 */
	public final void runInitStep(int nInitType) {
		if(nInitType == INIT_COMPLETE)
		{
			LogUtil.e("ScreenInitCheckActivity", "doSetupInit INIT_COMPLETE ::: finish");
			preference.setInitComplete(true);
			ScreenActivity.startActivity(this);
			// finishAndRemoveTask also drops this task from recents, since the launch uses
			// NEW_TASK.
			finishAndRemoveTask();
			return;
		}

		if(nInitType == INIT_MANUAL)
		{
			LogUtil.e("ScreenInitCheckActivity", "doSetupInit doShowManual");
			showManualView();
		}
		else if(nInitType == INIT_LOCK)
		{
			LogUtil.e("ScreenInitCheckActivity", "doSetupInit INIT_LOCK");
			// This guard stops a second lock activity when onResume fires again before the result
			// arrives; onActivityResult and onDestroy clear it.
			if(!database.isRunLockScreenInfo())
			{
				database.setRunLockScreenInfo(true);
				ScreenSetLockActivity2.startAcitvityForResult(activity, RQ_LOCK, 0, OnBoardingManager.getInstance(this).isFirstScreenWeatherApp(), false);
				FirebaseAnalyticsHelper.getInstance(activity).writeLog("SHOW_INSTALL_PAGE_LOCK");
			}
		}
		else if(nInitType == INIT_PERM)
		{
			LogUtil.d("ScreenInitCheckActivity", "doSetupInit INIT_PERM");
			// Only the first permission pass sends the full list from getNeedToCheckPerms(false),
			// and the stored flag makes later passes send null.
			String[] perms = null;
			if(!preference.isCheckPermissionAll())
			{
				preference.setCheckPermissionAll(true);
				perms = PermissionHelper.getNeedToCheckPerms(false);
			}

			if(OnBoardingManager.getInstance(themedContext).isNewOnBoarding())
				ScreenInitPermCheckActivity.startActivityForResult(activity, RQ_PERM, perms);
			else
				PermCheckActivity.startAcitvityForResult(activity, RQ_PERM, perms);

		}else if (nInitType == INIT_NOTIFY) {
			if(OnBoardingManager.getInstance(themedContext).isNewOnBoarding())
				ScreenInitPermCheckActivity.startActivityForResult(activity, RQ_NOTIFICATION, new String[]{"GROUP_NOTIFICATION_PERMISSION"});
			else
				PermCheckActivity.startAcitvityForResult(activity, RQ_NOTIFICATION, new String[]{"GROUP_NOTIFICATION_PERMISSION"});
		}
		else if(nInitType == INIT_SELECT)
		{
			LogUtil.e("ScreenInitCheckActivity", "doSetupInit INIT_CONTENTS");
			// Not started for a result; the next onResume evaluates again once the selection
			// screen closes.
			ScreenContentsSelActivity.startActivity(this);
		}
	}
}
