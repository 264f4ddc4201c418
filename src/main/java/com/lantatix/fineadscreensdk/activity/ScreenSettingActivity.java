/*
 * Hosts the screen settings pages in one frame and swaps among seven fragments, one for each
 * SETTING_ID constant, each created lazily on first use. onCreate picks a dark or light theme from
 * AppDatabase, inflates the layout and snapshots nine boolean settings. It then always shows the
 * main page, and replaces it with another page when the intent carries a different
 * PARAM_SETTING_ID. Navigation goes through replaceFragment, which records the page to return to
 * in backSettingId. onBackPressed first lets the current fragment consume the key, then returns to
 * that page, and leaves the activity only from the main page. On destroy the snapshot is compared
 * with the database, and each flipped setting is logged as an analytics event.
 */
package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.lantatix.fineadscreensdk.EvaluationHelper;
import com.lantatix.fineadscreensdk.OnBoardingManager;
import com.lantatix.fineadscreensdk.activity.fragment.ContentsSettingFragment;
import com.lantatix.fineadscreensdk.activity.fragment.ConvenienceSettingFragment;
import com.lantatix.fineadscreensdk.activity.fragment.DisplaySettingFragment;
import com.lantatix.fineadscreensdk.activity.fragment.FontSettingFragment;
import com.lantatix.fineadscreensdk.activity.fragment.LockSettingFragment;
import com.lantatix.fineadscreensdk.activity.fragment.MainSettingFragment;
import com.lantatix.fineadscreensdk.activity.fragment.NotibarEditSettingFragment;
import com.lantatix.fineadscreensdk.activity.fragment.SettingFragmentBase;
import com.lantatix.fineadscreensdk.activity.fragment.SettingFragmentOwner;
import com.lantatix.fineadscreensdk.config.font.FineFontManager;
import com.lantatix.fineadscreensdk.data.FineFont;
import com.lantatix.fineadscreensdk.util.Analytics;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.db.AppDatabase;
import com.valdavia.weatherlibrary.place.PlaceSearchActivity;
import com.valdavia.weatherlibrary.util.WeatherUtil;

import java.util.ArrayList;

public class ScreenSettingActivity extends BaseSettingActivity implements SettingFragmentOwner {

    /**
     * Page identifiers used by replaceFragment, by createFragment and in the PARAM_SETTING_ID
     * extra. Each one also names its fragment tag through getFragmentTag, e.g. 2 gives FRAGMENT_2.
     */
    public static final int SETTING_ID_MAIN = 0;
    public static final int SETTING_ID_CONTENTS = 1;
    public static final int SETTING_ID_FONT = 2;
    public static final int SETTING_ID_DISPLAY = 3;
    public static final int SETTING_ID_LOCK = 4;
    public static final int SETTING_ID_CONVENIENCE = 5;
    public static final int SETTING_ID_NOTIBAR_EDIT = 6;

    /**
     * Page that onBackPressed returns to from a non-main page. Every replaceFragment call
     * overwrites it, so the one-argument overload resets it to SETTING_ID_MAIN (0).
     */
    public int backSettingId = SETTING_ID_MAIN;
    /**
     * Fragment now attached to the frame. replaceFragment detaches it and calls onHide before a
     * swap, and back presses and activity results are forwarded to it.
     */
    public SettingFragmentBase currentFragment = null;
    /**
     * Container view id, set in onCreate before the first replaceFragment call and 0 until then.
     */
    public int mainFrameId = 0;

    /**
     * Settings store opened in onCreate; it is read for the theme, the back icon colour and the
     * settings snapshot.
     */
    public AppDatabase database;

    /**
     * Id of the page last passed to replaceFragment that produced a fragment.
     */
    public int currentSettingId;

    //Main Fragment
    public MainSettingFragment mainFragment;

    //Contents Fragment
    public ContentsSettingFragment contentsFragment;

    //Font Fragment
    public FontSettingFragment fontFragment;

    //Display Fragment
    public DisplaySettingFragment displayFragment;

    //Lock Fragment
    public LockSettingFragment lockFragment;

    //Convenience Fragment
    public ConvenienceSettingFragment convenienceFragment;

    //Notibar Edit Fragment
    public NotibarEditSettingFragment notibarEditFragment;


    /**
     * 세팅 변경 여부 체크를 위한 변수들
     */
    public boolean curtainNewsEnabled;
    /**
     * logSettingChanges flips each of these fields when it differs from the database, so a second
     * call logs nothing new for the same change.
     */
    public boolean notificationEnabled;
    public boolean lockEnabled;
    public boolean lockScreenEnabled;
    public boolean systemLockFirst;
    public boolean backkeyEnabled;
    public boolean lockScreenBtnLeft;
    public boolean smartLockMode;
    public boolean oneNewsEnabled;


    /**
     * Opens the settings in a fresh task and clears any existing task first. No page extra is set,
     * so onCreate shows the main page. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start
     * it.
     */
    public static Intent getStartActivityIntent(Context mContext) {
        Intent intent = null;

        try {
            intent = new Intent(mContext, ScreenSettingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Uses CLEAR_TOP instead of CLEAR_TASK and adds PARAM_SETTING_ID, which onCreate opens on top
     * of the main page. Example: SETTING_ID_FONT (2) opens the font page, and back returns to
     * main, because replaceFragment(int) sets backSettingId to 0.
     */
    public static Intent getStartActivityIntent(Context mContext, int setting_id) {
        Intent intent = new Intent(mContext, ScreenSettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PARAM_SETTING_ID", setting_id);

        return intent;
    }

    /**
     * Skips the launch when the builder returned null.
     */
    public static void startActivity(Context mContext) {
        Intent intent = getStartActivityIntent(mContext);
        if (intent != null)
            mContext.startActivity(intent);
    }

    /**
     * An ActivityNotFoundException at launch is printed and swallowed.
     */
    public static void startActivity(Context mContext, int setting_id) {
        try {
            mContext.startActivity(getStartActivityIntent(mContext, setting_id));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other launchers, sets no NEW_TASK flag. SINGLE_TOP reuses an instance already on
     * top instead of stacking another.
     */
    public static void startActivityViaMain(Context mContext) {
        try {
            Intent intent = new Intent(mContext, ScreenSettingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tag each page fragment is registered under. onBackPressed compares against the main page's
     * tag to choose between going back one page and leaving.
     */
    public final String getFragmentTag(int setting_id) {
        return "FRAGMENT_" + setting_id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.context = this;

        Analytics.INSTANCE.initialize(this);

        try {
            Intent intent = getIntent();
            // A launch from the foreground-service notification, while OnBoardingManager reports
            // isFirstScreenWeatherApp and WeatherUtil reports the provider disabled, redirects to
            // place search and calls finish(). The rest of onCreate still runs after that call.
            boolean isFGServiceNotification = intent.getBooleanExtra("isFGServiceNotification", false);
            if (isFGServiceNotification && OnBoardingManager.getInstance(context).isFirstScreenWeatherApp() && !WeatherUtil.getInstance().isProviderEnabled(context)) {
                PlaceSearchActivity.startActivity(context, 0);
                finish();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        try {
            // The font list loads through a callback. On success the main page is refreshed, and
            // the null check covers a callback that arrives before createFragment has built that
            // page.
            FineFontManager.getInstance(context).doLoadFontList("setting", new FineFontManager.FontListReceiveListener() {
                @Override
                public void onReceive(boolean bResult, ArrayList<FineFont> mList) {
                    try {
                        if (bResult && getMainFragment(ScreenSettingActivity.this) != null)
                            getMainFragment(ScreenSettingActivity.this).update();
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        // Opened before setTheme and setContentView because the theme choice reads it.
        database = AppDatabase.getDatabase(context);

        // The theme is set before setContentView so the inflated views take its attributes.
        if (database.isDarkTheme()) {
            setTheme(resourceLoader.style.get("FirstScreenTheme.DarkMode"));
        } else {
            setTheme(resourceLoader.style.get("FirstScreenTheme.LightMode"));
        }

        setContentView(RManager.getLayout(this, "fassdk_activity_setting"));

        try {
            CommonUtil.setWebviewUserAgent(this); //Webview useragent customizing
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        // Snapshot taken once per activity instance; logSettingChanges in onDestroy compares the
        // database against it.
        loadSettingStates();
        View btnBack = findViewById(resourceLoader.id.get("back"));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Must be set before the first replaceFragment call, which adds the fragment into this
        // container.
        mainFrameId = resourceLoader.id.get("main_frame");

        // The main page is always shown first, so currentFragment is non-null when a requested
        // page follows. That second call therefore uses replace rather than add, and its back
        // target is main.
        replaceFragment(SETTING_ID_MAIN);
        int settingId = getIntent().getIntExtra("PARAM_SETTING_ID", SETTING_ID_MAIN);

        // 지정 외관 설정 페이지가 있는 경우 페이지 연결
        if (settingId != SETTING_ID_MAIN) {
            replaceFragment(settingId);
        }

        hideActionBar();

        updateBackIconColor();

        OnBoardingManager mOnBoardingManager = OnBoardingManager.getInstance(this);
        // The rating check runs only when isSdkFor3rdParty and isRalvaRelApp are both false.
        if ( !mOnBoardingManager.isSdkFor3rdParty() && !mOnBoardingManager.isRalvaRelApp()) {
            EvaluationHelper.doEvluateCheck(this);
        }

        Analytics.INSTANCE.initialize(this);
    }

    /**
     * Any exception, including one from a null action bar, is logged and ignored.
     */
    public final void hideActionBar(){
        try {
            getSupportActionBar().hide();
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Tints the back arrow with the weatherlib_bg_light colour in dark theme and black otherwise.
     */
    public final void updateBackIconColor(){
        boolean isDarkTheme = database.isDarkTheme();
        ImageView ivBack = findViewById(resourceLoader.id.get("iv_back"));
        GraphicsUtil.setImageColorImageView(ivBack,isDarkTheme ? resourceLoader.getColor("weatherlib_bg_light") : Color.BLACK);
    }

    //override public function
    @Override
    public void replaceFragment(int id) {
        // Opens page id with back target 0 (main) and no category.
        replaceFragment(id, 0);
    }

    @Override
    public void replaceFragment(int id, int backId) {
        replaceFragment(id, backId, null);
    }

    /**
     * Swaps the frame to page id. It fetches or creates the fragment and hides the old one. It
     * then adds the new fragment (first time) or replaces the old one (afterwards) under the
     * page's tag, and makes it current and visible. An unknown id returns early, after
     * backSettingId has already been overwritten.
     */
    @Override
    public void replaceFragment(int id, int backId, String category) {
        try {
            // Stored before the id is checked, so an unknown id still changes where back goes.
            backSettingId = backId;
            SettingFragmentBase fragment = createFragment(id);
            if (fragment == null)
                return;

            fragment.setCategory(category);
            currentSettingId = id;

            // add is used only while nothing is shown yet, i.e. the first call from onCreate;
            // later calls replace the fragment in the frame.
            boolean isExist = false;
            if (currentFragment != null) {
                isExist = true;
                // The outgoing fragment is detached from this owner and told it is hidden before
                // the transaction takes it out.
                currentFragment.setOwner(null);
                currentFragment.onHide();
                currentFragment = null;
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            String tag = getFragmentTag(id);
            if (isExist)
                transaction.replace(mainFrameId, fragment, tag);
            else
                transaction.add(mainFrameId, fragment, tag);

            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            // commitAllowingStateLoss lets the swap proceed even after state has been saved.
            // executePendingTransactions applies it at once rather than on a later pass, before
            // onShow and setHeaderView run.
            transaction.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();

            // createFragment already set the owner, but the block above clears it when the same
            // instance is shown again, so it is set once more here.
            currentFragment = fragment;
            fragment.setOwner(this);
            currentFragment.onShow();

            // The save button is hidden on every page switch.
            findViewById(resourceLoader.id.get("bt_save")).setVisibility(View.INVISIBLE);

            currentFragment.setHeaderView(findViewById(resourceLoader.id.get("ll_header")));

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Returns the cached fragment for id and creates it on the first request, so each page keeps
     * one instance for the activity's life. Unknown ids give null. As a side effect, it also makes
     * the back button visible.
     */
    @Nullable
    public final SettingFragmentBase createFragment(int id) {
        findViewById(resourceLoader.id.get("back")).setVisibility(View.VISIBLE);
        SettingFragmentBase fragment = null;
        if (id == SETTING_ID_MAIN) {
            if (mainFragment == null)
                mainFragment = new MainSettingFragment();
            fragment = mainFragment;
        } else if (id == SETTING_ID_CONTENTS) {
            if (contentsFragment == null)
                contentsFragment = new ContentsSettingFragment();
            fragment = contentsFragment;
        } else if (id == SETTING_ID_FONT) {
            if (fontFragment == null)
                fontFragment = new FontSettingFragment();
            fragment = fontFragment;
        } else if (id == SETTING_ID_DISPLAY) {
            if (displayFragment == null)
                displayFragment = new DisplaySettingFragment();
            fragment = displayFragment;
        } else if (id == SETTING_ID_LOCK) {
            if (lockFragment == null)
                lockFragment = new LockSettingFragment();
            fragment = lockFragment;
        } else if (id == SETTING_ID_CONVENIENCE) {
            if (convenienceFragment == null)
                convenienceFragment = new ConvenienceSettingFragment();
            fragment = convenienceFragment;
        } else if (id == SETTING_ID_NOTIBAR_EDIT) {
            if (notibarEditFragment == null)
                notibarEditFragment = new NotibarEditSettingFragment();
            fragment = notibarEditFragment;
        }


        if (fragment != null)
            fragment.setOwner(this);

        return fragment;
    }

    @Override
    public Context getThemedContext() {
        try {
            return getSupportActionBar().getThemedContext();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return null;
    }

    @Override
    public void onSettingChanged() {
    }

    @Override
    public void hideBannerAD() {
        hideBanner();
    }

    /**
     * Static accessor used by the font-list callback; it returns null until the main page is first
     * created.
     */
    public static MainSettingFragment getMainFragment(ScreenSettingActivity activity) {
        return activity.mainFragment;
    }

    /**
     * Order of back handling: the current fragment can consume the press by returning true.
     * Otherwise a page whose tag is not FRAGMENT_0 goes to backSettingId. Only the main page, a
     * fragment with no tag, or no fragment at all reaches super. Example: on the lock page opened
     * with back id 0, the first press shows main and the second closes the activity.
     */
    @Override
    public void onBackPressed() {

        boolean isEnabled = false;
        if (currentFragment != null) {
            isEnabled = currentFragment.onBackButtonClick();
            if (isEnabled)
                return;

            String tag = currentFragment.getTag();
            if (!TextUtils.isEmpty(tag) && !tag.equalsIgnoreCase(getFragmentTag(SETTING_ID_MAIN))) {
                replaceFragment(backSettingId);
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Every result goes to whichever page is shown at that moment, whatever the request code. A
     * result started from a page that has since been swapped out reaches the new page instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 호출한 Fragment로 보내줌.
        currentFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing here: runnables passed in are not run.
     */
    @Override
    public void postDelayed(final Runnable runnable, long delay) {
    }

    /**
     * 설정값 체크
     */
    public final void loadSettingStates() {
        // A read that throws stops the later fields from being updated. They keep their previous
        // values (false on the first call), and logSettingChanges compares against those.
        try {
            this.curtainNewsEnabled = database.isCurtainNewsEnabled();
            this.notificationEnabled = database.isNotificationEnabled();
            this.lockEnabled = database.isLockEnable();
            this.lockScreenEnabled = database.isLockScreenEnabled();
            this.systemLockFirst = database.isSystemLockFirst();
            this.backkeyEnabled = database.isBackkeyEnabled();
            this.lockScreenBtnLeft = database.isLockScreenBtnLeft();
            this.smartLockMode = database.isSmartLockMode();
            this.oneNewsEnabled = database.isOneNewsEnabled();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Compares each snapshot field with the database. For each difference it flips the field to
     * match and writes one event, e.g. lock enabled false at open and true now logs
     * SETTING_LOCK_ENABLE_ON. The notification and lock-screen settings use one event name with an
     * ENABLE_ON or ENABLE_OFF value instead of two names. An exception stops the remaining checks.
     */
    public final void logSettingChanges() {
        try {
            FirebaseAnalyticsHelper firebaseAnalyticsHelper = FirebaseAnalyticsHelper.getInstance(this);
            // 핫 뉴스 켜기/끄기
            if (this.curtainNewsEnabled != database.isCurtainNewsEnabled()) {
                // Negating a boolean that differs gives the database value, so the snapshot stays
                // in sync and a repeated call logs the change only once.
                this.curtainNewsEnabled = !this.curtainNewsEnabled;
                firebaseAnalyticsHelper.writeLog(this.curtainNewsEnabled ? "SETTING_CURTAIN_NEWS_ON" : "SETTING_CURTAIN_NEWS_OFF");
            }

            // 알림 텍스트 켜기/끄기
            if (this.notificationEnabled != database.isNotificationEnabled()) {
                this.notificationEnabled = !this.notificationEnabled;
                firebaseAnalyticsHelper.writeLog("SETTING_NOTIFICATION",
                        this.notificationEnabled ? FirebaseAnalyticsHelper.ENABLE_ON : FirebaseAnalyticsHelper.ENABLE_OFF);
            }

            // 잠금 기능
            if (this.lockEnabled != database.isLockEnable()) {
                this.lockEnabled = !this.lockEnabled;
                firebaseAnalyticsHelper.writeLog(this.lockEnabled ? "SETTING_LOCK_ENABLE_ON" : "SETTING_LOCK_ENABLE_OFF");
            }

            // 잠금 화면 자동 표시
            if (this.lockScreenEnabled != database.isLockScreenEnabled()) {
                this.lockScreenEnabled = !this.lockScreenEnabled;
                firebaseAnalyticsHelper.writeLog("SETTING_LOCK_SCREEN_ENABLE",
                        this.lockScreenEnabled ? FirebaseAnalyticsHelper.ENABLE_ON : FirebaseAnalyticsHelper.ENABLE_OFF);
            }

            // 시스템 잠금 화면 우선 표시
            if (this.systemLockFirst != database.isSystemLockFirst()) {
                this.systemLockFirst = !this.systemLockFirst;
                firebaseAnalyticsHelper.writeLog(this.systemLockFirst ? "SETTING_SYSTEM_LOCK_FIRST_ON" : "SETTING_SYSTEM_LOCK_FIRST_OFF");
            }

            // 백투홈 사용
            if (this.backkeyEnabled != database.isBackkeyEnabled()) {
                this.backkeyEnabled = !this.backkeyEnabled;
                firebaseAnalyticsHelper.writeLog(this.backkeyEnabled ? "SETTING_BACK_ENABLE_ON" : "SETTING_BACK_ENABLE_OFF");
            }

            // 좌측 시작
            if (this.lockScreenBtnLeft != database.isLockScreenBtnLeft()) {
                this.lockScreenBtnLeft = !this.lockScreenBtnLeft;
                firebaseAnalyticsHelper.writeLog(this.lockScreenBtnLeft ? "SETTING_LOCK_SCREEN_BTN_LEFT_ON" : "SETTING_LOCK_SCREEN_BTN_LEFT_OFF");
            }

            // 스마트 잠금 화면
            if (this.smartLockMode != database.isSmartLockMode()) {
                this.smartLockMode = !this.smartLockMode;
                firebaseAnalyticsHelper.writeLog(this.smartLockMode ? "SETTING_SMART_LOCK_MODE_ENABLE_ON" : "SETTING_SMART_LOCK_MODE_ENABLE_OFF");
            }

            // 한 줄 뉴스 표시
            if (this.oneNewsEnabled != database.isOneNewsEnabled()) {
                this.oneNewsEnabled = !this.oneNewsEnabled;
                firebaseAnalyticsHelper.writeLog(this.oneNewsEnabled ? "SETTING_ONE_LINE_NEWS_ON" : "SETTING_ONE_LINE_NEWS_OFF");
            }

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and reads the database as the pages left it.
        logSettingChanges();
    }
}
