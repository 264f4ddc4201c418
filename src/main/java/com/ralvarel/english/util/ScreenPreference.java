/*
 * Keeps the app's settings and counters in ScreenPreferenceDB as text, with typed get and set
 * helpers that the feature accessors build on. When a key is absent from the database, each typed
 * getter first copies the value, or the caller's default, from the older SharedPreferences file
 * into the database and then reads it back, so data moves over one key at a time on first read.
 * Booleans are stored as TRUE or FALSE and numbers as decimal text, and values that cannot be
 * parsed fall back to the default. On top of these helpers sit feature rules: permission and
 * overlay checks through PermissionChecker, a daily restart limit, an ad rotation counter,
 * language defaults taken from the device locale, and purchase state. getInstance must receive a
 * Context before any other call, because all storage access uses the static context it saves.
 */
package com.ralvarel.english.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.PermissionChecker;
import com.lantatix.fineadscreensdk.OnBoardingManager;
import com.lantatix.fineadscreensdk.service.EnglishScreenService;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.push.FineFCMManager;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.data.LangData;
import com.ralvarel.english.data.LangManager;
import com.ralvarel.english.db.AppDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;

public class ScreenPreference {
	public static final int DB_VERSION = 7;//DB 버전..
	/**
	 * These are the stored forms of boolean values, and getBoolean treats only the TRUE text as
	 * true.
	 */
	private static final String FALSE = "FALSE";
	private static final String TRUE = "TRUE";

	private static final String KEY_SCREEN ="KEY_SCREEN";
	private static final String KEY_MY_LANG = "KEY_MY_LANG";
	private static final String KEY_TRANSLATE_LANG = "KEY_TRANSLATE_LANG";
	private static final String KEY_SELECTED_DIC = "KEY_SELECTED_DIC";
	private static final String KEY_RANKING_LIST_REFRESH = "KEY_RANKING_LIST_REFRESH";
	private static final String KEY_CONTENT_DB_VERSION = "KEY_CONTENT_DB_VERSION";

	private static final String KEY_IS_INIT_COMPLETE ="KEY_IS_INIT_COMPLETE";
	private static final String KEY_INIT_PERM_NOTIFICATION ="KEY_INIT_PERM_NOTIFICATION";
	private static final String KEY_LAUNCH_CNT ="KEY_LAUNCH_CNT";
	private static final String KEY_DOUBLE_EXPIRE_DATE ="KEY_DOUBLE_EXPIRE_DATE";
	private static final String KEY_SHOW_WEATHER ="KEY_SHOW_WEATHER";
	private static final String KEY_NOTIFY_WEATHER_CNT ="KEY_NOTIFY_WEATHER_CNT";
	private static final String KEY_MANUAL_MAIN ="KEY_MANUAL_MAIN";
	private static final String KEY_MANUAL_SCREEN ="KEY_MANUAL_SCREEN";
	private static final String KEY_IS_CHECK_PERMISSION_ALL = "KEY_IS_CHECK_PERMISSION_ALL";
	private static final String KEY_NEWS_ICON_CLICK = "KEY_NEWS_ICON_CLICK";
	private static final String KEY_SELECT_SCREEN_CONTENTS = "KEY_SELECT_SCREEN_CONTENTS";
	private static final String KEY_NOTIFY_WINDOW_MENU = "KEY_NOTIFY_WINDOW_MENU";
	private static final String KEY_IS_INIT_CONFIG = "KEY_IS_INIT_CONFIG";

	private static final String KEY_SET_SHOW_MEAN = "KEY_SET_SHOW_MEAN";
	/**
	 * It is compared with the count read before the increment, so the alert fires on the sixth
	 * check, when the count seen is 5.
	 */
	private static final int KEY_SHOW_MEAN_ALERT_TIMES = 5;//N번째 축하 알림을 띄운다
	private static final String KEY_SHOW_MEAN_COUNT = "KEY_SHOW_MEAN_COUNT";

	private static final String KEY_DIC = "KEY_DIC";
	private static final String KEY_SEARCH = "KEY_SEARCH";
	private static final String KEY_INAPP_FULL = "KEY_INAPP_FULL";
	private static final String KEY_GA_COMPLETE_ONBOARDING_STEP2 = "KEY_GA_COMPLETE_ONBOARDING_STEP2";
	/**
	 * This limit is used when nothing is stored under KEY_INSTRUCTION_LIMIT_CNT.
	 */
	private static final int    DEAULT_SHOW_LIMIT_COUNT = 3;
	/**
	 * These two keys are public, unlike the other keys, so callers outside this class can pass
	 * them to the typed getters and setters.
	 */
	public static final String  KEY_INSTRUCTION_LIMIT_CNT = "libkbd_instruction_limit_cnt";
	public static final String  KEY_INSTRUCTION_CNT = "libkbd_instruction_cnt";

	private static final String KEY_EVALUATE = "KEY_EVALUATE";
	private static final String KEY_SHARE_URL = "KEY_SHARE_URL";
	private static final String KEY_AD_EVENT = "KEY_AD_EVENT";

	private static final String KEY_SCREEN_MODE = "KEY_SCREEN_MODE";
	private static final String KEY_AGREE_LOCATION = "KEY_AGREE_LOCATION";

	private static final String RESTART_DATE ="RESTART_DATE";
	private static final String RESTART_COUNT ="RESTART_COUNT";

	private static final String TAG = ScreenPreference.class.getSimpleName();
	public static final String PREFERENCE_NAME = "com.ralvarel.english";

	public static final int RANKING_LIST_REFRESH_NO = 1;
	public static final boolean IS_GOOGLE_MARKET = true;

	/**
	 * needNotifyWeather allows a notification only while the stored count is below this value,
	 * that is, before the first notification is counted.
	 */
	private static final int MAX_NOTIFY_WEATHER_CNT = 1;
	/**
	 * This is the number of restarts shouldRestart allows in one calendar day.
	 */
	private static final int RESTART_MAX_COUNT = 3;

	// 화면 변이에 따른 광고표시
	public  static final int SCREEN_MODE_NONE = 0;
	/**
	 * This value is also the start value of the rotation counter kept under KEY_SCREEN_MODE.
	 */
	public  static final int SCREEN_MODE_AD = 1;

	public  static final int SCREEN_AD_TYPE_PLATFORM = 1;	// 1 플랫폼광고
	public  static final int SCREEN_AD_TYPE_EVENT = 2;		// 2 이벤트
	/**
	 * This value can change: getScreenMode recomputes it on every call, and incScreenLauncCount
	 * reads whatever value was computed last.
	 */
	private static int SCREEN_AD_RATE = 5;					// 광고 표시 비율

	/**
	 * Each getInstance call replaces this context, and all storage, service and permission calls
	 * use the most recently supplied one.
	 */
	private static Context mContext;
	private static ScreenPreference mInstance;
	private ScreenPreference(){
	}

	/**
	 * It returns one shared instance but always overwrites the stored context first.
	 */
	public static ScreenPreference getInstance(Context context) {
		mContext = context;
		if(mInstance==null)
			mInstance = new ScreenPreference();
		return mInstance;
	}

	/**
	 * @return  이전 버전의 SharedPreferences getSharedPreferences
	 */
	public static SharedPreferences getOldPreferences() {
		// The typed getters migrate values from this file when a key is missing from
		// ScreenPreferenceDB.
		return mContext.getSharedPreferences(ScreenPreference.PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 문자열을 설정한다.
	 */
	public synchronized boolean setString(String pref_name, String value) {
		boolean commit = false;

		// A null or empty key is rejected and reported as false, and the database is not touched.
		if (pref_name != null && pref_name.length() >= 1)
		{
			commit = ScreenPreferenceDB.getInstance(mContext).setValue(pref_name, value);
		}
		return commit;
	}

	public String getString(String pref_name, String _default) {
		ScreenPreferenceDB.PrefItem item = ScreenPreferenceDB.getInstance(mContext).getValue(pref_name);
		// The key is absent from the database, so the old SharedPreferences value, or the default,
		// is copied in and read back, and later calls skip the old store.
		if (item == null) {
			setString(pref_name, getOldPreferences().getString(pref_name, _default));
			item = ScreenPreferenceDB.getInstance(mContext).getValue(pref_name);
		}

		// If the second read still finds nothing, the caller's default is returned.
		String strRet = _default;
		try {
			if (item != null) {
				strRet = item.value;
			}
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		return strRet;
	}

	public boolean setInitPermNotification(boolean bSet) {
		return setBoolean(KEY_INIT_PERM_NOTIFICATION,bSet);
	}
	public void setInitComplete(boolean bSet) {
		setBoolean(KEY_IS_INIT_COMPLETE, bSet);
	}
	public void setCheckPermissionAll(boolean bSet) {
		setBoolean(KEY_IS_CHECK_PERMISSION_ALL, bSet);
	}

	/**
	 * 설정할수 있도록 유도.
	 */
	public boolean needToCheckPerm() {
		// It prompts the user while the stored all-permissions flag is unset or the overlay
		// permission is missing.
		if (!isCheckPermissionAll()) return true;
		PermissionChecker checker = new PermissionChecker(mContext);

		return !checker.isSetOverlayPermission();
	}

	/**
	 * Below API 28 this never asks for the overlay step; from API 28 on it asks until
	 * PermissionChecker reports that the overlay permission is set.
	 */
	public boolean needToSystemOverlay() {
		//28 이상은.... 스스로 해야함.
		if (Build.VERSION.SDK_INT >= 28) {
			PermissionChecker chk = new PermissionChecker(mContext);
			return !chk.isSetOverlayPermission();
		} else {
			return false;
		}
	}

	public Calendar getDoubleUpDate(){
		// The default of 0 is the epoch, so with nothing stored the date lies in the past and
		// isDoubleUpDate returns false.
		long time = getLong(KEY_DOUBLE_EXPIRE_DATE, 0);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		return cal;
	}

	public boolean addDoubleUpDate(int value){
		Calendar cal = getDoubleUpDate();
		Calendar today = Calendar.getInstance();
		long update = 0L;
		// A date that has not expired is extended from its expiry, while an expired or unset date
		// restarts from now. For example, an expiry two days ahead with value 3 gives five days
		// ahead, and an expiry last week with value 3 gives three days from today.
		if(cal.after(today)){
			cal.add(Calendar.DAY_OF_MONTH, value);
			update = cal.getTimeInMillis();
		}else{
			today.add(Calendar.DAY_OF_MONTH, value);
			update = today.getTimeInMillis();
		}
		return setLong(KEY_DOUBLE_EXPIRE_DATE, update);
	}

	public boolean isDoubleUpDate(){
		return getDoubleUpDate().after(Calendar.getInstance());
	}

	public synchronized boolean setLong(String pref_name, long value) {
		boolean commit = false;

		if (pref_name != null && pref_name.length() >= 1)
		{
			commit = ScreenPreferenceDB.getInstance(mContext).setValue(pref_name,String.valueOf(value));
		}
		return commit;
	}

	public synchronized long getLong(String pref_name, long _default) {
		ScreenPreferenceDB.PrefItem item = ScreenPreferenceDB.getInstance(mContext).getValue(pref_name);
		if(item == null){
			setLong(pref_name, getOldPreferences().getLong(pref_name, _default));
			item = ScreenPreferenceDB.getInstance(mContext).getValue(pref_name);
		}
		long ret = _default;
		try{
			// A missing item or non-numeric text falls through to the catch, which logs the
			// exception and returns the default.
			ret = Long.parseLong(item.value);
		}catch(Exception e){
			LogUtil.printStackTrace(e);
		}
		return ret;
	}

	/**
	 * 정수를 설정한다.
	 */
	public synchronized boolean setInt(String pref_name, int value) {
		boolean commit = false;

		if (pref_name != null && pref_name.length() >= 1)
		{
			commit = ScreenPreferenceDB.getInstance(mContext).setValue(pref_name,String.valueOf(value));
		}
		return commit;
	}

	public synchronized int getInt(String pref_name, int _default) {
		ScreenPreferenceDB.PrefItem item = ScreenPreferenceDB.getInstance(mContext).getValue(pref_name);
		if(item == null){
			setInt(pref_name, getOldPreferences().getInt(pref_name, _default));
			item = ScreenPreferenceDB.getInstance(mContext).getValue(pref_name);
		}
		int ret = _default;
		try{
			ret = Integer.parseInt(item.value);
		}catch(Exception e){
			// 값이 없거나 숫자가 아니면 기본값을 사용한다.
		}
		return ret;
	}

	public synchronized boolean setBoolean(String pref_name, boolean value) {
		boolean commit = false;

		if (pref_name != null && pref_name.length() >= 1)
		{
			commit = ScreenPreferenceDB.getInstance(mContext).setValue(pref_name,value?TRUE:FALSE);
		}
		return commit;
	}

	public synchronized boolean getBoolean(String pref_name, boolean _default) {
		ScreenPreferenceDB.PrefItem item = ScreenPreferenceDB.getInstance(mContext).getValue(pref_name);
		if(item == null){
			setBoolean(pref_name, getOldPreferences().getBoolean(pref_name, _default));
			item = ScreenPreferenceDB.getInstance(mContext).getValue(pref_name);
		}
		boolean bRet = _default;
		try{
			// Any stored text other than TRUE, including FALSE or unexpected text, gives false
			// rather than the default; only a missing item yields _default, through the caught
			// exception.
			bRet =TRUE.equals(item.value);
		}catch(Exception e){
			LogUtil.printStackTrace(e);
		}
		return bRet;
	}

	/**
	 * 현재 설정된 화면유지 On/Off 설정 여부
	 */
	public boolean isScreen() {
		// The feature counts as on when it has never been set.
		return getBoolean(KEY_SCREEN, true);
	}
	/**
	 * 화면유지 On/Off 설정
	 */
	public boolean setScreen(boolean bLock) {
		boolean bRet = setBoolean(KEY_SCREEN, bLock);

		// 기능이 꺼지면 STOP처리한다.
		if (!bLock) {
			try {
				// Turning the feature off also stops EnglishScreenService; a failure there is
				// logged and does not change the returned storage result.
				mContext.stopService(new Intent(mContext, EnglishScreenService.class));
			} catch (Exception e) {
				LogUtil.printStackTrace(e);
			}

		}
		return bRet;
	}

	public int getSearch() {
		int search = getInt(KEY_SEARCH, 0);
		// Both 0, the unset value, and 6 are replaced by a locale-based value: 1 for a Korean
		// locale and 3 otherwise. The replacement is returned but not stored.
		if(search == 0 || search == 6){
			Configuration config = mContext.getResources().getConfiguration();
			String lang = config.locale.getLanguage();
			if("ko".equalsIgnoreCase(lang)){
				search = 1;
			}else{
				search = 3;
			}
		}
		return search;
	}
	public boolean setSearch(int value){
		return setInt(KEY_SEARCH, value);
	}

	public LangData getMyLang() {
		String langCode = getString(KEY_MY_LANG, null);
		// When no code is saved, the device locale is used; for Chinese the country is appended,
		// so zh with CN becomes zh_CN, while en with US stays en.
		if(TextUtils.isEmpty(langCode)){
			Locale locale = Locale.getDefault();
			String lang = locale.getLanguage();
			String country = locale.getCountry();
			if ("zh".equalsIgnoreCase(lang)){
				lang = lang + "_" + country;
			}

			return LangManager.getInstance(mContext).getByLangCode(lang);
		}else {
			return LangManager.getInstance(mContext).getByLangCode(langCode);
		}
	}

	public boolean setMyLang(String lang){
		return setString(KEY_MY_LANG,lang);
	}

	public int getRankingRefresh(){
		// It returns -1 when the value has never been set.
		return getInt(KEY_RANKING_LIST_REFRESH,-1);
	}
	public boolean setRankingRefresh(int value){
		return setInt(KEY_RANKING_LIST_REFRESH,value);
	}

	public boolean isInitComplete(boolean is_update) {
		boolean isComplete = getBoolean(KEY_IS_INIT_COMPLETE, false);
		// When is_update is true, an incomplete flag is promoted to complete and saved.
		if (!isComplete && is_update) {
			isComplete = true;
			setInitComplete(true);
		}

		// api 28 관련 실행
		if (needToSystemOverlay()) {
			// On API 28 and later, a missing overlay permission reports setup as incomplete even
			// when the stored flag is true.
			return false;
		}
		return isComplete;
	}

	public boolean isInitPermNotification() {
		return getBoolean(KEY_INIT_PERM_NOTIFICATION, false);
	}

	public boolean isCheckPermissionAll() {
		boolean bChecked = getBoolean(KEY_IS_CHECK_PERMISSION_ALL, false);
		// Once every permission from getNeedToCheckPerms is granted, the flag is saved, and from
		// then on the stored true is returned without checking again.
		if (!bChecked) {
			PermissionChecker chk = new PermissionChecker(mContext);
			String[] permissions = chk.getNeedToCheckPerms(false);
			if (chk.isGranted(permissions)) {
				bChecked = true;
				setCheckPermissionAll(bChecked);
			}
		}

		return bChecked;
	}
	public int getLaunchCnt() {
		return getInt(KEY_LAUNCH_CNT, 0);
	}
	public boolean addLaunchCnt() {
		// It reads, increments and writes the count, starting from 0 when the count has never been
		// set.
		int launch_cnt = getLaunchCnt();
		launch_cnt++;
		return setInt(KEY_LAUNCH_CNT, launch_cnt);
	}

	/**
	 * 날씨 알림 표시 초기화 여부
	 */
	public boolean setShowWeather(boolean is_notify) {
		return setBoolean(KEY_SHOW_WEATHER, is_notify);
	}

	public boolean isShowWeather() {
		return getBoolean(KEY_SHOW_WEATHER, false);
	}

	public boolean needNotifyWeather() {
		boolean bRet = false;
		if (OnBoardingManager.getInstance(mContext).isFirstScreenWeatherApp()) {
			// 기본인 경우 알림 제공
			bRet = true;
		} else {
			// 알림 횟수가 최대치를 넘지 않았는지 여부.
			bRet = getInt(KEY_NOTIFY_WEATHER_CNT, 0) < MAX_NOTIFY_WEATHER_CNT;
		}

		return bRet;
	}
	public void addNotifyWeatherCnt() {
		int cnt = getInt(KEY_NOTIFY_WEATHER_CNT, 0);

		// Counting stops above the limit: from 0 the stored count goes to 1, then 2, and then
		// stays at 2, because 1 > 1 is false but 2 > 1 is true.
		if (cnt > MAX_NOTIFY_WEATHER_CNT)
			return;

		// 알림횟수 증가.
		setInt(KEY_NOTIFY_WEATHER_CNT, cnt + 1);
	}

	public boolean setShowManualMain(boolean is_show) {
		return setBoolean(KEY_MANUAL_MAIN, is_show);
	}
	public boolean isShowManualMain() {
		return getBoolean(KEY_MANUAL_MAIN, false);
	}

	public boolean setShowManualScreen(boolean is_show) {
		return setBoolean(KEY_MANUAL_SCREEN, is_show);
	}
	public boolean isShowManualScreen() {
		return getBoolean(KEY_MANUAL_SCREEN, false);
	}

	public void setClickNewsIcon(boolean is_click) {
		setBoolean(KEY_NEWS_ICON_CLICK, is_click);
	}
	public boolean isClickNewsIcon() {
		return getBoolean(KEY_NEWS_ICON_CLICK, false);
	}

	public boolean setSelectScreenContents(boolean is_click) {
		return setBoolean(KEY_SELECT_SCREEN_CONTENTS, is_click);
	}
	public boolean isSelectScreenContents() {
		return getBoolean(KEY_SELECT_SCREEN_CONTENTS, false);
	}

	public boolean setDBVersion(int value){
		return setInt(KEY_CONTENT_DB_VERSION,value);
	}
	public int getDBVersion() {
		return getInt(KEY_CONTENT_DB_VERSION, 0);
	}

	public int[] getSelectedDicList() {
		// The list is stored as a JSON array of ints such as [3,1,2]; a missing or empty value, or
		// a parse failure, returns null.
		String json = getString(KEY_SELECTED_DIC, null);
		if(TextUtils.isEmpty(json))
			return null;
		try{
			JSONArray array = new JSONArray(json);
			int[] selected_dic = new int[array.length()];
			for(int i  = 0;i  < array.length();i++){
				selected_dic[i] = array.getInt(i);
			}
			return selected_dic;
		}catch(Exception e){
			LogUtil.printStackTrace(e);
		}
		return null;
	}

	public boolean setSelectedDicList(ArrayList<Integer> mList) {
		// A null or empty list is rejected, and the saved selection is not overwritten.
		if(mList == null || mList.size() == 0)return false;
		ArrayList<Integer> tmp = new ArrayList<Integer>();
		// Duplicates are dropped in first-seen order, so [3,1,3,2] is saved as [3,1,2].
		for(int value : mList){
			if(!tmp.contains(value)){
				tmp.add(value);
			}
		}
		JSONArray array = new JSONArray(tmp);
		return setString(KEY_SELECTED_DIC, array.toString());
	}

	public void setGaCompleteOnboardingStep2(boolean is_complete) {
		setBoolean(KEY_GA_COMPLETE_ONBOARDING_STEP2,is_complete);
	}
	public boolean isGaCompleteOnboardingStep2() {
		return getBoolean(KEY_GA_COMPLETE_ONBOARDING_STEP2,false);
	}

	/**
	 * 풀버전 구매를 확인한다.
	 */
	public boolean getFullVersion() {
		return getBoolean(KEY_INAPP_FULL, false);
	}
	/**
	 * Ads are shown exactly when the full-version flag is unset.
	 */
	public boolean isShowAd() {
		return !getFullVersion();
	}
	/**
	 * 풀버전 구매 설정
	 */
	public boolean setFullVersion(boolean bPurchased) {
		// The return value reflects only the stored flag; the notification and the FineFCMManager
		// update run afterwards, and their exceptions are only logged.
		boolean bRet = setBoolean(KEY_INAPP_FULL, bPurchased);

		try {
			if (bPurchased) {
				// The notification is shown only on purchase, but clearing the flag still updates
				// FineFCMManager.
				TNotificationManager.showNotification(mContext);
			}
			FineFCMManager.getInstance(mContext).setPaidUser(bPurchased);
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}

		return bRet;
	}

	public LangData getTranslateLang() {
		String lang_code = getString(KEY_TRANSLATE_LANG,null);
		// Only null falls back here, unlike the empty check in getMyLang: an English device
		// defaults to es and any other device to en.
		if(lang_code == null){
			String devFirstLang = Locale.getDefault().getLanguage();
			if("en".equalsIgnoreCase(devFirstLang)){
				lang_code = "es";
			}else{
				lang_code = "en";
			}

		}

		return LangManager.getInstance(mContext).getByLangCode(lang_code);
	}
	public boolean setTranslateLang(String lang_code){
		return setString(KEY_TRANSLATE_LANG, lang_code);
	}

	public int getDic() {
		return getInt(KEY_DIC, 0);
	}

	public boolean setDic(int dic) {
		return setInt(KEY_DIC, dic);
	}

	public void setShowLimitCount(int cnt) {
		setInt(KEY_INSTRUCTION_LIMIT_CNT, cnt);
	}

	public int getShowLimitCount() {
		// It falls back to DEAULT_SHOW_LIMIT_COUNT, which is 3, when nothing is stored.
		return getInt(KEY_INSTRUCTION_LIMIT_CNT, DEAULT_SHOW_LIMIT_COUNT);
	}

	public int getShowCount() {
		return getInt(KEY_INSTRUCTION_CNT, 0);
	}

	public void addShowLimitCount() {
		// This increments the shown count under KEY_INSTRUCTION_CNT and leaves the limit
		// unchanged.
		setInt(KEY_INSTRUCTION_CNT, getShowCount() + 1);
	}

	public boolean shouldRestart() {
		// 하루제한 3회로 한다.
		boolean is_restart = false;
		try{
			long before = getLong(RESTART_DATE,0L);
			// On the same day, as reported by AppDatabase.isToday, a restart is allowed while
			// fewer than RESTART_MAX_COUNT are recorded. On a new day, or with no stored date, the
			// count is reset and this restart is recorded as 1. Trace: the first call of the day
			// stores 1, the second stores 2, the third stores 3, and the fourth sees 3 and returns
			// false.
			if(before != 0L && AppDatabase.isToday(before)){
				if(getInt(RESTART_COUNT,0) < RESTART_MAX_COUNT){
					setRestart();
					is_restart = true;
				}
			}else{
				setInt(RESTART_COUNT,0);
				setRestart();
				is_restart = true;
			}
		}catch(Exception e){
			LogUtil.printStackTrace(e);
		}
		// Any exception is logged and reported as no restart.
		return is_restart;
	}

	private void setRestart() {
		// It records the time and increments the count together, so the two keys always move as a
		// pair.
		setLong(RESTART_DATE, System.currentTimeMillis());
		setInt(RESTART_COUNT, getInt(RESTART_COUNT, 0) + 1);
	}

	/**
	 * @return 축하 알림 메시지를 보여줘야 하는지 여부
	 */
	public boolean isShowMeanAlert() {
		boolean bRet = false;
		// 설정된 경우
		if (isSetShowMean()) {
			// Once setShowMean has been called, the alert is never shown again.
			return bRet;
		}

		// Reading the count also increments it, so each call here advances the sequence: counts 0
		// to 4 give false, the sixth call sees 5 and returns true, and later calls see 6 or more
		// and return false.
		int iCount = getShowMeanCount();
		if(iCount == KEY_SHOW_MEAN_ALERT_TIMES) {
			bRet = true;
		}

		return bRet;
	}

	/**
	 * @return 축하 알림 설정 컬럼
	 */
	private boolean isSetShowMean() {
		return getBoolean(KEY_SET_SHOW_MEAN, false);
	}

	/**
	 * 축하 알림 설정
	 */
	public boolean setShowMean() {
		return setBoolean(KEY_SET_SHOW_MEAN, true);
	}

	/**
	 * 축하 알림 보여질 횟수 증가
	 */
	private int getShowMeanCount() {
		// 기본 설정값 || 저장된 값
		int localCount = getInt(KEY_SHOW_MEAN_COUNT, 0);
		// It saves the next value but returns the one it read, so the caller gets the count before
		// the increment.
		setInt(KEY_SHOW_MEAN_COUNT, localCount + 1);
		return localCount;
	}

	public boolean getNotifyWindowMenu(){
		// It defaults to true when never set.
		return getBoolean(KEY_NOTIFY_WINDOW_MENU,true);
	}

	public boolean getShouldEvaluate(){
		return getBoolean(KEY_EVALUATE,true);
	}

	public boolean setShouldEvaluate(){
		// This method only stores false, so after it runs getShouldEvaluate returns false.
		return setBoolean(KEY_EVALUATE, false);
	}

	public boolean setShareUrl(String update_url) {
		return setString(KEY_SHARE_URL,update_url);
	}

	public int getScreenMode() {
		// The stored value is a rotation counter that runs from 1 to SCREEN_AD_RATE, not a mode,
		// and it starts at 1.
		int nScreenMode = getInt(KEY_SCREEN_MODE, SCREEN_MODE_AD);
		SCREEN_AD_RATE = 5;

// 컨텐츠 선택 여부에 따라 Rate 변화
		ArrayList<String> selectedContentsArrayList = ConfigManager.getInstance(mContext).getSelectedContentsCategory();
		// The rate becomes 6 when the number of selected categories is a multiple of 5, which
		// includes an empty non-null list, since 0 % 5 == 0.
		if (selectedContentsArrayList != null && (selectedContentsArrayList.size() % 5) == 0) {
			SCREEN_AD_RATE = 6;
		}

		boolean bShowAd = false;
		// An ad is due only when the counter has reached the rate and the full version is not
		// owned. Trace with rate 5: counters 1 to 4 give NONE, 5 gives AD, and the counter then
		// wraps to 1.
		if(nScreenMode == SCREEN_AD_RATE && isShowAd()){
			bShowAd = true;
		}

		// The counter advances on every call, whether or not an ad was chosen.
		incScreenLauncCount();

		return bShowAd ? SCREEN_MODE_AD : SCREEN_MODE_NONE;
	}

	public void incScreenLauncCount() {
		int nScreenAdCount = getInt(KEY_SCREEN_MODE, SCREEN_MODE_AD);
		nScreenAdCount++;
		// A counter past the rate wraps back to 1; for example, with rate 6 the counter 6 becomes
		// 7 and is reset to 1.
		if(nScreenAdCount > SCREEN_AD_RATE){
			nScreenAdCount = SCREEN_MODE_AD;
		}

		setInt(KEY_SCREEN_MODE, nScreenAdCount);
	}

	public boolean setAgreeLocation(boolean bAgree) {
		return setBoolean(KEY_AGREE_LOCATION, bAgree);
	}
	public boolean isAgreeLocation() {
		if (OnBoardingManager.getInstance(mContext).isFirstScreenWeatherApp()) {
			// 날씨 앱인 경우 항상 동의로 본다
			return true;
		} else {
			// 그 외에는 저장된 위치 동의 여부
			return getBoolean(KEY_AGREE_LOCATION, false);
		}
	}
	public boolean isAgreeLocation2() {
		// It returns only the stored consent, without the weather-app override in isAgreeLocation.
		return getBoolean(KEY_AGREE_LOCATION, false);
	}

	// ADEVENT 용, 하루에 한번만...
	private long getADEventTime() {
		return getLong(KEY_AD_EVENT, 0);
	}

	private boolean isShowADEvent() {
		boolean bShowEvent = false;
		// The value is 0 when never set, which falls on a past day, so the first call returns
		// true.
		long lastEvnetTime = getADEventTime();
		Calendar before = Calendar.getInstance();
		before.setTimeInMillis(lastEvnetTime);
		Calendar today = Calendar.getInstance();

		// 오늘이 아닌 경우만 팝업
		if (before.get(Calendar.YEAR)   != today.get(Calendar.YEAR)
		||  before.get(Calendar.MONTH)  != today.get(Calendar.MONTH)
		||  before.get(Calendar.DATE)   != today.get(Calendar.DATE)) {
			// The first call on a new day records the current time, so later calls on the same day
			// return false.
			bShowEvent = true;
			setLong(KEY_AD_EVENT, today.getTimeInMillis());
		}
		return bShowEvent;
	}

	public int getScreenAdType() {
		// It always returns the platform type and never returns SCREEN_AD_TYPE_EVENT.
		return SCREEN_AD_TYPE_PLATFORM;
	}

	// deny 된 항목을 처리해 보자.
	public boolean isDeniedPermissionPermanent(String permission){
		String key = getDeniedPermissionPermanentKey(permission);
		// An empty permission has no key and counts as not denied.
		if(TextUtils.isEmpty(key))
			return false;

		return getBoolean(key, false);
	}

	// deny 된 항목을 담아 보자.
	public void setDeniedPermissionPermanent(String permission){
		String key = getDeniedPermissionPermanentKey(permission);
		if(!TextUtils.isEmpty(key))
			setBoolean(key,true);
	}

	@Nullable
	private String getDeniedPermissionPermanentKey(String permission){
		if(TextUtils.isEmpty(permission))
			return null;
		// Keys are the permission name prefixed with DENIED_, and they share the store with the
		// other settings.
		return "DENIED_"+permission;
	}

	public boolean isDeniedPermissionPermanent(String[] permissions) {
		// It returns true when any one permission is marked; a null or empty array gives false.
		if(permissions == null)
			return false;
		for(String permission : permissions){
			if(isDeniedPermissionPermanent(permission)){
				return true;
			}
		}
		return false;
	}

	public boolean isDeniedPermissionPermanentByGroup(String group){
		PermissionChecker checker = new PermissionChecker(mContext);
		// The group is expanded through PermissionChecker, so the group counts as denied if any of
		// its permissions is marked.
		String[] permissions = checker.getGroupPermissions(group);
		return isDeniedPermissionPermanent(permissions);
	}

	public void setInitConfig(boolean is_update) {
		// The flag defaults to true, so this body runs only while the flag is still unset or true;
		// after it clears the flag, later calls do nothing.
		if (getBoolean(KEY_IS_INIT_CONFIG, true)) {
			// The font-scale analytics event is logged only when is_update is false, but the flag
			// is cleared in both cases.
			if (!is_update) {
				FirebaseAnalyticsHelper.getInstance(mContext).writeLogFontScale();
			}

			setBoolean(KEY_IS_INIT_CONFIG, false);
		}
	}
}
