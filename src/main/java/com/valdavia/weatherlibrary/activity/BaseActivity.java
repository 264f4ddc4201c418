/*
 * Gives the weather screens a shared base built around one start-up order. onCreate takes the
 * LocalDataStore singleton first. It then applies a theme stored earlier by setThemeNumbers,
 * choosing between the light and dark style names with the AppDatabase dark flag, before
 * super.onCreate runs. The many two-name and one-boolean setters, whatever their names, all end in
 * setThemeByNames, setEdgeToEdgeEnabled or setContentView(View, boolean). The loading overlay is
 * created lazily over android.R.id.content and shares one main-looper Handler with its timeout,
 * which onDestroy cancels.
 */
package com.valdavia.weatherlibrary.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lantatix.fineadscreensdk.config.font.FineFontManager;
import com.lantatix.fineadscreensdk.util.Analytics;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.db.AppDatabase;
import com.ralvarel.english.util.ScreenPreference;
import com.valdavia.weatherlibrary.util.LocalDataStore;
import com.valdavia.weatherlibrary.util.WeatherUtil;
import com.valdavia.weatherlibrary.view.WeatherProgress;

import org.json.JSONObject;

/**
 * Base of the weather screens: the place/weather store, the weather helpers, the light or dark theme
 * chosen by style name, the loading overlay, the app font and the ad-click analytics.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Taken at construction, so it is usable even before onCreate.
     */
    public WeatherUtil mWeatherUtil = WeatherUtil.getInstance();
    /**
     * Null until the first line of onCreate assigns it, so subclasses can read it from their own
     * onCreate once super.onCreate returns, but not from field initialisers.
     */
    public LocalDataStore mWeatherDBManager;

    /**
     * Backs isShowProgress. It is set only once the overlay was shown without an exception, and
     * hideProgress clears it.
     */
    private boolean isShowProgress = false;
    /**
     * Defaults to true and is only read and written through its accessor pair; nothing else in
     * this class acts on it.
     */
    private boolean isBackupWeatherApp = true;
    /**
     * True by default, so setContentView(View, boolean) lets content draw under the system bars
     * unless the caller asks for fitting; false forces fitting on.
     */
    private boolean isEdgeToEdge = true;
    /**
     * Style resource names looked up at runtime. Both stay null until a theme setter runs, and
     * onCreate applies a theme only when lightThemeName is set.
     */
    private String lightThemeName;
    private String darkThemeName;
    private WeatherProgress progressView;
    private Typeface customTypeface;
    /**
     * Bound to the main looper, so the timeout hide always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single shared instance, so removeCallbacks cancels exactly the timeout that
     * showProgress(int) posted.
     */
    private final Runnable hideProgressRunnable = this::hideProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mWeatherDBManager = LocalDataStore.getInstance(this);
        if (lightThemeName != null) applyThemeByName();
        super.onCreate(savedInstanceState);
        // If the font lookup fails, the exception is logged and customTypeface stays null, so
        // getCustomTypeface can return null.
        try {
            customTypeface = FineFontManager.getInstance(this).getCurrentTypface();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a pending timeout so the runnable never reaches the overlay of a destroyed screen.
        handler.removeCallbacks(hideProgressRunnable);
        super.onDestroy();
    }

    // ---------------------------------------------------------------- full version, mode, font

    /** The purchased full version hides the ads of the weather screens. */
    public boolean isFullVersion() {
        return ScreenPreference.getInstance(this).getFullVersion();
    }

    public boolean isDarkMode() {
        // Read from AppDatabase on every call, never cached; applyThemeByName uses it to choose
        // the style name.
        return AppDatabase.getDatabase(this).isDarkTheme();
    }

    public Typeface getCustomTypeface() {
        return customTypeface;
    }

    public boolean isBackupWeatherApp() {
        return isBackupWeatherApp;
    }

    public void setBackupWeatherApp(boolean backupWeatherApp) {
        isBackupWeatherApp = backupWeatherApp;
    }

    /** Screen name used in the analytics labels. */
    public String get화면_이름() {
        // Simple name of the runtime subclass, e.g. WeatherContentsActivity for the main screen,
        // never BaseActivity itself.
        return getClass().getSimpleName();
    }

    /**
     * Logs one AD_CLICK event with both values as JSON parameters. If building or sending it
     * throws, the exception is logged and the click goes unrecorded.
     */
    public void 광고_클릭_애널리틱스(String platformCodeOrigin, String label) {
        try {
            JSONObject params = new JSONObject();
            params.put("platform", platformCodeOrigin);
            params.put("label", label);
            Analytics.INSTANCE.logEvent("AD_CLICK", params);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    // ---------------------------------------------------------------- theme by style name

    private void setThemeByNames(String lightName, String darkName) {
        // Both names are stored before applying because applyThemeByName reads the fields, not
        // parameters.
        lightThemeName = lightName;
        darkThemeName = darkName;
        applyThemeByName();
    }

    private void applyThemeByName() {
        // Example: with dark mode on and the names WeatherTheme.LightMode and
        // WeatherTheme.DarkMode, the name WeatherTheme.DarkMode is looked up as a style in this
        // app's package.
        String name = isDarkMode() ? darkThemeName : lightThemeName;
        int id = getResources().getIdentifier(name, "style", getPackageName());
        // getIdentifier gives 0 when no style has that name; the current theme is then kept and
        // only the name is logged.
        if (id != 0) {
            setTheme(id);
        } else {
            LogUtil.e("WEATHER", "BaseActivity >> no theme " + name);
        }
    }

    /**
     * This and the other two-name setters below, apart from setThemeNumbers, do the same thing:
     * they store both names and apply the theme at once.
     */
    public void applyTheme(String lightName, String darkName) { setThemeByNames(lightName, darkName); }

    public void isRequestedOrientation(String lightName, String darkName) { setThemeByNames(lightName, darkName); }

    public void setLightTheme(String lightName, String darkName) { setThemeByNames(lightName, darkName); }

    public void applyThemeModes(String lightName, String darkName) { setThemeByNames(lightName, darkName); }

    public void setThemeNames(String lightName, String darkName) { setThemeByNames(lightName, darkName); }

    /**
     * The only setter that just stores the names; nothing is applied unless an onCreate follows.
     */
    public void setThemeNumbers(String lightName, String darkName) {
        // Called before super.onCreate: the theme is applied there, once the store is available.
        lightThemeName = lightName;
        darkThemeName = darkName;
    }

    public void setThemeModes(String lightName, String darkName) { setThemeByNames(lightName, darkName); }

    public void applyThemeNames(String lightName, String darkName) { setThemeByNames(lightName, darkName); }

    // ---------------------------------------------------------------- edge to edge and content view

    private void setEdgeToEdgeEnabled(boolean enabled) {
        // Only records the flag; it takes effect on the next setContentView(View, boolean), never
        // on a view already set.
        isEdgeToEdge = enabled;
    }

    /**
     * Every one-boolean setter here only sets the edge-to-edge flag, whatever its name.
     */
    public void isTransparentStatusBar(boolean enabled) { setEdgeToEdgeEnabled(enabled); }

    public void setToolbarVisibility(boolean enabled) { setEdgeToEdgeEnabled(enabled); }

    public void setLightStatusBar(boolean enabled) { setEdgeToEdgeEnabled(enabled); }

    public void setTitleBarVisible(boolean enabled) { setEdgeToEdgeEnabled(enabled); }

    public void setEdgeToEdge(boolean enabled) { setEdgeToEdgeEnabled(enabled); }

    /**
     * Sets the screen's view. With fitsSystemWindows the content keeps clear of the status and
     * navigation bars (always so while edge to edge is off).
     */
    public void setContentView(View view, boolean fitsSystemWindows) {
        // Example: edge to edge on with fitsSystemWindows false gives false, so content goes under
        // the bars; edge to edge off gives true whatever the argument.
        view.setFitsSystemWindows(fitsSystemWindows || !isEdgeToEdge);
        setContentView(view);
    }

    /**
     * These variants forward to setContentView(View, boolean). applyContentView passes false, so
     * fitting then depends only on the edge-to-edge flag.
     */
    public void yContentView(View view, boolean fitsSystemWindows) { setContentView(view, fitsSystemWindows); }

    public void setupEdgeToEdge(View view, boolean fitsSystemWindows) { setContentView(view, fitsSystemWindows); }

    public void setContentRoot(View view, boolean fitsSystemWindows) { setContentView(view, fitsSystemWindows); }

    public void setupContentView(View view, boolean fitsSystemWindows) { setContentView(view, fitsSystemWindows); }

    public void applyWindowInsets(View view, boolean fitsSystemWindows) { setContentView(view, fitsSystemWindows); }

    public void applyContentView(View view) { setContentView(view, false); }

    // ---------------------------------------------------------------- loading overlay

    public boolean isShowProgress() {
        return isShowProgress;
    }

    public void showProgress() {
        try {
            // Created on first use and added over the whole content frame; later calls reuse the
            // same view.
            if (progressView == null) {
                progressView = new WeatherProgress(this);
                ViewGroup content = findViewById(android.R.id.content);
                content.addView(progressView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Raised each time so it stays above views added to the content frame after it.
            progressView.bringToFront();
            progressView.showProgress();
            isShowProgress = true;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /** Shows the overlay and hides it again after timeoutMs at the latest. */
    public void showProgress(int timeoutMs) {
        showProgress();
        // An earlier timeout is dropped first so only the newest counts. For example,
        // showProgress(5000) followed by showProgress(2000) hides the overlay 2000 ms after the
        // second call.
        handler.removeCallbacks(hideProgressRunnable);
        handler.postDelayed(hideProgressRunnable, timeoutMs);
    }

    public void hideProgress() {
        // Cancelling here means a manual hide also discards the pending timeout, so a later show
        // is not cut short by an old one.
        handler.removeCallbacks(hideProgressRunnable);
        isShowProgress = false;
        // Null when showProgress never created the overlay; hiding then only resets the flag.
        if (progressView != null) {
            progressView.hideProgress();
        }
    }

    /** Drops a pending loading state so the next load starts from a hidden overlay. */
    public void resetLoadingState() {
        // Same effect as hideProgress: clears the flag and any pending timeout.
        hideProgress();
    }
}
