/*
 * Builds and posts the app's status-bar notifications: a persistent content notification whose
 * custom layout depends on the current content category, plus one-off message, overlay-permission,
 * flash, promotion and foreground-service notifications. The persistent path runs
 * showNotification, then getNotification, then getContentsRemoteViews, after which setTheme and
 * setFunctionalButton style the layout and its toolbar buttons, and a widget update broadcast
 * follows for non-weather categories. Every builder comes from getNotificationBuilder, which on
 * Android O and later registers a channel picked by importance. One NotificationManager is cached
 * in a static field shared by all methods. Clicks go through getActionIntent, which maps tab
 * indexes to action strings and sends them to a click activity or, for the flash action, a
 * broadcast receiver.
 */
package com.ralvarel.english.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.Builder;

import com.lantatix.fineadscreensdk.OnBoardingManager;
import com.lantatix.fineadscreensdk.PermissionChecker;
import com.lantatix.fineadscreensdk.activity.FlashOffActivity;
import com.lantatix.fineadscreensdk.activity.PermCheckActivity;
import com.lantatix.fineadscreensdk.activity.RemoteClickActivity;
import com.lantatix.fineadscreensdk.activity.ScreenSettingActivity;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.config.LibraryConfig;
import com.lantatix.fineadscreensdk.data.NotificationBarMenu;
import com.lantatix.fineadscreensdk.screen.ScreenContentsLoaderProvider;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.fineadscreensdk.service.RemoteClickReceiver;
import com.lantatix.fineadscreensdk.service.ScreenWidgetProvider;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.db.AppDatabase;
import com.valdavia.weatherlibrary.data.WeatherNotiData;
import com.valdavia.weatherlibrary.util.WeatherNotiManager;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

public class TNotificationManager {
	private static final String TAG = "TNotificationManager";
	public static final int NOTI_SYSTEMOVERLAY_ID = 947350;
	//NOTI ID
	public static final int NOTI_FLASH_ID = 947347;
	public static final int NOTI_PROMOTION_ID = 947348;
	/**
	 * Id of the persistent content notification posted by showNotification and cancelled by
	 * hideNotification; it is also the request code for every PendingIntent built by the
	 * three-argument getActionIntent overloads.
	 */
	public static final int NOTI_ID = 947349;
	public static final int NOTI_APP_NOTICE = 947350;
	public static final int NOTI_WEATHER_NOTIFY = 947351;
	public static final int NOTI_WEATHER_LIFE_NOTIFY = 947352;
	public static final int NOTI_IDIOM_NOTIFY = 947353;
	public static final int NOTI_MESSAGE = 947354;
	public static final int NOTI_WEATHER_POLLEN_NOTIFY = 947355;
	public static final int NOTI_WEATHER_UMBRELLA_NOTIFY = 947356;
	public static final int OPTION_OPEN_MENU = 1;
	public static final String PARAM_PACKAGE = "package_name";
	public static final String PARAM_EXTRA = "extra_data";
	public static final String PARAM_OPTION = "PARAM_OPTION";
	public static final String EXTRA_PLAYER_ID = "EXTRA_PLAYER_ID";
	public static final String ACTION_APP_MAIN = "com.lantatix.fineadscreensdk.app_main";
	public static final String ACTION_TAB_MAIN = "com.lantatix.fineadscreensdk.tab_main";
	public static final String ACTION_TAB_DIC = "com.lantatix.fineadscreensdk.tab_dic";
	public static final String ACTION_TAB_TRANS = "com.lantatix.fineadscreensdk.tab_trans";
	public static final String ACTION_TAB_NEWS = "com.lantatix.fineadscreensdk.tab_news";
	public static final String ACTION_TAB_DIC_POPUP = "com.lantatix.fineadscreensdk.tab_dic_popup";
	public static final String ACTION_TAB_TRANS_POPUP = "com.lantatix.fineadscreensdk.tab_trans_popup";
	public static final String ACTION_TAB_SEARCH_POPUP = "com.lantatix.fineadscreensdk.tab_search_popup";
	public static final String ACTION_TAB_FLASH = "com.lantatix.fineadscreensdk.tab_flash";
	public static final String ACTION_TAB_GAME = "com.lantatix.fineadscreensdk.tab_game";
	public static final String ACTION_TAB_SHOPPING = "com.lantatix.fineadscreensdk.tab_shopping";
	public static final String ACTION_TAB_WEATHER = "com.lantatix.fineadscreensdk.tab_weather";
	public static final String ACTION_SETTING_NOTIFICATION = "com.lantatix.fineadscreensdk.setting";
	public static final String ACTION_ACHIEVEMENT = "ACTION_ACHIEVEMENT";
	public static final String NOTIFY_GROUP_WEATHER = "notifyGroupWeather";
	public static final String NOTIFY_GROUP_TODO = "notifyGroupTodo";
	public static final String NOTIFY_GROUP_BAR = "notifyGroupBar";
	/**
	 * Milliseconds that delayedNotification waits before posting the message, overlay and
	 * promotion notifications.
	 */
	private static final long DELAY_NOTIFICATION = 2000;
	/**
	 * Upper bound passed to the bitmap loader for the promotion large icon, which is why the
	 * promotion is built off the calling thread.
	 */
	private static final long DURATION_LOAD_BITMAP = 4000; // 4초
	/**
	 * Lazily filled by getNotificationManager and shared by every method here, so all of them post
	 * to and cancel on the same manager instance.
	 */
	private static NotificationManager mNotificationManager;

	private static final String CHANNEL_MIN = "NOTI_CHANNEL_MIN";
	private static final String CHANNEL_LOW = "NOTI_CHANNEL_LOW";
	private static final String CHANNEL_HIGH = "NOTI_CHANNEL_HIGH";
	private static final String CHANNEL_MAX = "NOTI_CHANNEL_MAX";
	private static final String CHANNEL_DEFAULT = "NOTI_CHANNEL_DEFAULT";
	/**
	 * Returns the cached manager without filling it, so it can be null until
	 * getNotificationManager or setNotificationManager has run.
	 */
	public static NotificationManager getNotificationManager2() {
		return mNotificationManager;
	}

	public static void setNotificationManager(NotificationManager inNotificationManager) {
		mNotificationManager = inNotificationManager;
	}
	
	/**
	 * Public entry to the delayed post; nothing is posted when the handler is null.
	 */
	public static void postDelayedNotification(Context mContext, final int noti_id, final Notification notification, final Handler mActivityHandler, long delay ){
		delayedNotification(mContext, noti_id, notification, mActivityHandler, delay);
	}

	public static Builder createNotificationBuilder(Context context, int mImportance){
		return getNotificationBuilder(context, mImportance);
	}
	/**
	 * Posts the notification on the given handler after delay milliseconds. A null handler makes
	 * this a silent no-op, and errors while scheduling or posting are only logged, so callers
	 * never learn whether the notification appeared.
	 */
	private static void delayedNotification(final Context mContext, final int noti_id, final Notification notification, Handler mActivityHandler, long delay ){
		if(mActivityHandler != null) {
			try {
				mActivityHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							// obtainNotificationManager returns the cached instance once it
							// exists, so after the first lookup this assignment stores the same
							// object again; it guarantees the cache is filled before the getter
							// below is used.
							TNotificationManager.setNotificationManager((NotificationManager) TNotificationManager.obtainNotificationManager(mContext));
							getNotificationManager2().notify(noti_id, notification);
						} catch (Exception e1) {
							LogUtil.printStackTrace(e1);
						}
					}
				}, delay);
			} catch (Exception e) {
				LogUtil.printStackTrace(e);
			}
		}
	}

	/**
	 * Cancels any notification with this id, including ones posted by delayedNotification, on the
	 * cached manager.
	 */
	public static void doNotifyCancel(final Context mContext, final int notiID) {
		getNotificationManager(mContext).cancel(notiID);
	} 
	
	/**
	 * 메세지 전달 및 액션 호출
	 * 
	 * action : 메세지 클릭시 추가적으로 호출되는 값
	 */
	public static void doNotifyMessage(final Context mContext, final String title, final String message, final String action, final String extraData) {

		// If getNotificationBuilder failed and returned null, the first setter throws and the
		// catch below logs it, so no message is posted.
		try {
			ResourceLoader R = ResourceLoader.createInstance(mContext);
			Builder mCurrentBuilder = getNotificationBuilder(mContext, NotificationManager.IMPORTANCE_DEFAULT);
			mCurrentBuilder.setAutoCancel(true);
			mCurrentBuilder.setSmallIcon(getSmallIcon(mContext));
			mCurrentBuilder.setContentTitle(title);
			mCurrentBuilder.setContentText(message);
			mCurrentBuilder.setColor(mContext.getResources().getColor(R.color.get("apps_theme_color")));
			// Action and extra data reach the click activity, or the broadcast receiver for the
			// flash action, through a PendingIntent that uses NOTI_ID as its request code.
			mCurrentBuilder.setContentIntent(getActionIntent(mContext, action, extraData));

			Handler handler = CommonUtil.getSafeHandler();
			// Always posted under NOTI_MESSAGE, so a newer message replaces one still showing.
			delayedNotification(mContext, NOTI_MESSAGE, mCurrentBuilder.build(), handler, DELAY_NOTIFICATION);
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}
	
	/**
	 * Posts an ongoing high-importance notification that opens the permission check screen. Modes
	 * 3 and 4 use the second title and summary strings with the app name in the title; every other
	 * mode puts the app name in the summary instead.
	 */
	public static void doNotifySystemOverlayNoti(final Context mContext, int mode){
		try {
			ResourceLoader R = ResourceLoader.createInstance(mContext);
			Builder mCurrentBuilder = getNotificationBuilder(mContext, NotificationManager.IMPORTANCE_HIGH);
			mCurrentBuilder.setAutoCancel(true);
			mCurrentBuilder.setOngoing(true); // 지울 수 없는 노티
			mCurrentBuilder.setSmallIcon(getSmallIcon(mContext));
			
			String title;
			String summary;
			String event;
			// Both branches set a non-empty event name, so the analytics call below runs for every
			// mode.
			if(mode == 3 || mode == 4){
				title = String.format(R.getString("fassdk_system_overlay_noti_title_2"), LibraryConfig.getApplicationName(mContext));
				summary = R.getString("fassdk_system_overlay_noti_summary_2");
				event = "SYSTEM_OVERLAY_NOTI";
			} else {
				title = R.getString("fassdk_system_overlay_noti_title");
				summary = String.format(R.getString("fassdk_system_overlay_noti_summary") , LibraryConfig.getApplicationName(mContext));
				event = "SYSTEM_OVERLAY_UPDATE";
			}
			if(!TextUtils.isEmpty(event)){
				FirebaseAnalyticsHelper.getInstance(mContext).writeLog(event);
			}
			mCurrentBuilder.setContentTitle(title);
			mCurrentBuilder.setContentText(summary);
			mCurrentBuilder.setColor(mContext.getResources().getColor(R.color.get("apps_theme_color")));
			
			Intent intent = PermCheckActivity.getStartActivityIntent(mContext);
			// Uses NOTI_APP_NOTICE as the request code with FLAG_UPDATE_CURRENT, so repeated calls
			// reuse one PendingIntent and refresh its extras.
			PendingIntent piActivity = PendingIntent.getActivity(mContext, NOTI_APP_NOTICE, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE );
			
			mCurrentBuilder.setContentIntent(piActivity);
			
			Handler handler = CommonUtil.getSafeHandler();
			delayedNotification(mContext,NOTI_SYSTEMOVERLAY_ID, mCurrentBuilder.build(), handler, DELAY_NOTIFICATION);
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	public static NotificationManager obtainNotificationManager(Context mContext) {
		return getNotificationManager(mContext);
	}

	/**
	 * Turns a tab index into an action through getTabAction and builds a click intent with no
	 * extra data; for example index 18 gives ACTION_TAB_WEATHER.
	 */
	public static PendingIntent getActionIntent(Context mContext, int mTabIdx) {
		String action = getTabAction(mTabIdx);
		return getActionIntent(mContext, action, null);
	}

	/**
	 * Gets the background color depending on it's category
	 *
	 * @param mContext Application context
	 * @return Int
	 */
	private static int getBackgroundColor(Context mContext, String category){
		// Stays null for a null or unknown category, which selects the theme color in the return
		// below.
		Integer resId=null;
		ResourceLoader R = ResourceLoader.createInstance(mContext);

		// Literal-first equalsIgnoreCase keeps a null category from throwing; it simply matches no
		// branch.
		if("english".equalsIgnoreCase(category)){
			resId = R.getColor("fassdk_notification_english_icon_bg");
		}else if("weather".equalsIgnoreCase(category) || "weather2".equalsIgnoreCase(category)){
			resId = R.getColor("fassdk_notification_weather_icon_bg");
		}else if("todo".equalsIgnoreCase(category)){
			resId = R.getColor("fassdk_notification_todo_icon_bg");
		}else if("optimization".equalsIgnoreCase(category)){
			resId = R.getColor("fassdk_notification_battery_icon_bg");
		}else if("news".equalsIgnoreCase(category)){
			resId = R.getColor("fassdk_notification_news_icon_bg");
		}else if("commonsense".equalsIgnoreCase(category)){
			resId = R.getColor("fassdk_notification_commonsense_icon_bg");
		}else if("idiom".equalsIgnoreCase(category)){

			resId = R.getColor("fassdk_notification_idiom_icon_bg");
		}else if("chunjamun".equalsIgnoreCase(category)){
			resId = R.getColor("fassdk_notification_chunjamun_icon_bg");
		}

		return resId == null ? R.getThemeColor() : resId ;
	}

	/**
	 * Gets the contents category
	 *
	 * @param mContext Application context
	 * @return String
	 */
	public static String getContentsCategory(Context mContext) {

		// Returned as null when the lookup throws, which makes callers fall back to default icons,
		// colors and no content views.
		String category = null;

		try {
			OnBoardingManager mOnBoardingManager = OnBoardingManager.getInstance(mContext);

			// When the user has picked contents, the provider's current category wins; otherwise
			// the onboarding category id is used.
			if(mOnBoardingManager.isSelectContents()) {
				ScreenContentsLoaderProvider provider = new ScreenContentsLoaderProvider(mContext);
				category = provider.getCurrentContentsCategory();
			}else{
				category = mOnBoardingManager.getCategoryID();
			}

		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		return category;
	}

	/**
	 * Builds the remote views for the contents category
	 *
	 * @param mContext
	 * @param category
	 * @param mCurrentBuilder
	 * @return
	 */
	private static RemoteViews getContentsRemoteViews(final Context mContext, String category, Builder mCurrentBuilder ) {

		// Builds the collapsed custom view for the category and may also change the builder's
		// small icon, sub text and big content view. It returns null when the category's
		// permissions are not granted (except in the weather app), when the weather branch fails,
		// for an unknown category, or on any error, and getNotification then posts nothing.
		RemoteViews rv = null;
		try {
			ResourceLoader R = ResourceLoader.createInstance(mContext);
			ScreenContentsLoader loader = null;
			WeatherNotiData weatherNotiData = null;
			LogUtil.e(TAG, "getContentsRemoteViews : " + category);
			PermissionChecker checker = new PermissionChecker(mContext);
			// A status of 1 is the only value that lets a non-weather app continue; the weather
			// app skips this check entirely.
			int counter = checker.permCheckStatus(checker.getPermGroupByCategory(category));
			if(!OnBoardingManager.getInstance(mContext).isFirstScreenWeatherApp() && counter != 1 ){
				LogUtil.e(TAG, "getContentsRemoteViews : category is not permisson granted ::: return");
				return null;
			}
			// Collects the category and the loader's contents pair into a JSON string that travels
			// as extra data on the btn_app click.
			JSONObject mContents = new JSONObject();
			mContents.put("category", category);

			// The loader is fetched before the branches because getContentsData is read from it
			// after them for every category; if the call returns null, that read throws and the
			// outer catch returns null.
			loader = new ScreenContentsLoaderProvider(mContext).getScreenContentsLoader(category);
			if ("english".equalsIgnoreCase(category)) {
				rv = loader.getNotificationRemoteViews(mCurrentBuilder);
			}else if ("weather".equalsIgnoreCase(category) || "weather2".equalsIgnoreCase(category)) {

					try {
					// The collapsed weather layout is attached to the builder before the data is
					// read, so even the no-location state below is shown through this view.
					rv = new RemoteViews(mContext.getPackageName(), R.layout.get("fassdk_notification_weather"));
					mCurrentBuilder.setContent(rv);

						weatherNotiData = WeatherNotiManager.getInstance().getWeatherNotiData(mContext, 1);
						// Error codes from 1000 to 1999 hide the weather block and show the
						// no-location text; any other code, including 0, is treated as usable
						// data.
						if(weatherNotiData.getErrorCode() >= 1000 && weatherNotiData.getErrorCode() < 2000) {
							rv.setViewVisibility(R.id.get("ll_weather_info"), View.GONE);
							rv.setViewVisibility(R.id.get("tv_no_location"), View.VISIBLE);
						}else{

							// The expanded view is filled with the same data as the collapsed one
							// by setupWeatherRemoteViews and is later themed by getNotification
							// through getBigContentView.
							RemoteViews bigView = new RemoteViews(mContext.getPackageName(), com.lantatix.fineadscreensdk.R.layout.fassdk_notification_weather_big_content);

							mCurrentBuilder.setCustomBigContentView(bigView);
							mCurrentBuilder.setSubText(weatherNotiData.getAddress());

							// Outside the weather app a fixed weather icon is used; inside it the
							// stored setting picks a temperature icon (value 1) or a condition
							// icon, with the fixed icon as fallback if resolving either fails.
							if (!OnBoardingManager.getInstance(mContext).isFirstScreenWeatherApp()) {
								mCurrentBuilder.setSmallIcon(R.drawable.get("fassdk_weather_statusbar_icon"));
							} else {
								try {
									if (AppDatabase.getDatabase(mContext).getNotibarWeatherIcon() == 1) {
										mCurrentBuilder.setSmallIcon(R.drawable.get(weatherNotiData.getStatusTempIconResName()));
									} else {
										mCurrentBuilder.setSmallIcon(R.drawable.get(weatherNotiData.getStatusWeatherIconResName()));
									}
								} catch (Exception e) {
									LogUtil.printStackTrace(e);
									mCurrentBuilder.setSmallIcon(R.drawable.get("fassdk_weather_statusbar_icon"));
								}
							}

							setupWeatherRemoteViews(rv, weatherNotiData, R);
							// Set after setupWeatherRemoteViews so the dust title takes the dust
							// level color on the collapsed view.
							rv.setTextColor(R.id.get("tv_dust_title"), weatherNotiData.getDustColor());

							setupWeatherRemoteViews(bigView, weatherNotiData, R);
							AppDatabase database = AppDatabase.getDatabase(mContext);
							int notibarTheme = 0;
							if ("weather".equalsIgnoreCase(category) || "weather2".equalsIgnoreCase(category)) {
								notibarTheme = database.getNotibarTheme();
							}
							boolean isThemeDark = database.isSystemDarkMode();

							// Transparent theme (2) or system dark mode switches the expanded dust
							// title to the dark-theme text color, overriding the dust color.
							if (notibarTheme == 2 || isThemeDark) { // 투명 / 시스템 다크 테마
								int textColor = R.getColor("weatherlib_box_title_text_dk");
								bigView.setTextColor(R.id.get("tv_dust_title"), textColor);
							}

							// Index 18 maps to ACTION_TAB_WEATHER, so both expanded buttons open
							// the weather tab instead of the app main screen.
							bigView.setOnClickPendingIntent(R.id.get("btn_app"), getActionIntent(mContext, 18));
							bigView.setOnClickPendingIntent(R.id.get("bt_weather_more"), getActionIntent(mContext, 18));
						}

					} catch (Exception e) {
						LogUtil.printStackTrace(e);
						// Any weather failure drops the whole content notification rather than
						// showing a half-filled layout.
						return null;
					}

			}
			else if ("todo".equalsIgnoreCase(category)) {
				rv = loader.getNotificationRemoteViews(mCurrentBuilder);
			}
			else if ("optimization".equalsIgnoreCase(category)) {
				rv = loader.getNotificationRemoteViews(mCurrentBuilder);
			}
			else if ("news".equalsIgnoreCase(category)) {
				// Uses a fresh provider rather than the loader fetched above, and a failure here
				// is only logged, leaving rv null so the method returns null.
				try {
					ScreenContentsLoaderProvider provider = new ScreenContentsLoaderProvider(mContext);
					rv = provider.getScreenContentsLoader(category).getNotificationRemoteViews(mCurrentBuilder);
				} catch (Exception e) {
					LogUtil.printStackTrace(e);
				}

			}
			else if ("commonsense".equalsIgnoreCase(category)) {
				rv = loader.getNotificationRemoteViews(mCurrentBuilder);
			}
			else if ("idiom".equalsIgnoreCase(category)) {
				rv = loader.getNotificationRemoteViews(mCurrentBuilder);
			}
			else if ("chunjamun".equalsIgnoreCase(category)) {
				rv = loader.getNotificationRemoteViews(mCurrentBuilder);
			}
			Pair<String, String> contentData = loader.getContentsData();
			if (contentData != null) {
				mContents.put(contentData.first, contentData.second);
			}

			if (rv != null) {
				// Index 15 maps to ACTION_APP_MAIN, and the JSON string goes along as extra data;
				// this overrides the btn_app intent any loader may have set.
				rv.setOnClickPendingIntent(R.id.get("btn_app"), getActionIntent(mContext, 15, mContents.toString()));
				rv.setViewVisibility(R.id.get("ll_root"), View.VISIBLE);
			}

			// Runs after the category branch so the flash icon reflects the current flash state on
			// every category view; it returns at once when rv is null.
			updateFlashIcon(mContext, rv);
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
			return null;
		}
		return rv;
	}
	
	/**
	 * Builds the low-key notification for a foreground service that opens ScreenSettingActivity in
	 * a new, cleared task, flagging the launch through the isFGServiceNotification extra. It
	 * returns null if anything throws, so the caller must handle a null notification.
	 */
	public static Notification getFGServiceNotification(Context mContext){
		try {
			ResourceLoader R = ResourceLoader.createInstance(mContext);
			Intent intentProvider = new Intent(mContext, ScreenSettingActivity.class);
			intentProvider.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
			intentProvider.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intentProvider.putExtra("isFGServiceNotification", true);
			PendingIntent piActivity = PendingIntent.getActivity(mContext, 0, intentProvider, PendingIntent.FLAG_UPDATE_CURRENT| PendingIntent.FLAG_MUTABLE);
			
			// IMPORTANCE_MIN maps to CHANNEL_MIN on Android O and later, and setPriority below
			// covers older versions where channels do not exist.
			Builder mCurrentBuilder = getNotificationBuilder(mContext, NotificationManager.IMPORTANCE_MIN);
			mCurrentBuilder.setContentTitle(R.getApplicationName());
			mCurrentBuilder.setContentText(R.getString("fassdk_foreground_notification_message"));
			mCurrentBuilder.setSmallIcon(getSmallIcon(mContext));
			mCurrentBuilder.setContentIntent(piActivity);
			mCurrentBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
			return mCurrentBuilder.build();
		} catch (Exception e) {
			return null;
		}
	}
	
	private static String getNotiChanneID(int mImportance) {	
		// Only HIGH, LOW and DEFAULT get their own channel id; every other importance, including
		// MIN, shares the CHANNEL_MIN id, so the channel importance depends on which
		// importance first created that id.
		String name = null;
		
		if(mImportance == NotificationManager.IMPORTANCE_HIGH){
			name = CHANNEL_HIGH;
		} else if(mImportance == NotificationManager.IMPORTANCE_LOW){
			name = CHANNEL_LOW;
		} else if(mImportance == NotificationManager.IMPORTANCE_DEFAULT){
			name = CHANNEL_DEFAULT;
		} else{
			name = CHANNEL_MIN;
		}
		
		return name;
	}


	/**
	 * Notification that is being displayed on the notibar
	 *
	 * @param mContext
	 * @return
	 */
	@SuppressLint("NewApi")
	private static Notification getNotification(final Context mContext) {

		// The server flag notibarActivation must be true for the notification to be built; if
		// reading the config throws, the check is skipped and building continues.
		try {
			ConfigManager mConfigManager = ConfigManager.getInstance(mContext);
			boolean isNotibarActivation = mConfigManager.getServerConfigBooleanValue("notibarActivation", false);
			if (!isNotibarActivation) {
				return null;
			}
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}

		// The user's notification setting is a second gate, checked after the server flag.
		if (!AppDatabase.getDatabase(mContext).isNotificationEnabled()) {
			return null;
		}

		// On Android O and later the small icon is transparent with LOW importance; older versions
		// get MIN priority and the app icon because there a transparent icon would leave a blank
		// slot in the status bar.
		int icon = android.R.color.transparent;
		int priority = Notification.PRIORITY_LOW;
		int importance = NotificationManager.IMPORTANCE_LOW;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			priority = Notification.PRIORITY_MIN;
			importance = NotificationManager.IMPORTANCE_MIN;
			icon = LibraryConfig.getApplicationIconID(mContext);
		}

		// The user's max-priority setting overrides both version paths, giving PRIORITY_MAX and
		// IMPORTANCE_HIGH, so the builder lands on CHANNEL_HIGH.
		if(AppDatabase.getDatabase(mContext).isNotibarPriorityMax()){
			priority =  Notification.PRIORITY_MAX;
			importance =  NotificationManager.IMPORTANCE_HIGH;
		}

		Builder mCurrentBuilder = getNotificationBuilder(mContext, importance);
		// Only-alert-once plus summary-only group alerts keep repeated updates of NOTI_ID from
		// sounding or vibrating, since this notification is never a group summary.
		mCurrentBuilder.setOnlyAlertOnce(true);
		mCurrentBuilder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY);
		mCurrentBuilder.setSound(null);
		mCurrentBuilder.setSmallIcon(icon);
		mCurrentBuilder.setPriority(priority);
		mCurrentBuilder.setAutoCancel(true);
		mCurrentBuilder.setOngoing(true); // 지울 수 없는 노티
		mCurrentBuilder.setGroup(NOTIFY_GROUP_BAR);
		mCurrentBuilder.setGroupSummary(false);
		String category = getContentsCategory(mContext);

		// Tints with the category color computed before the remote views are built; the weather
		// branch may still replace the small icon afterwards.
		mCurrentBuilder.setColor( getBackgroundColor(mContext, category) );

		RemoteViews rv = null;
		rv = getContentsRemoteViews(mContext, category, mCurrentBuilder);
		if(rv == null) {
			return null;
		}

		// Themes the collapsed view first and then any big view the loader or weather branch
		// attached, so both show the same theme and toolbar.
		setTheme(mContext, category, rv);
		// Customized Big View
		RemoteViews bigView = mCurrentBuilder.getBigContentView();
		if (bigView != null) {
			setTheme(mContext, category, bigView);
		}
		return mCurrentBuilder.build();
	}

	@SuppressLint("NewApi")
	private static Builder getNotificationBuilder(Context mContext, int importance) {
		Builder mCurrenBuilder = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				String chanelId = getNotiChanneID(importance);
				mCurrenBuilder = new Builder(mContext, chanelId);
				String channelName = ResourceLoader.createInstance(mContext).getApplicationName();
				NotificationChannel mChannel = new NotificationChannel(chanelId, channelName, importance);
				
				NotificationManager mNotificationManager = getNotificationManager(mContext);
				mChannel.setShowBadge(false);
				mNotificationManager.createNotificationChannel(mChannel);
			} else {
				// Before Android O channels do not exist, so the importance argument is ignored
				// here and callers set the priority on the builder.
				mCurrenBuilder = new Builder(mContext);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return mCurrenBuilder;
	}
	
	/**
	 * Not synchronized; concurrent first calls may each look up the service, but every call
	 * returns a working manager.
	 */
	private static NotificationManager getNotificationManager(Context mContext){
		if(mNotificationManager == null){
			mNotificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return mNotificationManager;
	}

	/**
	 * 카테고리 별 아이콘 지정
	 *
	 * Gets the icon depending on the category
	 *
	 * @param mContext
	 * @param category
	 * @return
	 */
	private static int getSmallIcon(Context mContext, String category){
		// Default icon for a null or unknown category: the host app icon when the SDK runs in a
		// third-party app, otherwise the shared status bar icon.
		int icon = OnBoardingManager.getInstance(mContext).isSdkFor3rdParty() ?
				LibraryConfig.getApplicationIconID(mContext) : RManager.getDrawableID(mContext, "fassdk_all_statusbar_icon");

		if("english".equalsIgnoreCase(category)){
			icon =  RManager.getDrawableID(mContext, "fassdk_english_statusbar_icon");
		}else if("weather".equalsIgnoreCase(category) || "weather2".equalsIgnoreCase(category)){
			icon = RManager.getDrawableID(mContext, "fassdk_weather_statusbar_icon");
		}else if("todo".equalsIgnoreCase(category)){
			icon = RManager.getDrawableID(mContext, "fassdk_todo_statusbar_icon");
		}else if("optimization".equalsIgnoreCase(category)){
			icon = RManager.getDrawableID(mContext, "fassdk_battery_statusbar_icon");
		}else if("news".equalsIgnoreCase(category)){
			icon = RManager.getDrawableID(mContext, "fassdk_news_statusbar_icon");
		}else if("commonsense".equalsIgnoreCase(category)){
			icon = RManager.getDrawableID(mContext, "fassdk_common_sens_statusbar_icon");
		}else if("idiom".equalsIgnoreCase(category)){
			icon = RManager.getDrawableID(mContext, "fassdk_idiom_statusbar_icon");
		}else if("chunjamun".equalsIgnoreCase(category)){
			icon = RManager.getDrawableID(mContext, "fassdk_chunjamun_statusbar_icon");
		}

		return icon;
	}

	/**
	 * Maps a tab index to an action string. Indexes without a branch, such as 3 to 8, 14 or any
	 * negative value, fall back to ACTION_TAB_DIC, the same as index 1.
	 */
	private static String getTabAction(int mTabIdx) {
		String action = ACTION_TAB_DIC;
		if (mTabIdx == 0) {
			action = ACTION_TAB_MAIN;
		} else if (mTabIdx == 1) {
			action = ACTION_TAB_DIC;
		} else if (mTabIdx == 2) {
			action = ACTION_TAB_TRANS;
		} else if (mTabIdx == 9) {
			action = ACTION_TAB_NEWS;
		} else if (mTabIdx == 10) {
			action = ACTION_TAB_DIC_POPUP;
		} else if (mTabIdx == 11) {
			action = ACTION_TAB_TRANS_POPUP;
		} else if (mTabIdx == 12) {
			action = ACTION_TAB_SEARCH_POPUP;
		} else if (mTabIdx == 13) {
			action = ACTION_TAB_FLASH;
		} else if (mTabIdx == 15) {
			action = ACTION_APP_MAIN;
		} else if (mTabIdx == 16) {
			action = ACTION_TAB_GAME;
		} else if (mTabIdx == 17) {
			action = ACTION_TAB_SHOPPING;
		} else if (mTabIdx == 18) {
			action = ACTION_TAB_WEATHER;
		}
		return action;
	}
	
	/**
	 * Cancels only the persistent content notification; the message, promotion, flash and overlay
	 * notifications use other ids.
	 */
	public static void hideNotification(Context mContext) {
		LogUtil.e(TAG, "hideNotification");
		NotificationManager mNotificationManager = getNotificationManager(mContext);
		mNotificationManager.cancel(NOTI_ID);
	}

	/**
	 * Button click action
	 *
	 * @param mContext
	 * @param noti_id
	 * @param action
	 * @param extraData
	 * @return
	 */
	public static final PendingIntent getActionIntent(Context mContext, int noti_id, String action, String extraData) {

			// The flash action is delivered as a broadcast so it can toggle the flash without
			// opening a screen; every other action opens the click activity.
			if(ACTION_TAB_FLASH.equalsIgnoreCase(action)) {
				Intent intent = RemoteClickReceiver.getPendingIntent(mContext, action, extraData);
				// When two calls build intents that Intent.filterEquals treats as equal, the same
				// request code and FLAG_UPDATE_CURRENT make them share one PendingIntent whose
				// extras come from the latest call.
				return PendingIntent.getBroadcast(mContext, noti_id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
			}else{
				Intent intent = RemoteClickActivity.getPendingIntent(mContext, action, extraData);
				return PendingIntent.getActivity(mContext, noti_id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
			}

	}

	/**
	 * Used by the content views, for example index 15 with the JSON contents string for the app
	 * button.
	 */
	private static PendingIntent getActionIntent(Context mContext, int mTabIdx, String extraData) {
		return getActionIntent(mContext, getTabAction(mTabIdx), extraData);
	}

	/**
	 * Action intent depending on the selected contents
	 *
	 * @param mContext
	 * @param action
	 * @param extraData
	 * @return
	 */
	private static PendingIntent getActionIntent(Context mContext, String action, String extraData) {

		return getActionIntent(mContext, NOTI_ID, action, extraData);
	}

	/**
	 * Gets the icon depending on the category
	 *
	 * @param mContext
	 * @return
	 */
	private static int getSmallIcon(Context mContext){
		// Derives the category from which single-purpose app is running; when the user has picked
		// contents the category stays null and the default icon is used. The first matching check
		// wins, so their order matters.
		OnBoardingManager mOnBoardingManager = OnBoardingManager.getInstance(mContext);
		String category = null;

		if (!mOnBoardingManager.isSelectContents()) {
			if (mOnBoardingManager.isRalvaRelApp()) {
				category = "english";
			} else if (mOnBoardingManager.isFirstScreenWeatherApp()) {
				category = "weather";
			} else if (mOnBoardingManager.isFirstScreenToDoApp()) {
				category = "todo";
			} else if (mOnBoardingManager.isFirstScreenBatteryApp()) {
				category = "optimization";
			} else if (mOnBoardingManager.isFirstScreenNewsApp()) {
				category = "news";
			} else if (mOnBoardingManager.isFirstScreenCommonsenseApp()) {
				category = "commonsense";
			} else if (mOnBoardingManager.isFirstScreenIdiomApp()) {
				category = "idiom";
			} else if (mOnBoardingManager.isFirstScreenChunjamunApp()) {
				category = "chunjamun";
			}

		}
		return getSmallIcon(mContext, category);
	}
	/**
	 * Set button for the toolbar
	 * @param mContext
	 * @param rv
	 */

	private static void setFunctionalButton(Context mContext, RemoteViews rv,boolean isThemeDark, int notibarTheme) {


		try{
			// Each stored menu id fills one slot of the parallel arrays below, slot 0 being the
			// flash button and slot 1 the news button, whatever menu is placed there.
			AppDatabase appDb = AppDatabase.getDatabase(mContext);
			ArrayList<Integer> mNotiMenus = appDb.getNotibarMenus();
			ResourceLoader R = ResourceLoader.createInstance(mContext);
			int[] btnResIds = {R.id.get("btn_flash"), R.id.get("btn_news")};
			int[] imageResIds = {R.id.get("iv_flash"), R.id.get("iv_news")};
			int[] textResIds = {R.id.get("tv_flash"), R.id.get("tv_news_title")};
			for(int i = 0 ; i < mNotiMenus.size(); i++){
				NotificationBarMenu menu = new NotificationBarMenu(mNotiMenus.get(i), true);
				menu.setupResource(mContext);
				// Menu ids map to tab indexes: 1 to 9 (news), 2 to 16 (game), 3 to 17 (shopping),
				// 4 to 18 (weather), and any other id, such as 0, to 13, the flash action, which
				// getActionIntent sends as a broadcast.
				int action = 13;

				if (menu.menuId == 1) {
					action = 9;
				} else if (menu.menuId == 2) {
					action = 16;
				} else if (menu.menuId == 3) {
					action = 17;
				}else if (menu.menuId == 4) {
					action = 18;
				}

				rv.setImageViewResource(imageResIds[i], menu.menuIcon);
				rv.setTextViewText(textResIds[i], menu.menuTitle);
				rv.setOnClickPendingIntent(btnResIds[i], getActionIntent(mContext, action));

				// Styled per slot right after the slot's content is set, so the dark or
				// transparent icon chosen there replaces the icon set just above.
				setThemeToolbar(mContext, rv, isThemeDark, notibarTheme, btnResIds[i], imageResIds[i], textResIds[i], menu.menuId);

			}

		}catch(Exception e){
			LogUtil.printStackTrace(e);
		}

	}

	/**
	 * Sets the theme depending on the notibar theme setting
	 *
	 * @param mContext
	 * @param category
	 * @param rv
	 */

	 private static void setTheme(Context mContext,String category, RemoteViews rv){
		// Only weather categories read the stored notibar theme; other categories use 0 and become
		// dark only when the system is in dark mode.
		try{
			int notibarTheme = 0;
			AppDatabase appDb = AppDatabase.getDatabase(mContext);

			if ("weather".equalsIgnoreCase(category) || "weather2".equalsIgnoreCase(category)) {
				notibarTheme = appDb.getNotibarTheme();
			}

			boolean isThemeDark = appDb.isSystemDarkMode();

			LogUtil.e("setTheme", "notibarTheme : "+notibarTheme);
			LogUtil.e("setTheme", "isThemeDark : "+isThemeDark);

			// Called before the early return so the toolbar buttons are filled and wired even in
			// the default light theme.
			setFunctionalButton(mContext, rv, isThemeDark, notibarTheme);

			// Theme 0 without system dark mode keeps the layout's own colors; past this point the
			// view is either transparent (theme 2) or dark.
			if(notibarTheme == 0 && !isThemeDark) {
				return;
			}

			ResourceLoader R = ResourceLoader.createInstance(mContext);

			if(rv != null){
				rv.setInt(R.id.get("ll_notification_divider"), "setBackgroundColor", R.getColor("weatherlib_noti_line_dk"));
				// The transparent theme uses the current weather background drawable when the
				// weather data names one; a failure there is only logged and the rest of the theme
				// still applies.
				if(notibarTheme == 2){ // 투명

					int bgTransparentSelector = R.drawable.get("fassdk_bg_weather_notification_transparent_selector");
					WeatherNotiData weatherNotiData = WeatherNotiManager.getInstance().getWeatherNotiData(mContext, 1);

					rv.setInt(R.id.get("btn_app"), "setBackgroundResource", bgTransparentSelector);
					try {
						if (!TextUtils.isEmpty(weatherNotiData.getWeatherBgResName())) {
							rv.setInt(R.id.get("ll_notification_root_bg"), "setBackgroundResource", R.drawable.get(weatherNotiData.getWeatherBgResName()));
						}
					} catch (Exception e) {
						LogUtil.printStackTrace(e);
					}
					rv.setInt(R.id.get("ll_notification_divider_bg"), "setBackgroundColor", Color.TRANSPARENT);
					rv.setInt(R.id.get("ll_root"), "setBackgroundResource", bgTransparentSelector);


				}else { // 기본 다크
					// Any non-zero theme other than 2, or theme 0 in system dark mode, lands here
					// and paints root, divider and buttons with the dark selector and color.
					int bgDarkSelector = R.drawable.get("fassdk_bg_notification_dark_selector");

					rv.setInt(R.id.get("btn_app"), "setBackgroundResource", bgDarkSelector );
					int color = R.getColor("fassdk_notification_selector_dark_default");
					rv.setInt(R.id.get("ll_notification_root"), "setBackgroundColor", color);
					rv.setInt(R.id.get("ll_notification_divider_bg"), "setBackgroundColor", color);
					rv.setInt(R.id.get("ll_root"), "setBackgroundResource", bgDarkSelector);

				}

				// Each category has its own text view ids, so only the views that exist in that
				// category's layout are recolored, mostly to white.
				if("english".equalsIgnoreCase(category)){
						rv.setTextColor(R.id.get("tv_word"), Color.WHITE);
						rv.setTextColor(R.id.get("tv_trans"), Color.WHITE);

				} else if ("commonsense".equalsIgnoreCase(category)) {
						rv.setTextColor(R.id.get("tv_content"), Color.WHITE);
						rv.setTextColor(R.id.get("tv_title"), Color.WHITE);
						rv.setInt(R.id.get("iv_title"), "setColorFilter", Color.WHITE);

				}else if ("weather".equalsIgnoreCase(category) || "weather2".equalsIgnoreCase(category)) {

 					    rv.setTextColor(R.id.get("tv_weather_degree"), R.getColor("weatherlib_box_title_text_dk"));
					    rv.setTextColor(R.id.get("tv_weather_info"), R.getColor("weatherlib_box_title_text_dk"));
					    rv.setTextColor(R.id.get("tv_no_location"), R.getColor("weatherlib_box_title_text_dk"));

				}else if ("todo".equalsIgnoreCase(category)) {
						rv.setInt(R.id.get("iv_todo_title"), "setColorFilter", Color.WHITE);
						rv.setTextColor(R.id.get("tv_todo_title"), Color.WHITE);
						rv.setTextColor(R.id.get("tv_todo_content"), Color.WHITE);

				} else if ("optimization".equalsIgnoreCase(category)) {
                        rv.setInt(R.id.get("iv_battery"), "setColorFilter", Color.WHITE);
                        rv.setTextColor(R.id.get("tv_rate"), Color.WHITE);
                        rv.setTextColor(R.id.get("tv_percentage"), Color.WHITE);
                        rv.setTextColor(R.id.get("tv_content"), Color.WHITE);

                } else if ("news".equalsIgnoreCase(category)) {
					rv.setTextColor(R.id.get("tv_news"), Color.WHITE);
					rv.setTextColor(R.id.get("tv_content"), Color.WHITE);
				}else if ("idiom".equalsIgnoreCase(category)) {
					rv.setTextColor(R.id.get("tv_title"), Color.WHITE);
					rv.setTextColor(R.id.get("tv_content"), Color.WHITE);
				}else if ("chunjamun".equalsIgnoreCase(category)) {
					rv.setTextColor(R.id.get("tv_title"), Color.WHITE);
					rv.setTextColor(R.id.get("tv_content"), Color.WHITE);
				}

			}
		}catch(Exception e){
			LogUtil.printStackTrace(e);
		}
	}

	/**
	 * 노티바 하단 메뉴아이템 테마 변경
	 *
	 * @param mContext
	 * @param rv
	 * @param isDarkTheme
	 * @param notibarTheme
	 * @param btnResId
	 * @param imageViewResId
	 * @param textViewResId
	 * @param menuId
	 */
	private static void setThemeToolbar(Context mContext, RemoteViews rv, boolean isDarkTheme, int notibarTheme, int btnResId, int imageViewResId,int textViewResId, int menuId){

		// Picks the button background and icon tint for one toolbar slot; a resource id of 0 skips
		// that part.
		try {
			ResourceLoader R = ResourceLoader.createInstance(mContext);

			if(btnResId != 0) {
				int bgResId = R.drawable.get("fassdk_bg_notification_selector");


				// Transparent theme 2 takes precedence over dark mode for the button background;
				// neither gives the default selector.
				if(notibarTheme == 2){
					bgResId = R.drawable.get("fassdk_bg_weather_notification_transparent_selector");
				}else if(isDarkTheme){
					bgResId = R.drawable.get("fassdk_bg_notification_dark_selector");
				}

				rv.setInt(btnResId, "setBackgroundResource", bgResId);
			}

			if(isDarkTheme || notibarTheme == 2){
				if(imageViewResId != 0){
					// Menu 0 with the flash on clears the tint and shows the lit dark icon; with
					// the flash off it falls through to the white tint branch.
					if (menuId == 0 && CamManager.getInstance(mContext).isFlashOn()) {
						rv.setInt(imageViewResId, "setColorFilter", 0);
						rv.setImageViewResource(imageViewResId, R.drawable.get("weatherlib_notiico_1_on_dk"));
					} else if (menuId == 1){
						rv.setImageViewResource(imageViewResId, R.drawable.get("weatherlib_notiico_2_dk"));
					} else if (menuId != 3){ // skip menu
						rv.setInt(imageViewResId, "setColorFilter", Color.WHITE);
					}
				}
				if(textViewResId != 0){
					rv.setTextColor(textViewResId, Color.WHITE);
				}

			}


		}catch(Exception e){
			LogUtil.printStackTrace(e);
		}

	}

	/**
	 * Weather information text
	 *
	 * @param rv View that needs to be set for the weather notification
	 * @param currentWeatherNotiData Current weather information
	 * @param R Resources
	 */
	private static void setupWeatherRemoteViews(RemoteViews rv, WeatherNotiData currentWeatherNotiData, ResourceLoader R) {
		// Fills the weather block shared by the collapsed and expanded layouts. The degree text is
		// the current temperature followed by the unit string, for example 21 followed by the unit
		// becomes the displayed text.
		if(!TextUtils.isEmpty(currentWeatherNotiData.getWeatherIconResName())) {
			rv.setImageViewResource(R.id.get("iv_weather_icon"), R.drawable.get(currentWeatherNotiData.getWeatherIconResName()));
		}
		rv.setTextViewText(R.id.get("tv_weather_degree"), currentWeatherNotiData.getCurTemp()+R.getString("weatherlib_temperature_unit_text"));
		rv.setTextViewText(R.id.get("tv_weather_info"), currentWeatherNotiData.getTempChangeStr());

		// Dust fields are filled inside their own try so a failure leaves the temperature text in
		// place and still reaches the visibility changes below.
		try {
			String duststr = currentWeatherNotiData.getDustText();
			int dustColor = currentWeatherNotiData.getDustColor();
			String pollenStrValue = currentWeatherNotiData.getDustTitleText();
			rv.setTextViewText(R.id.get("tv_dust_info"), duststr);
			rv.setTextColor(R.id.get("tv_dust_info"), dustColor);
			rv.setTextViewText(R.id.get("tv_dust_title"), pollenStrValue);
			// A dust icon is tinted with the dust level color; when there is none, the UV icon is
			// used untinted; with neither, the layout's icon stays.
			if(currentWeatherNotiData.getDustIconResId() != null) {
				rv.setImageViewResource(R.id.get("iv_dust_info"), currentWeatherNotiData.getDustIconResId());
				rv.setInt(R.id.get("iv_dust_info"), "setColorFilter", dustColor);
			}else if(currentWeatherNotiData.getUvIconResId() != null){
				rv.setImageViewResource(R.id.get("iv_dust_info"), currentWeatherNotiData.getUvIconResId());
			}
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}

		// Reverses the no-location state, so these calls must come after any error-state handling
		// that targets the same views.
		rv.setViewVisibility(R.id.get("ll_weather_info"), View.VISIBLE);
		rv.setViewVisibility(R.id.get("tv_no_location"), View.GONE);
	}
	
	public static void showNotification(final Context mContext) {
		try {
			LogUtil.e(TAG, "showNotification");
			// A null notification, from a closed gate, missing permission or failed view build,
			// leaves any earlier NOTI_ID notification in place rather than cancelling it.
			Notification notification = getNotification(mContext);

			if (notification != null) {
				NotificationManager mNotificationManager = getNotificationManager(mContext);
				mNotificationManager.notify(NOTI_ID, notification);
			}
		}catch (Exception e) {
			LogUtil.printStackTrace(e);
		}

		try{
			// Home screen widgets are refreshed only for non-weather categories; the category is
			// read twice here and once more in getNotification.
			if(!"weather".equalsIgnoreCase(getContentsCategory(mContext)) && !"weather2".equalsIgnoreCase(getContentsCategory(mContext) )) {

				AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(mContext);
				ComponentName provider = new ComponentName(mContext.getPackageName(), ScreenWidgetProvider.class.getName());
				int[] ids = mAppWidgetManager.getAppWidgetIds(provider);
				Intent i = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				i.setComponent(provider);

				// The update broadcast is sent only when at least one widget of this provider
				// exists, carrying all their ids.
				if (ids.length > 0) {
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Notify the widgets to update
					i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
					mContext.sendBroadcast(i);
				}
			}

		}catch(Exception e){
			LogUtil.printStackTrace(e);
		}

	}

	/**
	 * Posts the flash notification at once rather than after the delay; its switch button opens
	 * FlashOffActivity, whose PendingIntent uses NOTI_FLASH_ID as the request code.
	 */
	public static void showNotificationFlash(final Context mContext) {
		
		try {
			Builder builder = getNotificationBuilder(mContext, NotificationManager.IMPORTANCE_HIGH);
			RemoteViews view = new RemoteViews(mContext.getPackageName(), RManager.r(mContext, "layout", "fassdk_notification_flash_layout"));
			builder.setContent(view);
			builder.setSmallIcon(RManager.r(mContext, "drawable", "fassdk_noti_icon_flash"));
			builder.setAutoCancel(true);

			builder.setPriority(Notification.PRIORITY_MAX);

			Intent intent = new Intent(mContext, FlashOffActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent piActivity = PendingIntent.getActivity(mContext, NOTI_FLASH_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT| PendingIntent.FLAG_MUTABLE);
			view.setOnClickPendingIntent(RManager.getID(mContext, "btn_switch"), piActivity);
			
			NotificationManager mNotificationManager = getNotificationManager(mContext);
			Notification notification2 = builder.build();
			mNotificationManager.notify(NOTI_FLASH_ID, notification2);
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	/**
	 * Skipped when the lock screen feature is already on. Otherwise a background thread builds the
	 * promotion, because loading the large icon may wait up to DURATION_LOAD_BITMAP, then posts it
	 * through the handler after DELAY_NOTIFICATION.
	 */
	public static void showNotificationInstalPromotion(final Context mContext){

		AppDatabase mAppDb = AppDatabase.getDatabase(mContext);

		if(mAppDb.isLockScreenEnabled()){
			return;
		}

		final ResourceLoader R = ResourceLoader.createInstance(mContext);
		// The handler is fetched on the calling thread before the worker starts and later carries
		// the post.
		final Handler handler  = CommonUtil.getSafeHandler();
		Thread t = new Thread() {
			
			@Override
			public void run() {
				try {
				Builder mCurrentBuilder = TNotificationManager.createNotificationBuilder(mContext, NotificationManager.IMPORTANCE_HIGH);
				mCurrentBuilder.setAutoCancel(true);
				mCurrentBuilder.setOngoing(false); 
				String notiTitle = null;
				String notiDetail = null;
				String picUrl = null;

					OnBoardingManager mOnBoardingManger = OnBoardingManager.getInstance(mContext);
					// The first matching app type picks its own title, detail and flat icon; the
					// order of the checks decides which one wins.
					if (mOnBoardingManger.isRalvaRelApp()) {
						notiTitle = R.getString("fassdk_promotion_noti_title_english");
						notiDetail = R.getString("fassdk_promotion_noti_detail_english");
						picUrl = "fassdk_icon_noti_english_flat";
					} else if (mOnBoardingManger.isFirstScreenNewsApp()) {
						notiTitle = R.getString("fassdk_promotion_noti_title_news");
						notiDetail = R.getString("fassdk_promotion_noti_detail_news");
						picUrl = "fassdk_icon_noti_news_flat";
					} else if (mOnBoardingManger.isFirstScreenWeatherApp()) {
						notiTitle = R.getString("fassdk_promotion_noti_title_weather");
						notiDetail = R.getString("fassdk_promotion_noti_detail_weather");
						picUrl = "fassdk_icon_noti_weather_flat";
					} else if (mOnBoardingManger.isFirstScreenBatteryApp()) {
						notiTitle = R.getString("fassdk_promotion_noti_title_battery");
						notiDetail = R.getString("fassdk_promotion_noti_detail_battery");
						picUrl = "fassdk_icon_noti_battery_flat";
					} else if (mOnBoardingManger.isFirstScreenToDoApp()) {
						notiTitle = R.getString("fassdk_promotion_noti_title_todo");
						notiDetail = R.getString("fassdk_promotion_noti_detail_todo");
						picUrl = "fassdk_icon_noti_todo_flat";
					} else if (mOnBoardingManger.isFirstScreenIdiomApp()){
						notiTitle = R.getString("fassdk_promotion_noti_title_idiom");
						notiDetail = R.getString("fassdk_promotion_noti_detail_idiom");
						picUrl = "fassdk_icon_noti_idiom_flat";
					} else if (mOnBoardingManger.isFirstScreenCommonsenseApp()){
						notiTitle = R.getString("fassdk_promotion_noti_title_commonsense");
						notiDetail = R.getString("fassdk_promotion_noti_detail_commonsense");
						picUrl = "fassdk_icon_noti_commonsense_flat";
					} else if (mOnBoardingManger.isFirstScreenChunjamunApp()){
						notiTitle = R.getString("fassdk_promotion_noti_title_chunjamun");
						notiDetail = R.getString("fassdk_promotion_noti_detail_chunjamun");
						picUrl = "fassdk_icon_noti_chunjamun_flat";
					} else{
						String[] notiTitles = mContext.getResources().getStringArray(R.array.get("fassdk_install_promotion_titles"));
						String[]  notiDetails = mContext.getResources().getStringArray(R.array.get( "fassdk_install_promotion_details"));
						// One random index picks both title and detail, so the two arrays are
						// paired by position; for example index 2 takes the third title and the
						// third detail. An empty titles array makes nextInt throw, which the outer
						// catch logs and nothing is posted.
						int descIdx = new Random(System.currentTimeMillis()).nextInt(notiTitles.length);
						notiTitle = notiTitles[descIdx];
						notiDetail = notiDetails[descIdx];
					}
					mCurrentBuilder.setSmallIcon(R.drawable.get("fassdk_small_icon_96_sdk"));
					mCurrentBuilder.setContentTitle(notiTitle);
					mCurrentBuilder.setTicker(notiTitle);
					mCurrentBuilder.setContentText(notiDetail);
					mCurrentBuilder.setColor(R.getColor("apps_theme_color"));
					mCurrentBuilder.setPriority(Notification.PRIORITY_MAX);
					// Android reads this pattern as alternating off and on durations: no wait,
					// vibrate 100 ms, no wait, vibrate 300 ms.
					mCurrentBuilder.setVibrate(new long[]{0, 100, 0, 300});
					
					try{
						// Only the app-type branches set picUrl; the random fallback has no large
						// icon. A missing bitmap or a load failure leaves the notification without
						// one instead of stopping it.
						if(!TextUtils.isEmpty(picUrl)) {
							Bitmap bm = GraphicsUtil.getCenterCropBitmap(mContext, R.drawable.get(picUrl), R.getDimension("fassdk_notibar_info_icon"), R.getDimension("fassdk_notibar_info_icon"), DURATION_LOAD_BITMAP);
							if(bm !=  null) {
								mCurrentBuilder.setLargeIcon(bm);
							}
						}
					}catch (Exception e){
						LogUtil.printStackTrace(e);
					}
					

					Intent intent = new Intent();
					intent.setPackage(mContext.getPackageName());
					intent.setClassName(mContext, "com.lantatix.fineadscreensdk.activity.ScreenEnablePromotionActivity");
					
					intent.putExtra("LIMIT_ENABLE", false);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					
					// FLAG_CANCEL_CURRENT with request code 1 replaces any earlier promotion
					// PendingIntent, so only the newest one can launch the screen.
					PendingIntent piActivity = PendingIntent.getActivity(mContext, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT| PendingIntent.FLAG_MUTABLE);
					
					mCurrentBuilder.setContentIntent(piActivity);
					
					postDelayedNotification(mContext, NOTI_PROMOTION_ID, mCurrentBuilder.build(), handler, DELAY_NOTIFICATION);
				} catch (Exception e) {
					LogUtil.printStackTrace(e);
				}
			}
		};
		t.start();
	}

	/**
	 * Swaps the flash slot icon between lit and unlit by the current flash state; a null view
	 * returns at once.
	 */
	private static void updateFlashIcon(Context mContext, RemoteViews rv) {
		if(rv == null) {
			return;
		}
		try {
			if (CamManager.getInstance(mContext).isFlashOn()) {
				rv.setImageViewResource(RManager.getID(mContext, "iv_flash"), RManager.getDrawableID(mContext, "weatherlib_notiico_1_on"));
			} else {
				rv.setImageViewResource(RManager.getID(mContext, "iv_flash"), RManager.getDrawableID(mContext, "weatherlib_notiico_1"));
			}
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	/**
	 * 노티 업데이트
	 * @param mContext
	 */
	public static void updateNotification(final Context mContext) {

		// Rebuilds and reposts the content notification for any category, also refreshing widgets
		// for non-weather categories.
		showNotification(mContext);

	}

	/**
	 * 노티 업데이트 (날씨 카테고리인 경우)
	 * @param mContext
	 */
	public static void updateWeatherNotification(final Context mContext) {

			// Runs only when the current category is weather or weather2, so weather data changes
			// do not rebuild notifications for other categories.
			if("weather".equalsIgnoreCase(getContentsCategory(mContext) )
					|| "weather2".equalsIgnoreCase(getContentsCategory(mContext))) {
				showNotification(mContext);
			}
	}

}
