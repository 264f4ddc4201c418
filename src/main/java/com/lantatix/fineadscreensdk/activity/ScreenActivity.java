/*
 * Runs the lock screen over the keyguard. onCreate wires the layout views and then fills in, in
 * order, the background, the clock, the category's contents loader, the slide control, the font
 * and the wide banner. The order matters: initBottom and initWideBanner read the contentsLoader
 * set by initContents, and setTypeface reads the screenTheme set by setThemeBackground. The loader
 * talks back through ScreenContentsLoaderRequest for ads, finishing, orientation and top/bottom
 * visibility. Every unlock path goes through doUnlockClick, which either shows the pin or pattern
 * view in lockContainer or calls doUnlock straight away; doUnlock then starts pendingUnlockIntent
 * and finishes.
 */
package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.lantatix.finead.FineADListener;
import com.lantatix.finead.util.FineADManager;
import com.lantatix.finead.view.FineADView;
import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.config.font.FineFontManager;
import com.lantatix.fineadscreensdk.config.theme.ScreenTheme;
import com.lantatix.fineadscreensdk.config.theme.ScreenThemeDrawable;
import com.lantatix.fineadscreensdk.data.ScreenThemePhotoData;
import com.lantatix.fineadscreensdk.screen.ScreenContentsLoaderProvider;
import com.lantatix.fineadscreensdk.screen.loader.OnPreparedListener;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoaderRequest;
import com.lantatix.fineadscreensdk.screen.loader.WideAdBannerView;
import com.lantatix.fineadscreensdk.screen.view.SlideLock;
import com.lantatix.fineadscreensdk.screen.view.data.ScreenBottomData;
import com.lantatix.fineadscreensdk.screenlock.ScreenLockListener;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.fineadscreensdk.util.ScreenLockManager;
import com.lantatix.fineadscreensdk.util.ThemeUtil;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.db.AppDatabase;
import com.ralvarel.english.util.ScreenPreference;
import com.ralvarel.english.util.TNotificationManager;
import com.themesdk.feature.gif.glide.KbdGifDrawable;

import java.util.Date;
import java.util.Locale;

/**
 * 잠금화면. Shown over the keyguard with the current theme background, the clock, the contents of
 * the selected category and the slide control. Unlocking asks for the stored pin or pattern when a
 * lock method is set, unless the screen was opened with startActivityNoLock.
 */
public class ScreenActivity extends AppCompatActivity implements ScreenContentsLoaderRequest {

    private static final String TAG = "ScreenActivity";

    /**
     * Boolean extra that onCreate reads into isNoLock. When true, doUnlockClick skips the pin or
     * pattern check.
     */
    public static final String EXTRA_NO_LOCK = "EXTRA_NO_LOCK";
    /**
     * Request code for the password recovery screen. onActivityResult unlocks when that screen
     * returns RESULT_OK.
     */
    public static final int REQ_FIND_PASSWORD = 13426;

    /**
     * Set from the starting intent in onCreate. Afterwards only onNewIntent changes it, and only
     * from true to false.
     */
    public boolean isNoLock = false;
    /**
     * Null when no category is stored or the provider throws. Every use below checks for null
     * first.
     */
    public ScreenContentsLoader contentsLoader;
    /**
     * Null when ThemeUtil throws. setThemeBackground then falls back to the wallpaper, and
     * getThemePhotoData returns null.
     */
    public ScreenTheme screenTheme;

    public ImageView backgroundView;
    public View dimView;
    public View topView;
    public TextView timeView;
    public TextView dateView;
    public FrameLayout rightTopContainer;
    public LinearLayout contentsContainer;
    public FrameLayout bannerAdContainer;
    public WideAdBannerView wideAdBannerView;
    public SlideLock slideLock;
    public FrameLayout lockContainer;

    /**
     * Exists only while the pin or pattern view is up; hideLockView drops it.
     */
    public ScreenLockManager screenLockManager;
    /** What runs once the screen is unlocked (null: just close the lock screen). */
    public Intent pendingUnlockIntent;

    /**
     * Redraws the clock on every minute tick and on any time or time zone change. It is registered
     * in onResume and unregistered in onPause.
     */
    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateClock();
        }
    };

    /**
     * 잠금화면을 띄운다. Unlocking needs the stored pin or pattern.
     */
    public static void startActivity(Context context) {
        context.startActivity(getIntent(context, false));
    }

    /**
     * 잠금화면을 띄운다. Unlocking needs no pin or pattern.
     */
    public static void startActivityNoLock(Context context) {
        context.startActivity(getIntent(context, true));
    }

    /**
     * SINGLE_TOP makes a second start reach onNewIntent of a lock screen already on top, instead
     * of stacking another one. NEW_TASK is added only for a caller that is not an activity, such
     * as a service or receiver.
     */
    public static Intent getIntent(Context context, boolean noLock) {
        Intent intent = new Intent(context, ScreenActivity.class);
        intent.putExtra(EXTRA_NO_LOCK, noLock);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showOverKeyguard();
        setContentView(R.layout.fassdk_activity_screen);
        // A missing extra counts as false, so a plain start of this activity asks for the lock.
        isNoLock = getIntent().getBooleanExtra(EXTRA_NO_LOCK, false);

        backgroundView = findViewById(R.id.iv_screen_bg);
        dimView = findViewById(R.id.v_screen_dim);
        topView = findViewById(R.id.rl_screen_top);
        timeView = findViewById(R.id.tv_screen_time);
        dateView = findViewById(R.id.tv_screen_date);
        rightTopContainer = findViewById(R.id.fl_screen_right_top);
        contentsContainer = findViewById(R.id.ll_screen_contents);
        bannerAdContainer = findViewById(R.id.fl_screen_banner_ad);
        wideAdBannerView = findViewById(R.id.wab_screen_wide_ad);
        slideLock = findViewById(R.id.sl_screen_slide);
        lockContainer = findViewById(R.id.fl_screen_lock);

        // A failure to record the launch date is logged and does not stop the screen from being
        // built.
        try {
            ConfigManager.getInstance(this).setLaunchScreenActivityDate();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        setThemeBackground();
        updateClock();
        initContents();
        initBottom();
        // Applied to the whole decor view after the contents and bottom views exist, so their text
        // views get the font as well. Text views added after this call are not covered by it.
        setTypeface(getWindow().getDecorView());
        initWideBanner();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A locking start keeps the lock even when a no-lock screen is already up.
        if (!intent.getBooleanExtra(EXTRA_NO_LOCK, false)) {
            isNoLock = false;
        }
        // Any pin or pattern view left from before is dropped, so the next unlock asks again under
        // the updated isNoLock.
        hideLockView();
    }

    public final void showOverKeyguard() {
        // From API 27 on, setShowWhenLocked takes over from the window flag; the flag path covers
        // older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        // Keeps the display on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // ---------------------------------------------------------------- background, clock

    public final void setThemeBackground() {
        try {
            screenTheme = ThemeUtil.getInstance(this).getTheme();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            screenTheme = null;
        }
        // Opacity is a percentage, clamped to 0..100 before it becomes the dim view's alpha. For
        // example, 70 gives 0.7, 150 gives 1.0 and -5 gives 0.
        int opacity = ThemeUtil.getInstance(this).getThemeOpacity();
        dimView.setAlpha(Math.max(0, Math.min(100, opacity)) / 100f);

        // Only a non-wallpaper theme with its own drawable paints the background. Every other
        // case, including a null theme, falls back to ResourceLoader's wallpaper.
        if (screenTheme != null && !screenTheme.isWallpaperTheme() && screenTheme.backgroundDrawable != null) {
            final ScreenThemeDrawable themeDrawable = screenTheme.backgroundDrawable;
            Drawable drawable = themeDrawable.getDrawable();
            if (drawable != null) {
                showBackground(drawable);
            } else {
                // A remote image arrives later on Glide's thread.
                themeDrawable.setThemeDrawableListener(new ScreenThemeDrawable.ThemeDrawableListener() {
                    @Override
                    public void onResourceReady() {
                        // View changes must run on the UI thread. The isFinishing check skips a
                        // drawable that arrives after the screen has started closing.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) showBackground(themeDrawable.getDrawable());
                            }
                        });
                    }
                });
            }
        } else {
            Drawable wallpaper = null;
            try {
                // When no wallpaper can be had, the background view keeps whatever the layout
                // gives it.
                wallpaper = ResourceLoader.createInstance(this).getWallpaper();
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
            if (wallpaper != null) showBackground(wallpaper);
        }
    }

    public final void showBackground(Drawable drawable) {
        // The delayed listener can pass null here; it is ignored, and the current background
        // stays.
        if (drawable == null) return;
        ScreenThemePhotoData photoData = getThemePhotoData();
        // Speed and loop count are set before the drawable is attached and started below. A
        // negative repeat count becomes LOOP_FOREVER, so -1 loops endlessly while 2 loops twice.
        if (drawable instanceof KbdGifDrawable && photoData != null) {
            // A GIF theme plays at the speed and as often as its editor set.
            ((KbdGifDrawable) drawable).setSpeed(photoData.getDelay());
            ((KbdGifDrawable) drawable).setLoopCount(photoData.getRepeatCount() < 0 ? GifDrawable.LOOP_FOREVER : photoData.getRepeatCount());
        }
        backgroundView.setImageDrawable(drawable);
        // GIFs and other animated drawables stay on their first frame until started.
        if (drawable instanceof android.graphics.drawable.Animatable) {
            ((android.graphics.drawable.Animatable) drawable).start();
        }
    }

    public final void updateClock() {
        Date now = new Date();
        // Follows the system 12/24-hour setting, so 14:05 shows as "14:05" or as "2:05".
        String timePattern = DateFormat.is24HourFormat(this) ? "HH:mm" : "h:mm";
        timeView.setText(DateFormat.format(timePattern, now));
        // The skeleton asks for the full month name, the day of the month and the full weekday.
        // getBestDateTimePattern orders and punctuates them for the default locale.
        String datePattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMMMdEEEE");
        dateView.setText(DateFormat.format(datePattern, now));
    }

    // ---------------------------------------------------------------- contents

    public final void initContents() {
        try {
            // An empty category leaves contentsLoader null. The screen then shows only the
            // background, the clock and the default slide control.
            String category = TNotificationManager.getContentsCategory(this);
            LogUtil.e(TAG, "category : " + category);
            if (!TextUtils.isEmpty(category)) {
                contentsLoader = new ScreenContentsLoaderProvider(this).getScreenContentsLoader(category);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            contentsLoader = null;
        }
        if (contentsLoader == null) return;

        // The loader gets this activity as its callback before setView, so any callback it makes
        // while its views are being set up already has a target.
        contentsLoader.setScreenContentsLoaderRequest(this);
        try {
            contentsLoader.setView(contentsContainer);
            View rightTop = contentsLoader.getRightTopView();
            // A non-null right-top view replaces whatever the right-top container holds.
            if (rightTop != null) doSetRightTopView(rightTop);
            // prepareContents runs only when the loader reports it is not yet prepared. Its
            // success flag is only logged.
            if (!contentsLoader.isPrepareContents()) {
                contentsLoader.prepareContents(new OnPreparedListener() {
                    @Override
                    public void onPrepared(boolean success) {
                        LogUtil.e(TAG, "onPrepared : " + success);
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * The slide control takes its icons, labels and actions from the loader's bottom data. A side
     * without an action of its own unlocks: the right side plainly, the left side into the app.
     */
    public final void initBottom() {
        ScreenBottomData bottomData = null;
        // An exception from the loader counts the same as having no bottom data.
        try {
            if (contentsLoader != null) bottomData = contentsLoader.getScreenBottomData();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        // Default bottom data puts the app icon and label on the left and the open icon and label
        // on the right. Neither side has an action of its own, so both fall through to the unlock
        // paths below.
        if (bottomData == null) {
            ResourceLoader res = ResourceLoader.createInstance(this);
            bottomData = new ScreenBottomData(res.drawable.get("fassdk_btn_app"), res.getString("fassdk_screen_app"), null,
                    res.drawable.get("iv_right_icon"), res.getString("fassdk_screen_open"), null);
        }
        final ScreenBottomData data = bottomData;

        View.OnClickListener appAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.leftBtnClickListener != null) {
                    data.leftBtnClickListener.onClick(v);
                } else {
                    // Launch intent of the host app. getLaunchIntentForPackage can return null, in
                    // which case doUnlock only closes the lock screen.
                    doUnlockClick(getPackageManager().getLaunchIntentForPackage(getPackageName()), false);
                }
            }
        };
        View.OnClickListener openAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.rightBtnClickListener != null) {
                    data.rightBtnClickListener.onClick(v);
                } else {
                    doUnlockClick(null, false);
                }
            }
        };

        // When the stored setting is on, the two sides trade places. Each icon keeps its own
        // action, so the open action moves to the left side.
        boolean swap = false;
        try {
            swap = AppDatabase.getDatabase(this).isLockScreenBtnLeft();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        if (swap) {
            slideLock.setLeftButton(data.rightBtnIconRcsID, openAction);
            slideLock.setRightButton(data.leftBtnIconRcsID, appAction);
        } else {
            slideLock.setLeftButton(data.leftBtnIconRcsID, appAction);
            slideLock.setRightButton(data.rightBtnIconRcsID, openAction);
        }
        // The middle button is set up only when its label is non-empty.
        if (!TextUtils.isEmpty(data.middleBtnLabel)) {
            slideLock.setMiddleButton(data.middleBtnLabel, data.middleBtnClickListener);
        }
    }

    public final void initWideBanner() {
        boolean show = false;
        try {
            // The wide banner shows only when the loader allows banner ads and also asks for the
            // wide one. Having no loader, or hitting an exception, hides it.
            show = contentsLoader != null && contentsLoader.canShowBannerAD() && contentsLoader.isNeedToShowWideBannerAD();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        if (!show) {
            wideAdBannerView.setVisibility(View.GONE);
            return;
        }
        wideAdBannerView.setVisibility(View.VISIBLE);
        wideAdBannerView.setCloseButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wideAdBannerView.setVisibility(View.GONE);
            }
        });
        // The builder gets a throwaway holder. The loaded ad view is then taken out of its parent
        // and moved into wideAdBannerView, since a view can only have one parent.
        final FrameLayout holder = new FrameLayout(this);
        try {
            new FineADManager.Builder(this, holder)
                    .showAd(true)
                    .loadWideBannerAd(true, "wide", new FineADListener.SimpleFineADListener() {
                        @Override
                        public void onADLoaded(FineADView adView) {
                            if (adView == null) return;
                            if (adView.getParent() instanceof ViewGroup) {
                                ((ViewGroup) adView.getParent()).removeView(adView);
                            }
                            wideAdBannerView.addAdContentsView(adView);
                        }

                        @Override
                        public void onADFailed(com.lantatix.finead.data.FineADError fineADError) {
                            // A failed load hides the whole banner, close button included, rather
                            // than leaving an empty frame.
                            wideAdBannerView.setVisibility(View.GONE);
                        }
                    })
                    .build();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            wideAdBannerView.setVisibility(View.GONE);
        }
    }

    // ---------------------------------------------------------------- unlock

    /**
     * Unlocks with the stored pin or pattern when one is set (and this start asked for it), then
     * starts the intent, if any, and closes the lock screen.
     */
    public void doUnlockClick(Intent intent, boolean isFromLink) {
        LogUtil.e(TAG, "doUnlockClick fromLink : " + isFromLink);
        // Stored first, so that whichever lock-view callback later calls doUnlock starts this
        // intent.
        pendingUnlockIntent = intent;
        // -1 means no lock. It stays -1 when isNoLock is set, when the lock status is not 0, or
        // when the database throws.
        int method = -1;
        String password = null;
        if (!isNoLock) {
            try {
                AppDatabase db = AppDatabase.getDatabase(this);
                if (db.getLockScreenStatus() == 0) {
                    method = db.getLockMethod();
                    password = db.getLockPassword();
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
        // Only methods 0 and 1 that also have a stored password open the lock view. For example,
        // method 1 with an empty password unlocks at once.
        if ((method == 0 || method == 1) && !TextUtils.isEmpty(password)) {
            showLockView(method, password);
        } else {
            doUnlock();
        }
    }

    public final void showLockView(int method, String password) {
        // Clears any leftovers before the new ScreenLockManager inflates its view through
        // onInflateView.
        lockContainer.removeAllViews();
        screenLockManager = new ScreenLockManager(this, method, password, new ScreenLockListener() {
            @Override
            public void onInflateView(View topView) {
                lockContainer.removeAllViews();
                lockContainer.addView(topView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onFindPassword(int lockType) {
                // The result comes back to onActivityResult under REQ_FIND_PASSWORD.
                ScreenSetLockActivity2.startAcitvityForResult(ScreenActivity.this, REQ_FIND_PASSWORD,
                        ScreenSetLockActivity2.SETUP_MODE_SEARCH_PASSWORD, false);
            }

            @Override
            public void onScreenLockSetting() {
                Intent setting = new Intent(ScreenActivity.this, ScreenSettingActivity.class);
                // Overrides the intent that doUnlockClick stored, so passing the lock opens the
                // settings screen instead.
                pendingUnlockIntent = setting;
                doUnlock();
            }

            @Override
            public void onCancel() {
                // Cancel only drops the lock view; the lock screen stays open. pendingUnlockIntent
                // keeps its value until the next doUnlockClick replaces it.
                hideLockView();
            }

            @Override
            public void onScreenUnlock() {
                doUnlock();
            }

            @Override
            public void onSuccessSetting(String password) {
            }
        });
        lockContainer.setVisibility(View.VISIBLE);
    }

    public final void hideLockView() {
        lockContainer.setVisibility(View.GONE);
        lockContainer.removeAllViews();
        screenLockManager = null;
    }

    public boolean isLockViewShown() {
        return lockContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * The lock is passed: the contents are updated, the waiting intent is started and the lock
     * screen closes.
     */
    public final void doUnlock() {
        LogUtil.e(TAG, "doUnlock");
        try {
            // Word data is updated before the screen closes. A failure here is logged, and the
            // unlock still goes on.
            if (contentsLoader != null) contentsLoader.doUpdateEnglishWordData();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        Intent intent = pendingUnlockIntent;
        // Cleared before the start, so a second doUnlock call cannot start the same intent again.
        pendingUnlockIntent = null;
        if (intent != null) {
            try {
                // A start that throws, for example when no activity matches the intent, is logged,
                // and the lock screen still closes.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_FIND_PASSWORD && resultCode == RESULT_OK) {
            // The lock was set again through the recovery question.
            doUnlock();
        }
        // Every result, REQ_FIND_PASSWORD included, is also passed on to the loader.
        if (contentsLoader != null) contentsLoader.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open lock view, then gives the loader its chance to consume the
        // key. Only when neither happens and the stored setting allows it does back start an
        // unlock, and that unlock still passes the pin or pattern check.
        if (isLockViewShown()) {
            hideLockView();
            return;
        }
        if (contentsLoader != null) {
            // The loader always hears of the back press, whatever handleBackey and
            // doNotUnlockBackKey then return.
            contentsLoader.onBackPressed();
            if (contentsLoader.handleBackey()) return;
            if (contentsLoader.doNotUnlockBackKey()) return;
        }
        boolean backUnlocks = false;
        try {
            backUnlocks = AppDatabase.getDatabase(this).isBackkeyEnabled();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        if (backUnlocks) doUnlockClick(null, false);
    }

    // ---------------------------------------------------------------- lifecycle

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so the clock ticks only while the screen is
        // resumed. The updateClock call right after catches up on the time that passed while
        // paused.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(timeReceiver, filter);
        updateClock();
        if (contentsLoader != null) contentsLoader.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws for a receiver that is not registered; that is logged and
        // ignored.
        try {
            unregisterReceiver(timeReceiver);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        if (contentsLoader != null) contentsLoader.onPause();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // The framework calls this when the user leaves on purpose, as with the home key, and the
        // loader is told so.
        if (contentsLoader != null) contentsLoader.onHomeKeyPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (contentsLoader != null) {
            try {
                // The backup runs before destroy, inside the same try.
                contentsLoader.doBackupEnglishWordData();
                contentsLoader.destroy();
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    // ---------------------------------------------------------------- ScreenContentsLoaderRequest

    @Override
    public void doUnlockForAD() {
        // An unlock requested by an ad takes the same path as the plain right side: the lock
        // check, then just closing.
        doUnlockClick(null, false);
    }

    private boolean loadBanner(View adParentView, String placement, FineADListener.SimpleFineADListener listener) {
        // Ads load only when the preference allows them and a parent view is given. The return
        // value says whether loading began, not whether an ad arrived.
        if (!ScreenPreference.getInstance(this).isShowAd() || adParentView == null) return false;
        try {
            new FineADManager.Builder(this, adParentView)
                    .showAd(true)
                    .loadBannerAd(true, placement, listener)
                    .build();
            return true;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return false;
    }

    @Override
    public boolean doLoadNativeBanner(View adParentView, FineADListener.SimpleFineADListener adListener) {
        return loadBanner(adParentView, "native", adListener);
    }

    @Override
    public boolean doLoadSubNativeBanner(View adParentView, FineADListener.SimpleFineADListener adListener) {
        return loadBanner(adParentView, "native_sub", adListener);
    }

    @Override
    public boolean doLoadABTestNativeBanner(View adParentView, FineADListener.SimpleFineADListener adListener) {
        return loadBanner(adParentView, "native_ab", adListener);
    }

    @Override
    public void doLoadABTestBanner() {
        // The banner frame is made visible only when loading began.
        if (loadBanner(bannerAdContainer, "banner", new FineADListener.SimpleFineADListener())) {
            bannerAdContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void doActivityFinish() {
        finish();
    }

    @Override
    public void setVisibleTopAndBottom(int visibility) {
        topView.setVisibility(visibility);
        slideLock.setVisibility(visibility);
    }

    @Override
    public void doSetRightTopView(View v) {
        // The old view is removed even when v is null, so passing null clears the corner.
        rightTopContainer.removeAllViews();
        if (v == null) return;
        // A view that still has a parent cannot be added elsewhere, so it is detached first.
        if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
        rightTopContainer.addView(v);
    }

    /**
     * Applies the font chosen in the settings to every text view under v.
     */
    @Override
    public void setTypeface(View v) {
        Typeface typeface = null;
        try {
            typeface = FineFontManager.getInstance(this).getCurrentTypface();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        if (typeface != null) applyTypeface(v, typeface);
        // The clock and date take the font of the current photo theme, when it has one.
        ScreenThemePhotoData photoData = getThemePhotoData();
        // The font of the current photo theme. When it is null, the clock and date keep the
        // settings font applied above.
        Typeface themeTypeface = photoData == null ? null : FineFontManager.getInstance(this).getTypeface(photoData.getFineFont());
        if (themeTypeface != null) {
            timeView.setTypeface(themeTypeface);
            dateView.setTypeface(themeTypeface);
        }
    }

    /** The edit values of the current photo theme, or null. */
    private ScreenThemePhotoData getThemePhotoData() {
        // Null for a missing theme, a wallpaper theme, or a theme without a drawable.
        if (screenTheme == null || screenTheme.isWallpaperTheme() || screenTheme.backgroundDrawable == null) return null;
        return screenTheme.backgroundDrawable.getPhotoData();
    }

    private void applyTypeface(View v, Typeface typeface) {
        // Walks the view tree depth first. Buttons count as TextViews too, and views that are
        // neither text views nor groups are left alone.
        if (v instanceof TextView) {
            ((TextView) v).setTypeface(typeface);
        } else if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) applyTypeface(group.getChildAt(i), typeface);
        }
    }

    @Override
    public void updateScreenOrientation(int orientation) {
        // The orientation value goes straight to setRequestedOrientation.
        setRequestedOrientation(orientation);
    }

    @Override
    public void doShowBannerAD() {
        bannerAdContainer.setVisibility(View.VISIBLE);
        // An ad is loaded only into an empty container, so showing the banner again reuses the ad
        // already there.
        if (bannerAdContainer.getChildCount() == 0) {
            loadBanner(bannerAdContainer, "banner", new FineADListener.SimpleFineADListener());
        }
    }

    @Override
    public void doHideBannerAD() {
        // Hiding keeps the loaded ad view inside, ready for the next doShowBannerAD.
        bannerAdContainer.setVisibility(View.GONE);
    }
}
