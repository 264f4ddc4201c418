/*
 * Customizes the shared notice manager for the lock-screen app: it turns notice click URLs into
 * screens, tests push JSON for a battery-optimization restore window, filters notices by
 * lock-screen state and judges inactivity by the last lock-screen launch. One instance is created
 * lazily through getInstance and reused by the push service. That service calls
 * isBatteryOptimizationRestore before passing ordinary messages on to the inherited FCM handling.
 * isOnTarget and isUnUseUser override superclass hooks, and isOnTarget still defers to the
 * superclass after its own topic check.
 */
package com.lantatix.fineadscreensdk.notice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lantatix.core.util.CommonUtil;
import com.lantatix.core.util.Logger;
import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.activity.ScreenThemeSelectActivityV2;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.notice.FineNoticeManagerKotlin;
import com.lantatix.notice.data.AppNotice;
import com.lantatix.notice.data.AppNoticeValue;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.db.AppDatabase;
import com.valdavia.weatherlibrary.MainActivityLauncher;

import java.util.List;

import org.json.JSONObject;

public class AppNoticeManager extends FineNoticeManagerKotlin {
    // ---------------------------------------------
    // 변수 선언 영역
    // ---------------------------------------------
    public static int POPUP_STYLE_DEFAULT_COPY;
    /**
     * Popup style constant set to 1; the default-copy constant beside it is left at the int
     * default, 0.
     */
    public static int POPUP_STYLE_INNER_COPY = 1;


    // ---------------------------------------------
    // 함수 선언 영역
    // ---------------------------------------------
    public AppNoticeManager(Context context){
        super(context);
    }

    /**
     * 인스턴스 리턴해주는 함수
     */
    public static AppNoticeManager getInstance(Context context) {
        // The context of the first call is kept for the life of the instance; contexts passed
        // later are ignored.
        if(instance == null){
            instance = new AppNoticeManager(context);
        }
        return instance;
    }
    public static AppNoticeManager instance = null;


    public String getTAG(){
        return AppNoticeManager.class.getSimpleName();
    }

    /**
     * 알림 클릭 시 전달된 URL 을 처리한다.
     * @param scheme 클릭 액션 URL
     */
    @Override
    public boolean handleClickAction(String scheme) {
        if(!TextUtils.isEmpty(scheme)) {
            try {
                // Trimmed before parsing so surrounding whitespace in the notice payload does not
                // break scheme or host detection.
                Uri uri = Uri.parse(scheme.trim());
                String schemeStr = uri.getScheme();
                String hostStr = uri.getHost();
                // The scheme is matched by prefix, so any scheme beginning with finescreen takes
                // this branch; an unrecognized host here opens nothing but is still logged as a
                // click and returns true.
                if(schemeStr.startsWith("finescreen")){
                    if(hostStr.equalsIgnoreCase("screen")){
                        ScreenActivity.startActivityNoLock(mContext);
                    }else if(hostStr.equalsIgnoreCase("photoTheme")){
                        List<String> paths = uri.getPathSegments();
                        // Default theme screen with tab index 0, used unchanged when the path is
                        // missing or unknown, or lacks the needed query values.
                        Intent intent = ScreenThemeSelectActivityV2.getIntent(mContext, 0);
                        if (paths != null && paths.size() > 0) {
                            try {
                                String path = paths.get(0);
                                String type = uri.getQueryParameter("type"); // 동영상 / 사진
                                if (path.equalsIgnoreCase("recommend")) {
                                    // 추천 섹션으로 이동
                                    if(!TextUtils.isEmpty(type)) {
                                        // 사진 또는 동영상
                                        intent = ScreenThemeSelectActivityV2.getIntent(mContext, "still".equalsIgnoreCase(type)? 1: 2);
                                    }
                                } else if (path.equalsIgnoreCase("search")) {
                                    // 테마 검색
                                    String keyword = uri.getQueryParameter("keyword");
                                    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(keyword)) {
                                        intent = ScreenThemeSelectActivityV2.getIntent(mContext, 3, keyword, type);
                                    }
                                }
                            } catch (Exception e) {
                                // A failure while reading the path only logs; the intent built so
                                // far is still started below.
                                LogUtil.printStackTrace(e);
                            }
                        }

                        mContext.startActivity(intent);
                    }else if(hostStr.equalsIgnoreCase("weather")){
                        MainActivityLauncher.날씨_알림_에서_실행(mContext);
                    }
                }else if(hostStr.equalsIgnoreCase("firstscreen.page.link")){
                    // 액션이 있는 경우 처리하는 루틴
                    List<String> paths = uri.getPathSegments();
                    if(paths != null && !paths.isEmpty()){
                        if(paths.get(0).equalsIgnoreCase("notification")){
                            String action = uri.getQueryParameter("action");
                            if(!TextUtils.isEmpty(action) &&
                                    (action.equalsIgnoreCase("clothing") ||
                                            action.equalsIgnoreCase("typhoon_map") ||
                                            action.equalsIgnoreCase("dust_map"))){
                                MainActivityLauncher.액션_있는_알림_에서_실행(mContext, action);
                                FirebaseAnalyticsHelper.getInstance(mContext).writeLog("APP_NOTICE_NOTIFICATION_CLICK");
                                // Returns here so the click is logged once, not again at the
                                // shared log below.
                                return true;
                            }
                        }
                    }

                    // 액션이 없는 경우 앱 실행
                    MainActivityLauncher.날씨_알림_에서_실행(mContext);
                }else{
                    // Any other scheme and host is handed to the generic landing-URL handler.
                    CommonUtil.goLandingURL(mContext, uri);
                }
                FirebaseAnalyticsHelper.getInstance(mContext).writeLog("APP_NOTICE_NOTIFICATION_CLICK");
                return true;
            }catch(Exception e){
                // Any exception in parsing or launching ends with false and no click log; an empty
                // or null scheme skips straight to false.
                LogUtil.printStackTrace(e);
            }
        }
        return false;
    }

    /**
     * 배터리 최적화 복구 여부판단
     */
    public boolean isBatteryOptimizationRestore(String jsonStr) {
        // Returns true only when the payload has a non-null initBatteryOptimizationPopup object
        // and the installed version name falls within its bounds; malformed JSON or an absent key
        // gives false.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (!jsonObject.isNull("initBatteryOptimizationPopup")) {
                JSONObject config = jsonObject.getJSONObject("initBatteryOptimizationPopup");
                String minVersion = null;
                String maxVersion = null;
                // A bound missing from the config is passed on as null to the version range check.
                if(config.has("minAppVersion"))
                    minVersion = config.getString("minAppVersion");
                if(config.has("maxAppVersion"))
                    maxVersion = config.getString("maxAppVersion");

                return CommonUtil.isContainVersion(CommonUtil.getVersionName(mContext), minVersion, maxVersion);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }

        return false;
    }


    /**
     * FS_OFF / FS_ON 토픽이 있는 경우 잠금화면 설정 상태에 맞는 유저에게만 푸시 간다.
     */
    @Override
    public boolean isOnTarget(AppNotice appNotice) {
        AppNoticeValue appNoticeValue = appNotice.values;

        // Topic FS_OFF keeps only users with the lock screen off, and FS_ON only users with it on.
        // A notice carrying both topics is excluded either way: with the lock on FS_OFF rejects
        // it, and with it off the FS_ON branch does.
        boolean isOnTarget = true;
        boolean isLockOn = AppDatabase.getDatabase(mContext).isLockScreenEnabled(); // 설정 on 상태냐?

        if((appNoticeValue.hasTopic("FS_OFF"))
                && isLockOn){
            isOnTarget = false;
        }else if(appNoticeValue.hasTopic("FS_ON")
                && !isLockOn){
            isOnTarget = false;
        }

        // A notice passing the topic filter must still pass the inherited targeting check.
        return isOnTarget && super.isOnTarget(appNotice);
    }


    @Override
    public boolean isUnUseUser(long alarmTime) {
        boolean isOverTime = false;
        long launchTime = ConfigManager.getInstance(mContext).getLaunchScreenActivityDate();
        long currentTime = System.currentTimeMillis();
        // alarmTime is compared in milliseconds against the time since the last lock-screen
        // launch, in either direction because of abs; e.g. a launch three days ago with an
        // alarmTime of two days in ms gives true.
        isOverTime = Math.abs(currentTime - launchTime) > alarmTime;

        return isOverTime;
    }
}
