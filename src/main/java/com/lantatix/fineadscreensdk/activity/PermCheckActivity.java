/*
 * Runs a permission-request flow in a dialog-styled activity. Callers start it through the static
 * helpers with either one group name or an array of group names. For an array, onCreate gathers
 * the ungranted groups into groupList and their permissions into permissionList, then
 * showPermissionDialog lists them. Agreeing asks the platform; onRequestPermissionsResult records
 * denials and calls checkOverlayAndFinish, which broadcasts the checked permissions locally and
 * then shows an overlay guide whose launched activity's result finishes this one. Single-group
 * mode uses ConfigManager state to choose between a request dialog and a settings confirmation.
 * The themed context is set in onCreate and is needed by every later dialog.
 */
package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lantatix.fineadscreensdk.OnBoardingManager;
import com.lantatix.fineadscreensdk.PermissionChecker;
import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.activity.dialog.ConfirmDialog;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.config.LibraryConfig;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.fineadscreensdk.view.OverlayGuideAnimation;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.db.AppDatabase;
import com.ralvarel.english.util.ScreenPreference;
import com.valdavia.weatherlibrary.util.WeatherUtil;

import java.util.ArrayList;

/*
 * 앱 실행 권한을 확인하는 화면  
 */
public class PermCheckActivity extends AppCompatActivity {
    /**
     * Intent extra holding one group name; a non-empty value sends onCreate down the single-group
     * path instead of reading PARAM_PERM_GROUPS.
     */
    public static final String PARAM_PERM_CHECK_GROUP = "PARAM_PERM_CHECK_GROUP";

    /**
     * Intent extra holding an array of group names; onCreate reads it only when
     * PARAM_PERM_CHECK_GROUP is absent or empty.
     */
    public static final String PARAM_PERM_GROUPS = "PARAM_PERM_GROUPS";
    /**
     * Intent extra read in onCreate into lockMethod, defaulting to 2 when missing.
     */
    public static final String PARAM_LOCK_METHOD = "PARAM_LOCK_METHOD";
    /**
     * Boolean extra read in onCreate with a default of true; when false, the weather group is
     * never appended to the request.
     */
    public static final String PARAM_WITH_WEATHERPERMISSION = "PARAM_WITH_WEATHERPERMISSION";

    /**
     * Request code given to ActivityCompat.requestPermissions; onRequestPermissionsResult handles
     * the callback without branching on the code.
     */
    public static final int REQ_PERMISSIONS = 1000;
    /**
     * Request code for the overlay settings activity; onActivityResult finishes with RESULT_OK
     * when it returns, whatever its result code.
     */
    public static final int REQ_SYSTEM_OVERLAY = 1001;

    /**
     * Theme wrapper around this activity, built in onCreate from the dark or light style, so
     * inflated dialogs and resolved colors follow the chosen theme; null before onCreate.
     */
    public Context context;
    public AlertDialog alertDialog;
    public PermissionChecker permissionChecker;

    public ResourceLoader resourceLoader;
    public ScreenPreference screenPreference;
    public AppDatabase database;

    /**
     * Union of the permissions of every ungranted group, each added once, in first-seen order;
     * this array is what the OK button requests.
     */
    public final ArrayList<String> permissionList = new ArrayList<>();
    /**
     * Group names to show, each at most once, in the caller's order, with the weather group
     * possibly appended at the end.
     */
    public final ArrayList<String> groupList = new ArrayList<>();

    public String permGroup;
    public ConfirmDialog confirmDialog;

    /**
     * Set when the notification-only dialog's OK is tapped; onResume then logs the notification
     * state and finishes, since returning from the system prompt or settings resumes this
     * activity.
     */
    public boolean notificationSettingPending = false;
    /**
     * True only for a single non-notification group; it makes onRequestPermissionsResult judge the
     * result by the group's grant state.
     */
    public boolean singleGroupMode = false;
    /**
     * When true, sendPermissionResult leaves out the INTENT_DATA_PERMANENT extra.
     */
    public boolean weatherApp = false;
    public int lockMethod = 2;

    /**
     * Explicit intent with no extras; the starter methods add the parameters.
     */
    public static Intent getStartActivityIntent(Context context) {
        return new Intent(context, PermCheckActivity.class);
    }

    /**
     * Same as the four-argument overload with the lock method fixed at 2.
     */
    public static void startAcitvityForResult(Activity activity, int request_code, String[] checkPermGroups) {
        startAcitvityForResult(activity, request_code, checkPermGroups, 2);
    }

    /**
     * Any exception while starting, such as an unresolvable activity, is logged and swallowed, so
     * the caller then receives no result.
     */
    public static void startAcitvityForResult(Activity activity, int request_code, String[] checkPermGroups, int lockMethod) {
        try {
            Intent intent = getStartActivityIntent(activity);
            intent.putExtra(PARAM_PERM_GROUPS, checkPermGroups);
            intent.putExtra(PARAM_LOCK_METHOD, lockMethod);
            activity.startActivityForResult(intent, request_code);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * A non-activity context has no task to join, so NEW_TASK is added; a null context means
     * nothing is started.
     */
    public static void startActivity(Context context, Intent intent) {
        if (context != null) {
            if (!(context instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        }
    }

    /**
     * @param activity       , 호출 액티비티
     * @param request_code   , 요청 코드
     * @param checkPermGroup , 확인할 권한 그룹
     */
    public static void startActivityForResult(Activity activity, int request_code, String checkPermGroup) {
        // Starts the single-group path; for the notification group, onCreate requests the
        // permission at once without a dialog.
        try {
            Intent intent = getStartActivityIntent(activity);
            intent.putExtra(PARAM_PERM_CHECK_GROUP, checkPermGroup);
            activity.startActivityForResult(intent, request_code);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Activity 종료 처리
     *
     * @param resultCode
     */
    private void finishWithResult(int resultCode) {
        // Once the activity is finishing, further calls do nothing, so the first result code set
        // is the one returned; the zero transition after finish removes the exit animation.
        if (!isFinishing()) {
            setResult(resultCode);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Third-party SDK builds take the name from a string resource; otherwise the host
     * application's name is used.
     */
    public final String getAppName() {
        String appName = "";
        if (OnBoardingManager.getInstance(context).isSdkFor3rdParty())
            appName = RManager.getText(context, "fassdk_str_firstscreen");
        else
            appName = ResourceLoader.createInstance(context).getApplicationName();

        return appName;
    }

    /**
     * 항목에 그룹이 있는지 체크
     *
     * @param group
     * @return
     */
    public final boolean containsGroup(String group) {
        // Plain membership test on groupList; any exception is logged and reads as false.
        try {
            if (groupList != null) {
                return groupList.contains(group);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return false;
    }

    /**
     * 요청된 그룹만 있는지 확인
     *
     * @param group
     * @return
     */
    public final boolean isOnlyGroup(String group) {
        // True only when groupList holds exactly this one group, e.g. [NOTIFICATION] gives true
        // but [NOTIFICATION, WEATHER] gives false.
        try {
            if (groupList != null) {
                return (groupList.size() == 1 && groupList.contains(group));
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return false;
    }

    /**
     * 권한 확인 결과 전달
     */
    public final void sendPermissionResult() {
        // Local broadcast of every permission collected for this request; INTENT_DATA_PERMANENT is
        // the negation of isPermanentlyDenied over them, e.g. [A granted, B ungranted with no
        // rationale] gives false there, so the extra is true, while an empty list gives true there
        // and an extra of false.
        String[] checkedPerms = permissionList.toArray(new String[permissionList.size()]);

        Intent intent = new Intent("ACTION_PERM_CHECK");
        intent.putExtra("INTENT_DATA_CHECKED", checkedPerms);

        if (!weatherApp) {
            intent.putExtra("INTENT_DATA_PERMANENT", !isPermanentlyDenied(checkedPerms));
        }

        CommonUtil.sendLocalBroadcast(context, intent);
    }

    /**
     * Same action and checked list as sendPermissionResult but never carries the permanent flag;
     * used when the weather-only dialog is denied.
     */
    public final void sendCheckedBroadcast() {
        Intent intent = new Intent("ACTION_PERM_CHECK");
        String[] checkedPerms = permissionList.toArray(new String[permissionList.size()]);
        intent.putExtra("INTENT_DATA_CHECKED", checkedPerms);
        CommonUtil.sendLocalBroadcast(context, intent);
    }

    /**
     * 권한 항목 리스트 보여주기
     *
     * @param parent
     */
    public final void addPermissionItems(ViewGroup parent, boolean bLocPerm) {
        // A granted group is skipped only when it is not the weather group and location agreement
        // is off, so with location agreed granted rows still show, and the weather row is never
        // skipped by this test.
        if (parent == null) return;

        parent.removeAllViews();
        for (String group : groupList) {
            if (permissionChecker.isGrantedByGroup(group)
                    && !"GROUP_WEATHER_PERMISSION".equalsIgnoreCase(group)
                    && !screenPreference.isAgreeLocation())
                continue;

            View contentItem = resourceLoader.inflateLayout(context, "fassdk_alert_perm_item");
            ImageView icon = (ImageView) contentItem.findViewById(resourceLoader.id.get("iv_icon"));
            TextView title = (TextView) contentItem.findViewById(resourceLoader.id.get("tv_title"));
            TextView desc = (TextView) contentItem.findViewById(resourceLoader.id.get("tv_desc"));
            // Description size is set in pixels from 16dp so it scales with screen density.
            desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, GraphicsUtil.dpToPixel(context, 16));

            String titleString = null;
            String descString = null;
            int iconId = 0;
            // These two labels fill the single format slot in each title, marking the row as
            // mandatory or optional.
            String weatherMandatory = resourceLoader.getString("fassdk_perm_mandatory");
            String weatherOptional = resourceLoader.getString("fassdk_perm_optional");
            // On a first-screen weather app the theme storage row is labelled optional instead of
            // mandatory.
            boolean bThemeThird = OnBoardingManager.getInstance(context).isFirstScreenWeatherApp();

            if ("GROUP_TODO_PERMISSION".equalsIgnoreCase(group)) {
                titleString = String.format(resourceLoader.getString("fassdk_perm_calendar_title"), weatherMandatory);
                descString = resourceLoader.getString("fassdk_perm_calendar_summary");
                iconId = resourceLoader.drawable.get("fassdk_popup_calender");
            } else if ("GROUP_WEATHER_PERMISSION".equalsIgnoreCase(group)) {
                // The location row is mandatory only when bLocPerm is true; showPermissionDialog
                // passes false, so there it reads optional.
                titleString = String.format(resourceLoader.getString("fassdk_perm_location_title"), bLocPerm ? weatherMandatory : weatherOptional);
                descString = resourceLoader.getString("fassdk_perm_location_summary");
                iconId = resourceLoader.drawable.get("fassdk_popup_location");
            } else if ("GROUP_AUDIO_PERMISSION".equalsIgnoreCase(group)) {
                titleString = String.format(resourceLoader.getString("fassdk_perm_audio_title"), weatherMandatory);
                descString = resourceLoader.getString("fassdk_perm_audio_summary");
                iconId = resourceLoader.drawable.get("fassdk_popup_app_copy");
            } else if ("GROUP_THEME_PERMISSION".equalsIgnoreCase(group)) {
                titleString = String.format(resourceLoader.getString("fassdk_perm_storage_title"), bThemeThird ? weatherOptional : weatherMandatory);
                descString = resourceLoader.getString("fassdk_perm_storage_summary2");
                iconId = resourceLoader.drawable.get("fassdk_popup_gallery");
            } else if ("GROUP_NOTIFICATION_PERMISSION".equalsIgnoreCase(group)) {
                titleString = resourceLoader.getString("weatherlib_dialog_notification_perm_sub_title");
                descString = resourceLoader.getString("weatherlib_dialog_notification_perm_sub_desc");
                // The notification icon comes from the compiled R class rather than a name lookup
                // through resourceLoader.
                iconId = R.drawable.fassdk_set_notice;
            }

            // A group not among the five names above leaves titleString null and adds no row.
            if (TextUtils.isEmpty(titleString))
                continue;

            icon.setImageResource(iconId);
            // If the theme color lookup throws, the error is logged and the icon stays untinted.
            try {
                int color = ContextCompat.getColor(context, resourceLoader.color.get("apps_theme_color"));
                icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }

            title.setText(titleString);
            desc.setText(descString);

            parent.addView(contentItem);
        }
    }

    /**
     * 영구적으로 거부된 권한 check
     *
     * @param permissions
     * @return
     */
    public final boolean isPermanentlyDenied(String[] permissions) {
        // Walks the array in order: the first permission that needs a rationale returns true, and
        // the first ungranted one without a rationale returns false; all granted, an empty array
        // or an exception returns true.
        try {
            for (String permission : permissions) {
                if (shouldShowRequestPermissionRationale(permission)) return true;
                if (!permissionChecker.isGranted(permission)) return false;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return true;
    }

    /**
     * 저장소 권한 재확인 dialog 보여주기
     */
    public final void showSettingsConfirm(String checkPermGroup) {
        // Dismisses any earlier confirm dialog so two are never stacked.
        if (confirmDialog != null) confirmDialog.dismiss();

        confirmDialog = new ConfirmDialog(context, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onClickLeftBtn() {
                // Left button cancels the flow; the right button opens app settings and finishes
                // with RESULT_OK at once, before the user changes anything there.
                finishWithResult(RESULT_CANCELED);
            }

            @Override
            public void onClickRightBtn() {
                CommonUtil.doOpenAppSetting(context);

                // close
                finishWithResult(RESULT_OK);
            }
        });
        confirmDialog.create();

        String strContent = "";
        // Only the storage group has a message; any other group gets an empty text body.
        if ("GROUP_STORAGE_PERMISSION".equalsIgnoreCase(checkPermGroup)) {
            strContent = resourceLoader.getString("fassdk_perm_storage_setting");
        }

        confirmDialog.setText(strContent);
        confirmDialog.setOKText(resourceLoader.getString("fassdk_btn_ok"));
        confirmDialog.setButtonBorderVisible(false);
        confirmDialog.show();
    }

    /**
     * 요청된 권한배열 체크 dialog 보여주기
     */
    public final void showPermissionDialog() {
        // With nothing left to ask, the dialog is skipped and the flow goes straight to the
        // broadcast and overlay check.
        if (permissionList == null || permissionList.size() == 0) {
            checkOverlayAndFinish();
            return;
        }

        if (alertDialog != null) alertDialog.dismiss();

        View view;
        view = resourceLoader.inflateLayout(context, "fassdk_alert_perm");

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        TextView sub2 = (TextView) view.findViewById(resourceLoader.id.get("tv_sub_2"));

        TextView btncel = (TextView) view.findViewById(resourceLoader.id.get("bt_cancel"));
        TextView btnok = (TextView) view.findViewById(resourceLoader.id.get("bt_ok"));

        // Notification-only layout: the subtitle is hidden and OK hands off to the notification
        // request, with completion detected later in onResume rather than through
        // onRequestPermissionsResult.
        if (isOnlyGroup("GROUP_NOTIFICATION_PERMISSION")) {
            view.findViewById(resourceLoader.id.get("tv_sub")).setVisibility(View.GONE);
            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionChecker.requestNotificationPermission(PermCheckActivity.this);
                    notificationSettingPending = true;
                }
            });
            FirebaseAnalyticsHelper.getInstance(context).writeLog("SHOW_INSTALL_PAGE_NOTIFICATION");
        } else {

            // General layout: the subtitle names the app, or shows the audio text when audio is
            // the only group.
            String appName = getAppName();
            TextView sub = (TextView) view.findViewById(resourceLoader.id.get("tv_sub"));
            if (isOnlyGroup("GROUP_AUDIO_PERMISSION"))
                sub.setText(resourceLoader.getString("fassdk_permisson_audio_deny"));
            else
                sub.setText(String.format(resourceLoader.getString("fassdk_perm_dialog_sub"), appName));

            // When location is part of the request, a Deny button appears. Deny clears the
            // location agreement; if weather is the only group it broadcasts and cancels,
            // otherwise it still requests the whole permissionList.
            if (containsGroup("GROUP_WEATHER_PERMISSION")) {
                view.findViewById(resourceLoader.id.get("ll_divider")).setVisibility(View.VISIBLE);
                view.findViewById(resourceLoader.id.get("ll_btn")).setBackground(new ColorDrawable(0));
                btncel.setVisibility(View.VISIBLE);
                btncel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        screenPreference.setAgreeLocation(false);
                        if (isOnlyGroup("GROUP_WEATHER_PERMISSION")) {
                            sendCheckedBroadcast();
                            finishWithResult(RESULT_CANCELED);
                        } else
                            requestPermissions(permissionList.toArray(new String[permissionList.size()]));
                        // Firebase log
                        FirebaseAnalyticsHelper.getInstance(context).writeLog("CLICK_PERMISSION_DIALOG_DENY");
                        if (alertDialog != null)
                            alertDialog.dismiss();
                    }
                });
                btncel.setText(resourceLoader.getString("fassdk_str_deny"));
                btnok.setText(resourceLoader.getString("fassdk_str_agree"));
                btnok.setTextColor(context.getResources().getColor(resourceLoader.color.get("apps_theme_color")));
                sub.setVisibility(View.GONE);
                sub2.setVisibility(View.VISIBLE);
                sub2.setText(resourceLoader.getString("fassdk_perm_dialog_sub_optional"));

                // Counts each time the dialog is shown with the weather group included.
                screenPreference.addNotifyWeatherCnt();
            }
            // Agree stores location consent before the request, then asks for the whole
            // permissionList; if all are already granted, requestPermissions moves straight to
            // checkOverlayAndFinish.
            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (containsGroup("GROUP_WEATHER_PERMISSION"))
                        screenPreference.setAgreeLocation(true);
                    requestPermissions(permissionList.toArray(new String[permissionList.size()]));

                    // Firebase log
                    FirebaseAnalyticsHelper.getInstance(context).writeLog("CLICK_PERMISSION_DIALOG_OK");
                    if (alertDialog != null)
                        alertDialog.dismiss();
                }
            });

            // The install-page event is logged only until the screen preference reports setup as
            // complete.
            if (!screenPreference.isInitComplete(database.isUpdateUser()))
                FirebaseAnalyticsHelper.getInstance(context).writeLog("SHOW_INSTALL_PAGE_PERMISSION");
        }

        LinearLayout parentLayout = (LinearLayout) view.findViewById(resourceLoader.id.get("ll_perm_list"));
        // Passing false puts the location row in its optional wording.
        addPermissionItems(parentLayout, false);

        builder.setView(view);
        // Not cancelable, so back or outside taps cannot dismiss it and the flow only advances
        // through the buttons.
        builder.setCancelable(false);

        alertDialog = builder.create();
        // Transparent window background so only the inflated layout's own shape is drawn.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.show();
    }

    /**
     * 전면 오버레이 권한 설정 dialog 보여주기
     */
    public final void showOverlayDialog() {
        // Replaces any open dialog with the overlay guide, which is the last step before
        // finishing.
        if (alertDialog != null) alertDialog.dismiss();

        View view = resourceLoader.inflateLayout(context, "fassdk_alert_systemoverlay");

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        TextView sub = (TextView) view.findViewById(resourceLoader.id.get("tv_sub"));
        // The application name fills the string's slot, and the result is parsed as HTML so its
        // markup is rendered.
        sub.setText(Html.fromHtml(String.format(resourceLoader.getString("fassdk_system_overlay_popup_contents"), LibraryConfig.getApplicationName(context)), Html.FROM_HTML_MODE_LEGACY));

        FirebaseAnalyticsHelper analytics = FirebaseAnalyticsHelper.getInstance(context);
        analytics.writeLog("SYSTEM_OVERLAY_POPUP");

        if (!screenPreference.isInitComplete(database.isUpdateUser()))
            analytics.writeLog("SHOW_INSTALL_PAGE_WINDOW");

        view.findViewById(resourceLoader.id.get("bt_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Firebase log
                analytics.writeLog("SYSTEM_OVERLAY_POPUP_NEXT");
                // The result of the launched activity arrives in onActivityResult under
                // REQ_SYSTEM_OVERLAY, which finishes this activity.
                SystemOverlayPermActivity2.startActivityForResult(PermCheckActivity.this, 3, REQ_SYSTEM_OVERLAY);
                if (alertDialog != null)
                    alertDialog.dismiss();
            }
        });

        builder.setView(view);
        builder.setCancelable(false);

        alertDialog = builder.create();
        // The guide animation starts when the dialog is built and is stopped both on dismiss and
        // in onDestroy.
        final OverlayGuideAnimation ani = OverlayGuideAnimation.getInstance(this);
        LinearLayout llView = (LinearLayout) resourceLoader.findViewById(view, "ll_view");
        ani.setContainerView(llView);
        ani.startAnimation();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ani.stopAnimation();
            }
        });
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("PermCheckActivity", "onActivityResult : " + requestCode);
        // Only the overlay request is handled; other request codes are only logged.
        switch (requestCode) {
            case REQ_SYSTEM_OVERLAY:
                finishWithResult(Activity.RESULT_OK);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before super.onCreate adds any content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        database = AppDatabase.getDatabase(this);
        resourceLoader = ResourceLoader.createInstance(this);
        permissionChecker = new PermissionChecker(this);
        screenPreference = ScreenPreference.getInstance(this);
        weatherApp = OnBoardingManager.getInstance(this).isFirstScreenWeatherApp();
        lockMethod = getIntent().getIntExtra(PARAM_LOCK_METHOD, 2);

        // Custom Theme 적용
        int themeResId = database.isDarkTheme() ? resourceLoader.style.get("FirstScreenTheme.DarkMode") : resourceLoader.style.get("FirstScreenTheme.LightMode");
        context = new ContextThemeWrapper(this, themeResId);

        permGroup = getIntent().getStringExtra(PARAM_PERM_CHECK_GROUP);
        if (!TextUtils.isEmpty(permGroup)) {
            // The notification group bypasses every dialog, and singleGroupMode stays false, so
            // its result goes through checkOverlayAndFinish.
            if ("GROUP_NOTIFICATION_PERMISSION".equalsIgnoreCase(permGroup)) {
                String[] permssions = permissionChecker.getGroupPermissions("GROUP_NOTIFICATION_PERMISSION");
                requestPermissions(permssions);
            } else {
                singleGroupMode = true;
                showGroupDialog(permGroup);
            }
        } else {
            String[] checkPermGroups = getIntent().getStringArrayExtra(PARAM_PERM_GROUPS);
            if (checkPermGroups != null) {
                for (String group : checkPermGroups) {
                    if (!permissionChecker.isGrantedByGroup(group)) {
                        if (!groupList.contains(group)) groupList.add(group);

                        String[] permssions = permissionChecker.getGroupPermissions(group);

                        if (permssions != null) {
                            for (String permission : permssions) {
                                if (!permissionList.contains(permission)) permissionList.add(permission);
                            }
                        }
                    }
                }
                //권한요청 시 바탕화면 날씨 권한요청 포함하도록하는 설정값 추가
                boolean bWithWeatherPermission = getIntent().getBooleanExtra(PARAM_WITH_WEATHERPERMISSION, true);
                // The weather group is appended only when the extra allows it, it is not already
                // listed, the checker reports location is needed and the preference says to ask.
                if (bWithWeatherPermission && !groupList.contains("GROUP_WEATHER_PERMISSION") && permissionChecker.needToWeatherPermission() && screenPreference.needNotifyWeather()) {
                    groupList.add("GROUP_WEATHER_PERMISSION");
                    String[] locationPermissions = permissionChecker.getGroupPermissions("GROUP_WEATHER_PERMISSION");
                    if (locationPermissions != null) {
                        for (String permission : locationPermissions) {
                            if (!permissionList.contains(permission)) permissionList.add(permission);
                        }
                    }
                }
            }
            // Also reached when no group array was given; the empty lists then lead straight to
            // the overlay check.
            showPermissionDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Open dialogs are dismissed so their windows do not outlive the activity.
        if (alertDialog != null) alertDialog.dismiss();
        if (confirmDialog != null) confirmDialog.dismiss();
        OverlayGuideAnimation.getInstance(this).stopAnimation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.e("PermCheckActivity", "onRequestPermissionsResult : " + requestCode);
        if (singleGroupMode) {
            // The group's grant state is read again from the checker instead of grantResults,
            // saved in ConfigManager, and returned as OK or CANCELED.
            boolean allGranted = permissionChecker.isGrantedByGroup(permGroup);
            ConfigManager.getInstance(context).setCheckedPermissionGroup(permGroup, allGranted);

            finishWithResult(allGranted ? RESULT_OK : RESULT_CANCELED);
        } else {
            if (permissions != null && permissions.length > 0) {
                // permissions 중 한개라도 거부 시 permanent 여부 저장
                if (grantResults != null && grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        // A permission is recorded as permanent when it was refused and
                        // isPermanentlyDenied for it alone is false, meaning it is not granted and
                        // no rationale would be shown.
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !isPermanentlyDenied(new String[]{permissions[i]})) {
                            screenPreference.setDeniedPermissionPermanent(permissions[i]);
                        }
                    }
                }
            }
            // Multi-group mode continues to the overlay step whether or not anything was granted.
            checkOverlayAndFinish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set only by the notification OK button, so the first resume does nothing;
        // after that any resume logs the on or off state and finishes with OK either way.
        if (notificationSettingPending) {
            String strLog = "";
            if (WeatherUtil.getInstance().areNotificationsEnabled(context)) {
                strLog = "SHOW_INSTALL_PAGE_NOTI_ALLOW_ON";
            } else {
                strLog = "SHOW_INSTALL_PAGE_NOTI_ALLOW_OFF";
            }
            FirebaseAnalyticsHelper.getInstance(context).writeLog(strLog);
            // Finishes directly, without the isFinishing guard or the zero-animation transition of
            // finishWithResult.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * 전면 오버레이 권한 check
     */
    public final void checkOverlayAndFinish() {
        // The broadcast goes out before the overlay check, so receivers get the result even while
        // the overlay dialog is still to come.
        sendPermissionResult();
        if (!permissionChecker.isSetOverlayPermission()) {
            showOverlayDialog();
        } else {
            finishWithResult(Activity.RESULT_OK);
        }
    }

    /**
     * permission 확인 및 처리
     *
     * @param permissions
     */
    public final void requestPermissions(String[] permissions) {
        // When every permission is already granted the system prompt is skipped and the flow moves
        // on.
        if (permissionChecker.isGranted(permissions)) {
            checkOverlayAndFinish();
        } else {
            // The answer comes back through onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissions, REQ_PERMISSIONS);
        }
    }

    public final void showGroupDialog(final String groupName) {
        ConfigManager configManager = ConfigManager.getInstance(context);

        // 2 is the try limit: a group refused twice, or marked permanently denied, reads as 2 and
        // goes to the settings confirm; a group never recorded reads as 0 and gets the request dialog.
        int state = configManager.getCheckedPermissionGroupStatus(groupName, 2);
        // E.g. state 0, a recorded count of 1 and a permission that is ungranted with no
        // rationale: isPermanentlyDenied returns false, so bPermanent is true and the settings
        // confirm is shown instead of a request.
        boolean bPermanent = state == 2
                || (state != 1 && configManager.getCheckedCountPermissionGroup(groupName) > 0
                && !isPermanentlyDenied(permissionChecker.getGroupPermissions(groupName)));

        if (!bPermanent) {
            // An empty group name ends the flow with RESULT_OK and shows no dialog.
            if (TextUtils.isEmpty(groupName)) {
                finishWithResult(RESULT_OK);
                return;
            }

            if (alertDialog != null) alertDialog.dismiss();

            View view = resourceLoader.inflateLayout(context, "fassdk_alert_perm");
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            view.findViewById(resourceLoader.id.get("tv_sub")).setVisibility(View.GONE);
            view.findViewById(resourceLoader.id.get("tv_sub_2")).setVisibility(View.GONE);
            TextView btok = (TextView) view.findViewById(resourceLoader.id.get("bt_ok"));
            LinearLayout parentLayout = (LinearLayout) view.findViewById(resourceLoader.id.get("ll_perm_list"));

            View contentItem = resourceLoader.inflateLayout(context, "fassdk_alert_perm_item");
            ImageView icon = (ImageView) contentItem.findViewById(resourceLoader.id.get("iv_icon"));
            TextView title = (TextView) contentItem.findViewById(resourceLoader.id.get("tv_title"));
            TextView desc = (TextView) contentItem.findViewById(resourceLoader.id.get("tv_desc"));

            String titleString = null;
            String descString = null;
            int iconId = 0;
            String weatherOptional = resourceLoader.getString("fassdk_perm_optional");

            // Only the storage group gets a row; for any other group the dialog has no row, but OK
            // still requests that group's permissions.
            if ("GROUP_STORAGE_PERMISSION".equalsIgnoreCase(groupName)) {
                titleString = String.format(resourceLoader.getString("fassdk_perm_storage_title"), weatherOptional);
                descString = resourceLoader.getString("fassdk_perm_storage_summary");
                iconId = resourceLoader.drawable.get("fassdk_popup_gallery");
            }

            if (!TextUtils.isEmpty(titleString)) {
                icon.setImageResource(iconId);
                try {
                    int color = ContextCompat.getColor(context, resourceLoader.color.get("apps_theme_color"));
                    icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
                title.setText(titleString);
                desc.setText(descString);

                parentLayout.addView(contentItem);
            }
            btok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In single-group mode the grant result is handled by the singleGroupMode
                    // branch of onRequestPermissionsResult, or by checkOverlayAndFinish when
                    // already granted.
                    requestPermissions(permissionChecker.getGroupPermissions(groupName));

                    if (alertDialog != null)
                        alertDialog.dismiss();
                }
            });

            builder.setView(view);
            builder.setCancelable(false);

            alertDialog = builder.create();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            alertDialog.show();

            // Same install-page event as the multi-group dialog, also logged only before setup
            // completes.
            if (!screenPreference.isInitComplete(database.isUpdateUser()))
                FirebaseAnalyticsHelper.getInstance(context).writeLog("SHOW_INSTALL_PAGE_PERMISSION");
        } else {
            showSettingsConfirm(groupName);
        }
    }
}
