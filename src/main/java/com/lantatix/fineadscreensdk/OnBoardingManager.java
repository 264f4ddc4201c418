/*
 * Holds one process-wide instance that reads the app's package name once, lower-cased, and answers
 * flavour questions by substring tests on it. getCategoryID, getPackageId and isNewOnBoarding
 * build on those tests. The third-party and multi-contents checks both come down to getCategoryID
 * returning null. The initialised flag and the lock-screen check are static and work from any
 * context, with the flag kept in its own preferences file.
 */
package com.lantatix.fineadscreensdk;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.lantatix.util.LogUtil;

import java.util.List;

/**
 * Tells which host-app flavour the SDK runs in (from the app's package name), which onboarding
 * applies, and whether the SDK has been initialised (the config server answered once).
 */
public class OnBoardingManager
{
	private static final String TAG = "OnBoardingManager";

	private static final String PREF_NAME = "fassdk_onboarding";
	private static final String KEY_INITIALIZED_SDK = "KEY_INITIALIZED_SDK";

	private static final String ONE_STORE_INSTALLER = "com.skt.skaf.A000Z00040";
	private static final String SCREEN_ACTIVITY = "com.lantatix.fineadscreensdk.activity.ScreenActivity";

	private static OnBoardingManager mInstance = null;

	private final Context mContext;
	private final String mPackageName;

	private OnBoardingManager(Context context) {
		// Keeping the application context stops the singleton from holding on to the activity it
		// was first asked from.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mPackageName = mContext.getPackageName().toLowerCase();
	}

	/**
	 * Only the first caller's context is used; later contexts are ignored.
	 */
	public static synchronized OnBoardingManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new OnBoardingManager(context);
		}
		return mInstance;
	}

	private static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * True once the config server has answered doInitSDK's request (set by ConfigClient).
	 */
	public static boolean isInitializedSDK(Context context) {
		return getPref(context).getBoolean(KEY_INITIALIZED_SDK, false);
	}

	public static void setInitializedSDK(Context context) {
		getPref(context).edit().putBoolean(KEY_INITIALIZED_SDK, true).apply();
	}

	/**
	 * True while the lock screen activity is the top activity of one of the app's tasks.
	 */
	public static boolean isRunningScreen(Context context) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			if (am == null) return false;
			List<ActivityManager.AppTask> tasks = am.getAppTasks();
			if (tasks == null) return false;
			for (ActivityManager.AppTask task : tasks) {
				ComponentName top = null;
				// Before API 23, top stays null, so the method then always returns false.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					top = task.getTaskInfo().topActivity;
				}
				if (top != null && SCREEN_ACTIVITY.equals(top.getClassName())) return true;
			}
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		return false;
	}

	/**
	 * This is a substring match, so the name may appear anywhere in the package. For example, a
	 * package ending in "weatherpro" matches "weather".
	 */
	private boolean hasName(String... names) {
		for (String name : names) {
			if (mPackageName.contains(name)) return true;
		}
		return false;
	}

	public boolean isRalvaRelApp() {
		return hasName("ralvarel", "english");
	}

	public boolean isFirstScreenWeatherApp() {
		return hasName("weather");
	}

	public boolean isFirstScreenToDoApp() {
		return hasName("todo");
	}

	public boolean isFirstScreenBatteryApp() {
		return hasName("battery");
	}

	public boolean isFirstScreenNewsApp() {
		return hasName("news");
	}

	public boolean isFirstScreenCommonsenseApp() {
		return hasName("commonsense");
	}

	public boolean isFirstScreenIdiomApp() {
		return hasName("idiom");
	}

	public boolean isFirstScreenChunjamunApp() {
		return hasName("chunjamun");
	}

	/**
	 * The contents category that belongs to this app's flavour, or null for an app of no flavour.
	 */
	public String getCategoryID() {
		if (isRalvaRelApp()) return "english";
		if (isFirstScreenWeatherApp()) return "weather";
		if (isFirstScreenToDoApp()) return "todo";
		if (isFirstScreenBatteryApp()) return "optimization";
		if (isFirstScreenNewsApp()) return "news";
		if (isFirstScreenCommonsenseApp()) return "commonsense";
		if (isFirstScreenIdiomApp()) return "idiom";
		if (isFirstScreenChunjamunApp()) return "chunjamun";
		return null;
	}

	/**
	 * A host app of no flavour of its own carries the SDK for a third party.
	 */
	public boolean isSdkFor3rdParty() {
		return getCategoryID() == null;
	}

	/**
	 * Only an app without a flavour of its own lets the user pick several contents categories.
	 */
	public boolean isSelectContents() {
		return getCategoryID() == null;
	}

	/**
	 * 0 generic, 1 news, 2 todo, 3 battery, 4 weather.
	 */
	public int getPackageId(Context context) {
		// The checks run in a different order than in getCategoryID. A package containing both
		// "news" and "weather" gives 1 here but "weather" there.
		if (isFirstScreenNewsApp()) return 1;
		if (isFirstScreenToDoApp()) return 2;
		if (isFirstScreenBatteryApp()) return 3;
		if (isFirstScreenWeatherApp()) return 4;
		return 0;
	}

	/**
	 * The weather app uses the onboarding that asks for permissions before the lock prompt.
	 */
	public boolean isNewOnBoarding() {
		return isFirstScreenWeatherApp();
	}

	public boolean isOneStoreVersion() {
		try {
			// A null installer compares unequal, so the result is false and isGoogleMarket is
			// true. A failed lookup also ends as false.
			String installer = mContext.getPackageManager().getInstallerPackageName(mContext.getPackageName());
			return ONE_STORE_INSTALLER.equals(installer);
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		return false;
	}

	public boolean isGoogleMarket() {
		// True for every installer other than the ONE_STORE_INSTALLER constant, including when
		// there is none.
		return !isOneStoreVersion();
	}
}
