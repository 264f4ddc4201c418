package com.lantatix.fineadscreensdk.screen.loader;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.lantatix.fineadscreensdk.api.CustomSettingItem;
import com.lantatix.fineadscreensdk.common.SQLiteHelper;
import com.lantatix.fineadscreensdk.data.ThemePreviewData;
import com.lantatix.fineadscreensdk.screen.view.data.ScreenBottomData;
import com.lantatix.fineadscreensdk.screen.view.data.ScreenMenu;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.ralvarel.english.ad.ADClickListener;
import com.ralvarel.english.ad.ADShownListener;
import com.ralvarel.english.util.NetworkUtil;
import com.ralvarel.english.util.ScreenPreference;

import java.util.ArrayList;

import org.json.JSONObject;

/*
 * 컨텐츠가 새로 출현할때에 대한 procedure interface를 정의한다.
 * 여기에서는 출현된 잠금화면에 대한 view를 세팅하고 화면이 unlock 될때 update하고 화면이 lock
 * 될때 backup한다. 또한 unlock되는 경우에 대한 처리를 한다.
 */

public abstract class ScreenContentsLoader {
    /**
     * Base for lock screen content types. The defaults here do nothing or return null, true or
     * false, so subclasses override only what they support.
     */
    public String contentsCategory = null;
    public Context context;
    public ADClickListener adClickListener;

    public ScreenContentsLoaderRequest contentsLoaderRequest = null;
    public ArrayList<CustomSettingItem> getContenstSetting ()
    {
        // Null means the content has no custom settings.
        return null;
    }

    public ArrayList<CustomSettingItem> getContenstSettingForDisplay ()
    {
        return null;
    }

    /*
     * 현재 contents가 준비되였는가를 검사하는 함수이다.
     * 기본적으로 항상 true값을 돌려준다.
     */
    public boolean isPrepareContents()
    {
        // The default true means content with no preparation step is treated as ready at once.
        return true;
    }

    /*
     * contents를 준비하고 준비가 끝나면 listener에 알린다.
     */
    public abstract void prepareContents (OnPreparedListener listener);

    public void openDatabase()
    {
    }

    /*
     * screen이 unlock 되는 직후에 contents와 관련한 모든 갱신이 실행된다.
     */
    public  void doUpdateEnglishWordData ()
    {
    }

    /*
     * screen이 lockscreen으로 되기전에 현재의 contents와 관련한 정보를 보관한다.
     */
    public  void doBackupEnglishWordData ()
    {
    }

    /*
     * contents loader 객체를 닫는다.
     */
    public void destroy ()
    {
    }

    /*
     * 학습 정오 및 score를 보관하기 위한것이다.
     */
    public void doSetEnglishWordScore (int score, String school_code)
    {
    }

    /*
     * contents를 현시하기 위한 mainview을 받는다.
     * contents loader 객체가 contents view를 작성하여 LinearLayout view에 추가하게 된다.
     */
    public abstract void setView (LinearLayout v);

    public View getRightTopView ()
    {
        return null;
    }

    /*
     * Preview Image를 setting한다
     * contents loader 객체가 미리보기를 위한 이미지를 작성하여
     * ImageView에 그린다.
     */
    public abstract void setPreview (@NonNull ThemePreviewData previewData);

    public void onNativeAdRefresh()
    {
    }

    /*
     * activity가 pause되기 전에 특별한 처리를 한다.
     * media일때 Video View Play 처리와 같은 procedure에 대하여
     */
    public void onPause()
    {

    }

    /*
     * activity가 restore되기 전에 특별한 처리를 한다.
     * media일때 Video View resume 처리와 같은 procedure에 대하여
     */
    public void onResume()
    {

    }

    /*
     * Home Key 처리를 담당한다.
     */
    public void onHomeKeyPressed()
    {

    }

    /*
     * Back Key 처리를 담당한다.
     */
    public void onBackPressed()
    {

    }

    /*
     * contents category를 setting/getting한다.
     */
    public void setContentsCategory (String _category)
    {
        contentsCategory = _category;
    }

    public String getContentsCategory ()
    {
        return contentsCategory;
    }

    public Pair<String, String> getContentsData ()
    {
        return null;
    }

    public ArrayList<ScreenMenu> getScreenMenus ()
    {
        return null;
    }

    /*
     * Back Key 처리를 담당한다.
     * 이것은 화면이 unlock되지 않는 조건으로 되는 Home Key에 대해서도 적용한다.
     */
    public boolean handleBackey ()
    {
        // False leaves the back key to the default handling.
        return false;
    }

    public boolean doNotUnlockBackKey ()
    {
        // The default false lets the back key unlock the screen.
        return false;
    }

    /*
     * Screen Event를 위한 알림건 구성 및 처리루틴
     */
    public View getNotificationView()
    {
        return null;
    }
    public RemoteViews getNotificationRemoteViews (NotificationCompat.Builder mCurrentBuilder)
    {
        return null;
    }
    public void onClickContentsInNotification (JSONObject json)
    {
    }


    /*
     * Activity로부터 받은 결과를 넘기는 루틴
     */
    public void onActivityResult (int requestCode, int resultCode, Intent data)
    {
    }
    
    /*
     * 화면이 켜질때 이를 알리는 루틴
     */
    public void onScreenOn ()
    {
    }

    public void setScreenContentsLoaderRequest (ScreenContentsLoaderRequest request)
    {
        contentsLoaderRequest = request;
    }
    public ScreenContentsLoaderRequest getScreenContentsLoaderRequest ()
    {
        return contentsLoaderRequest;
    }

    public void setOnADClickListener (ADClickListener listener)
    {
        adClickListener = listener;
    }
    
    public boolean canShowBannerAD ()
    {
        return true;
    }

    public boolean canShowCurtainNews ()
    {
        return true;
    }
    /**
     * The default bottom bar has an app button on the left and an open button on the right, with
     * no actions attached.
     */
    public ScreenBottomData getScreenBottomData ()
    {
        ResourceLoader resLoader = ResourceLoader.createInstance (context);
        return new ScreenBottomData (resLoader.drawable.get ("fassdk_btn_app"),
                resLoader.getString ("fassdk_screen_app"),
                null,
                resLoader.drawable.get ("iv_right_icon"),
                resLoader.getString ("fassdk_screen_open"),
                null);
    }
    
    public boolean isNeedToShowWideBannerAD ()
    {
        // The wide banner shows only when ads are enabled, screen mode is 1 and the network is
        // connected. All three must hold.
        ScreenPreference preference = ScreenPreference.getInstance (context);
        int screenMode = preference.getScreenMode ();
        return preference.isShowAd() && screenMode == 1 && NetworkUtil.isConnectNetwork (context);
    }

    public void updateDatabase()
    {

    }

    public RemoteViews getWidgetRemoteViews() {
        // The no-argument form is the unlocked widget view.
        return getWidgetRemoteViews(false);
    }

    public RemoteViews getWidgetRemoteViews(boolean isLocked) {
        return null;
    }

    public void setStudyList(SQLiteHelper sqLite, String data){
    }

    public ADShownListener getADShownListener() {
        return null;
    }

    public void startNotifySettingActivity() {
    }

    /**
     * The context is kept for resource and preference lookups.
     */
    public ScreenContentsLoader(Context context) {
        this.context = context;
    }
}
