/*
 * Builds the app's dialogs and composes a feedback email. The evaluation, modal and opinion
 * dialogs are returned unshown for the caller to display. The opinion dialog's OK button leads to
 * sendEmail, which gathers app, device and stored-setting details into a mailto intent. The
 * show-meaning dialog is shown directly; it keeps its pending choice in the static setShowMean
 * flag and itself in showMeanDialog, so its OK handler can save the choice and close the dialog.
 * The dialog and email methods other than getEvaluationDialog first call isFinishingActivity and
 * do nothing unless given an Activity that is not finishing.
 */
package com.ralvarel.english.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.PermissionChecker;
import com.lantatix.fineadscreensdk.OnBoardingManager;
import com.lantatix.fineadscreensdk.activity.dialog.CustomContentsDialog;
import com.lantatix.fineadscreensdk.api.FineScreenConfigurator;
import com.lantatix.fineadscreensdk.config.LibraryConfig;
import com.lantatix.fineadscreensdk.config.theme.ScreenTheme;
import com.lantatix.fineadscreensdk.data.FineFont;
import com.lantatix.fineadscreensdk.data.ScreenThemePhotoData;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.fineadscreensdk.util.ThemeUtil;
import com.lantatix.finechubsdk.util.LandingUtil;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.db.AppDatabase;
import com.ralvarel.english.util.MarketManager;
import com.ralvarel.english.util.ScreenPreference;
import com.valdavia.weatherlibrary.util.WeatherUtil;
import com.themesdk.feature.util.Utils;

import java.util.Locale;

public class DialogFactory {

    /**
     * Pending choice from the show-meaning dialog: true means show, false means hide. It is reset
     * to true each time that dialog is built, flipped by its radio buttons, and read once on OK;
     * being static, it is shared by all callers.
     */
    private static boolean setShowMean ;

    /**
     * Last dialog built by showSetShowMeanDialog; its OK handler closes the dialog through this
     * field.
     */
    private static Dialog showMeanDialog;

    public static void setSetShowMean(boolean showMean) {
        setShowMean = showMean;
    }

    public static boolean getSetShowMean() {
        return setShowMean;
    }

    public static Dialog getShowMeanDialog() {
            return showMeanDialog;
    }

    /**
     * Public entry point for the feedback email; it does nothing when the context is not a live
     * Activity, because sendEmail checks that first.
     */
    public static void sendOpinionEmail(Context context){
        sendEmail(context);
    }

    public static Dialog getEvaluationDialog(final Context context) {
        ResourceLoader loader = ResourceLoader.createInstance(context);

        final CustomContentsDialog dialog = new CustomContentsDialog(context);
        dialog.setCustomContentsView("fassdk_view_setting_dialog_evaluation");
        dialog.setIcon(loader.getApplicationIcon());
        dialog.setPositiveButton(loader.getString("fassdk_str_evaluation"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ScreenPreference.getInstance(context).setShouldEvaluate();

                    String url = "market://details?id=" + context.getPackageName();
                    if (!OnBoardingManager.getInstance(context).isGoogleMarket()) {
                        FineScreenConfigurator configurator = FineScreenConfigurator.getConfigurator(context);
                        if (configurator != null) {
                            String marketUrl = configurator.getMarketUrl();
                            if (!TextUtils.isEmpty(marketUrl)) {
                                url = marketUrl;
                            }
                        }
                    }
                    LandingUtil.goLandingURL(context, url);
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
                // Outside the try, so the dialog closes even when recording the evaluation or
                // opening the store link throws.
                dialog.dismiss();

            }
        });
        dialog.setNegativeButton(loader.getString("fassdk_btn_cancel"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * Returns true, meaning no UI should be shown, both for a finishing Activity and for any
     * context that is not an Activity, such as an application context; so callers only proceed
     * with a live Activity.
     */
    private static boolean isFinishingActivity(Context mContext){
        if(mContext instanceof Activity){
            return ((Activity) mContext).isFinishing();
        }
        return true;
    }

    /**
     * Composes a feedback email and sends it out through an ACTION_SENDTO intent. The body starts
     * with the localized prompt and blank lines, then a report: store, app name and version, full
     * or free, a settings summary read from AppDatabase, theme, permission and GPS state, Android
     * version, locale, device, font scale and install date. The same subject and body go both into
     * the mailto URI and into the subject and text extras.
     */
    private static void sendEmail(Context mContext) {
        if(isFinishingActivity(mContext)){
            return;
        }

        AppDatabase mDb = AppDatabase.getDatabase(mContext);
        TelephonyManager telephonyManager = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE));
        String appVersion = "";

        try {
            // If the versionName lookup fails, appVersion stays empty and the subject shows only
            // the app name followed by a space.
            appVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        // 파라미터 구성하기
        String opinionMail = "";
        // The recipient address depends on whether onboarding reports the weather app as the first
        // screen.
        if(OnBoardingManager.getInstance(mContext).isFirstScreenWeatherApp()) {
            opinionMail = "feedback.weather@mail.example";
        }else{
            opinionMail = "feedback@mail.example";
        }

        // Country code from the mobile network, upper-cased, so "us" becomes "US"; with the
        // locale's display name the subject reads like "[App 1.2] US, English (United States)".
        String networkCountryCode = telephonyManager.getNetworkCountryIso().toUpperCase(Locale.getDefault());
        String languageAndCountry = ", " + mContext.getResources().getConfiguration().locale.getDisplayName();

        String info = LibraryConfig.getApplicationName(mContext) + " " + appVersion;
        String subject = "[" + info + "] " + networkCountryCode + languageAndCountry;

        String msg = RManager.getText(mContext, "fassdk_set_opinion_detail");
        Intent i = new Intent(Intent.ACTION_SENDTO);

        //파라미터 셋팅
        StringBuilder params = new StringBuilder();
        // The query starts with the subject; the body is appended as &body= once the report is
        // built.
        params.append("mailto:" + opinionMail);
        params.append("?subject=" + subject);


        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        StringBuilder msgBuilder = new StringBuilder();

        String marketType = MarketManager.getInstance().getMarketDisplay(mContext);
        // The blank lines leave room above the report for the user's own text.
        msgBuilder.append(msg + "\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");
        msgBuilder.append("- APP Info ------------------- \n");
        msgBuilder.append("Store: " + marketType + "\n");
        msgBuilder.append(info);
        msgBuilder.append(" / ");
        msgBuilder.append(ScreenPreference.getInstance(mContext).getFullVersion() ? "full" : "free");
        msgBuilder.append("\n");

        // Settings summary: each flag becomes a short on/off token, comma-separated, with line
        // breaks after News, the lock type and the weather icon mode; for example "Screen on, Noti
        // off, basic, fix on, News off".
        StringBuilder settingsBuilder = new StringBuilder();
        settingsBuilder.append("Screen");
        if (mDb.isLockScreenEnabled()) {
            settingsBuilder.append(" on, ");
        } else {
            settingsBuilder.append(" off, ");
        }

        settingsBuilder.append("Noti");
        if (mDb.isNotificationEnabled()) {
            settingsBuilder.append(" on, ");
        } else {
            settingsBuilder.append(" off, ");
        }

        // Notibar theme 0 reports basic; any other value reports weather.
        if (mDb.getNotibarTheme() == 0) {
            settingsBuilder.append("basic, ");
        } else {
            settingsBuilder.append("weather, ");
        }

        settingsBuilder.append("fix");
        if (mDb.isNotibarPriorityMax()) {
            settingsBuilder.append(" on, ");
        } else {
            settingsBuilder.append(" off, ");
        }

        settingsBuilder.append("News");
        if(mDb.isCurtainNewsEnabled()){
            settingsBuilder.append(" on\n");
        }else{
            settingsBuilder.append(" off\n");
        }

        //font
        FineFont fineFont = mDb.getFont();
        // A null font and a font with id -1 both report the system font.
        if (fineFont == null || fineFont.id == -1) {
            settingsBuilder.append("system font, ");
        } else {
            settingsBuilder.append(fineFont.name + ", ");
        }

        // bg
        try {
            ScreenTheme screenTheme = ThemeUtil.getInstance(mContext).getTheme();
            // A null or wallpaper theme reports basic; otherwise a GIF reports opacity, repeat
            // count and delay, and a photo reports its filter name and opacity.
            if (screenTheme == null || screenTheme.isWallpaperTheme()) {
                settingsBuilder.append("basic, ");
            } else {
                ScreenThemePhotoData photoData = screenTheme.backgroundDrawable.getPhotoData();
                if (Utils.isGif(screenTheme.imageUri)) {
                    settingsBuilder.append("gif ");
                    settingsBuilder.append(photoData.getOpacity() + " ");
                    settingsBuilder.append(photoData.getRepeatCount() + " ");
                    settingsBuilder.append(photoData.getDelay() + ", ");
                } else {
                    settingsBuilder.append("photo  ");
                    settingsBuilder.append(photoData.getFilterData().getEnglishName() + " ");
                    settingsBuilder.append(photoData.getOpacity() + ", ");
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        // 날씨권한, gps
        settingsBuilder.append("Loc");
        PermissionChecker helper = new PermissionChecker(mContext);
        // A means the weather permission group is granted, D that it is not.
        if (helper.isGrantedByGroup("GROUP_WEATHER_PERMISSION")) {
            settingsBuilder.append(" A, ");
        } else {
            settingsBuilder.append(" D, ");
        }

        settingsBuilder.append("gps");
        if (WeatherUtil.getInstance().isProviderEnabled(mContext)) {
            settingsBuilder.append(" on, ");
        } else {
            settingsBuilder.append(" off, ");
        }

        // back키
        settingsBuilder.append("Back");
        if (mDb.isBackkeyEnabled()) {
            settingsBuilder.append(" on, ");
        } else {
            settingsBuilder.append(" off, ");
        }

        settingsBuilder.append("Pocket");
        if (mDb.isSmartLockMode()) {
            settingsBuilder.append(" on, ");
        } else {
            settingsBuilder.append(" off, ");
        }

        //잠금 방식
        settingsBuilder.append("LS");
        // Lock method 1 reports pt, 2 reports bt and any other value reports pw; a disabled lock
        // reports off.
        if(mDb.isLockEnable()){
            int lockMethod = mDb.getLockMethod();
            String status = "pw";
            if((lockMethod == 1)){
                status = "pt";
            }else if((lockMethod == 2)) {
                status = "bt";
            }
            settingsBuilder.append(" "+status+"\n");
        }else{
            settingsBuilder.append(" off\n");
        }

        settingsBuilder.append("slide");
        if(mDb.isSlideEnabled()){
            settingsBuilder.append(" on, ");
        }else{
            settingsBuilder.append(" off, ");
        }

        settingsBuilder.append("dark");
        if(mDb.isDarkTheme()){
            settingsBuilder.append(" on, ");
        }else{
            settingsBuilder.append(" off, ");
        }

        // Weather icon setting 0 reports icon; any other value reports degree.
        if ((mDb.getNotibarWeatherIcon() == 0)) {
            settingsBuilder.append("icon\n");
        } else {
            settingsBuilder.append("degree\n");
        }

        msgBuilder.append(settingsBuilder.toString());
        msgBuilder.append("Android : " + Build.VERSION.RELEASE + "\n");
        msgBuilder.append("Country(Locale): " + networkCountryCode + languageAndCountry + ", " + mContext.getResources().getConfiguration().locale.getDisplayName() + "\n");
        msgBuilder.append("Device: " + Build.BRAND + ", " + Build.MODEL + ", " + Build.DEVICE + "\n");
        msgBuilder.append("font scale " + CommonUtil.getSystemFontScale(mContext) + "\n");

        // The install line is left out when the date comes back empty.
        String installed = CommonUtil.getInstalledDate(mContext);
        if (!TextUtils.isEmpty(installed)) {
            msgBuilder.append("Install : " + installed + "\n");
        }

        msgBuilder.append("----------------------------------- \n");

        // Body and recipient are also passed as extras, alongside the same content in the mailto
        // URI set below.
        i.putExtra(Intent.EXTRA_TEXT, msgBuilder.toString());
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{opinionMail});

        params.append("&body=" + msgBuilder.toString());
        // The mailto URI gives ACTION_SENDTO its target, so the system offers only apps that
        // handle mailto.
        i.setData(Uri.parse(params.toString()));

        try {
            // With no app able to handle the intent, the exception is logged and the call simply
            // returns.
            mContext.startActivity(i);
        } catch (ActivityNotFoundException e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Builds, without showing, an AlertDialog with the given title and message, or returns null
     * when the context is not a live Activity. A button is added only when both its label and its
     * listener are non-null, so passing null for either one omits that button. The cancel listener
     * does nothing.
     */
    public static AlertDialog showModalDialog(final Context mContext,
                                              String mTitle,
                                              String mMsg,
                                              String mPositiveStr,
                                              DialogInterface.OnClickListener mPositiveListener,
                                              String mNegativeStr,
                                              DialogInterface.OnClickListener mNegativeListener) {

        if(isFinishingActivity(mContext)){
            return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mTitle);
        builder.setMessage(mMsg);
        if (mPositiveStr != null && mPositiveListener != null) {
            builder.setPositiveButton(mPositiveStr, mPositiveListener);
        }
        if (mNegativeStr != null && mNegativeListener != null) {
            builder.setNegativeButton(mNegativeStr, mNegativeListener);
        }
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
            }
        });
        return builder.create();
    }

    /**
     * Builds, without showing, the opinion dialog, or returns null for a context that is not a
     * live Activity. OK starts the feedback email before dismissing; Cancel only dismisses.
     */
    public static Dialog showOpinionDialog(final Context context) {
        if(isFinishingActivity(context)){
            return null;
        }

        ResourceLoader loader = ResourceLoader.createInstance(context);

        final CustomContentsDialog dialog = new CustomContentsDialog(context);
        dialog.setCustomContentsView("fassdk_view_setting_dialog_opinion");
        dialog.setIcon(loader.getApplicationIcon());
        dialog.setPositiveButton(loader.getString("fassdk_btn_ok"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOpinionEmail(context);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(loader.getString("fassdk_btn_cancel"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        return dialog;
    }

    /**
     * Inflates and shows the show/hide-meaning chooser. The two radio buttons act as a pair: each
     * checked listener sets setShowMean and unchecks the other button, and each row layout checks
     * its own button, so the flag follows the last selection. OK saves the choice and then cancels
     * the dialog. Any failure during setup is logged, and the dialog is not shown.
     */
    public static void showSetShowMeanDialog(final Context mContext){
        try {
            if(isFinishingActivity(mContext)){
                return;
            }

            View dialogView = RManager.getLayout(mContext,"fassdk_custom_dialog_show_mean");

            // Reset before wiring so that an earlier unconfirmed choice does not carry over; the
            // default is to show.
            setShowMean = true;
            final RadioButton button = (RadioButton) dialogView.findViewById(RManager.getID(mContext,"rb_show_mean"));
            final RadioButton hideButton = (RadioButton) dialogView.findViewById(RManager.getID(mContext,"rb_hide_mean"));

            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(b){
                        setSetShowMean(true);
                        hideButton.setChecked(false);
                    }
                }
            });
            // Checked after the listener is attached, so the listener fires, sets the flag to true
            // and clears the hide button.
            button.setChecked(true);

            hideButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    setSetShowMean(false);
                    button.setChecked(false);
                }
                }
            });

            ((LinearLayout)dialogView.findViewById(RManager.getID(mContext,"bt_show_mean"))).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    button.setChecked(true);
                    hideButton.setChecked(false);
                }
            });

            ((LinearLayout)dialogView.findViewById(RManager.getID(mContext,"bt_hide_mean"))).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    button.setChecked(false);
                    hideButton.setChecked(true);
                }
            });

            TextView okBtn = dialogView.findViewById(RManager.getID(mContext,"bt_ok"));
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScreenPreference.getInstance(mContext).setShowMean();
                    // The stored setting is the hide flag, so a choice of show (true) stores
                    // false.
                    AppDatabase.getDatabase(mContext).enableHideMean(!getSetShowMean());
                    // The static field is read at click time, so this works even though the dialog
                    // is created after the listener.
                    getShowMeanDialog().cancel();
                }
            });

            showMeanDialog = new Dialog(mContext);
            showMeanDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            showMeanDialog.setContentView(dialogView);
            // A transparent window background leaves only the inflated layout visible, and a dim
            // amount of 0.5 half-darkens what lies behind.
            showMeanDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            showMeanDialog.getWindow().setDimAmount(0.5f);
            // When a lock is enabled, the window gets the overlay type from CommonUtil instead of
            // the default dialog type.
            if(AppDatabase.getDatabase(mContext).isLockEnable()){
                showMeanDialog.getWindow().setType(CommonUtil.getSystemOverlayWindowType(mContext));
            }
            showMeanDialog.show();

        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }
    }
}
