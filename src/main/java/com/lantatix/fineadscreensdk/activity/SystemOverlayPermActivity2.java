/*
 * Asks the user to grant the "draw over other apps" permission, choosing a screen from the integer
 * mode passed in the launch intent. The static helpers pack the deny-checkbox flag and the mode
 * into the intent. onCreate then shows one of three things: a full-screen update layout, a direct
 * jump to system settings, or a dialog. The dialog has two layouts; value 1, which has no named
 * constant, picks the WebView one. Leaving for settings arms a flag 500 ms later, and the next
 * onResume reads the permission state to finish with RESULT_OK or RESULT_CANCELED, sometimes with
 * a follow-up action.
 */
package com.lantatix.fineadscreensdk.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;

import com.lantatix.fineadscreensdk.PermissionChecker;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.fineadscreensdk.config.LibraryConfig;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.db.AppDatabase;
import com.ralvarel.english.util.TNotificationManager;
import com.ralvarel.english.view.CharacterWrapTextView;

/**
 * 시스템화면 상단 표시 권한 위임
 *
 */
public class SystemOverlayPermActivity2 extends BaseActivity2 {

	/**
	 * Mode values read from the "PARAM_MODE" extra; value 1 is also used, as the default when the
	 * extra is missing and by startActivityForLock, and selects the WebView explanation dialog.
	 */
	public final static int MODE_POPUP				= 0;
	public final static int MODE_UPDATE				= 2;
	public final static int MODE_UPDATE_RUN			= 3;
	public final static int MODE_UPDATE_RUN_NO_BACK	= 4;

	/**
	 * Stays false until 500 ms after the settings screen is launched, so only a resume after that
	 * point is treated as a return from settings.
	 */
	private boolean returnedFromSettings = false;

	private Context themedContext;
	private Activity activity;
	private AlertDialog dialog;
	private int mode;

	/**
	 * Both extras are read back in onCreate; a missing "PARAM_SHOW_DENY" is treated as true and a
	 * missing "PARAM_MODE" as 1.
	 */
	public static Intent buildIntent(final Context mContext, boolean isShowDeny, int mode) {
		Intent intent = new Intent(mContext, SystemOverlayPermActivity2.class);
		intent.putExtra("PARAM_SHOW_DENY", isShowDeny);
		intent.putExtra("PARAM_MODE", mode);
		return intent;
	}

	/**
	 * Launch failures are caught and logged, so a caller gets no exception and no sign that
	 * nothing started.
	 */
	public static void launchActivity(Context mContext, boolean isShowDeny, int mode) {
		try {
			mContext.startActivity(buildIntent(mContext,isShowDeny,mode));
		}catch(ActivityNotFoundException e) {
			LogUtil.printStackTrace(e);
		}catch(Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	/**
	 * Always hides the deny checkbox, because isShowDeny is fixed to false.
	 */
	public static Intent getActivityIntent(final Context mContext, int mode) {
		return buildIntent(mContext,false,mode);
	}

	public static void startActivity(final Context mContext, boolean isShowDeny) {
		launchActivity(mContext, isShowDeny,MODE_POPUP);
	}

	/**
	 * Mode 1 opens the WebView explanation dialog, and the result comes back to the caller under
	 * req_code.
	 */
	public static void startActivityForLock(final Activity mActivity, int req_code) {
		try {
			mActivity.startActivityForResult( buildIntent(mActivity,false,1), req_code);
		}catch(ActivityNotFoundException e) {
			LogUtil.printStackTrace(e);
		}catch(Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	public static void startActivityForResult(final Activity mContext, int mode, int request_code) {
		try {
			mContext.startActivityForResult( getActivityIntent(mContext,mode), request_code );
		}catch(ActivityNotFoundException e) {
			LogUtil.printStackTrace(e);
		}catch(Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	/**
	 * 환경설정 위임 여부 확인
	 */
	private void requestOverlayPermission() {
		// Already granted finishes at once with RESULT_OK; otherwise the settings screen decides
		// the result later, in onResume.
		LogUtil.e("TTT:SystemOverlayPermActivity2","doRequestPerm doCheckSystemOverlayPermission");
		// 시스템권한 위임 여부 확인
		if(!permissionChecker.isSetOverlayPermission()) {
			goToOverlaySettings();
		}else {
			finishWithResult(Activity.RESULT_OK);
		}
	}

	private void finishWithResult(int result) {
		LogUtil.e("TTT:SystemOverlayPermActivity2","doFinish result : "+result);
		// The result must be set before finish() for a caller that used startActivityForResult to
		// receive it.
		setResult(result);
		finish();
	}

	/**
	 * 권한 체크
	 */
	private void recheckPermission() {
		requestOverlayPermission();
	}

	/**
	 * 시스템권한 위임 설정 화면 이동
	 */
	private void goToOverlaySettings() {
		try {
			LogUtil.e("TTT:SystemOverlayPermActivity2","goSystemOverlaySetting");
			Intent systemOverlaySetting = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
					Uri.parse("package:" + getPackageName()));
			// The package URI opens the settings page for this app directly. This activity stays
			// alive underneath, so onResume runs again when the user comes back.
			systemOverlaySetting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(systemOverlaySetting);
			
			// Setting the flag later means a resume that arrives within 500 ms of launching
			// settings still sees false and does not finish the activity early.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					returnedFromSettings = true;
				}
			}, 500);
		}catch(ActivityNotFoundException e) {
			LogUtil.printStackTrace(e);
		}catch(Exception e) {
			LogUtil.printStackTrace(e);
		}	
	}

	private void showUpdatePopup() {

		// Unlike the dialog modes, this mode replaces the activity's own content with the themed
		// layout, so no AlertDialog is created and dialog stays null.
		setContentView(resourceLoader.inflateLayout(themedContext,"fassdk_view_systemoverlay"));

		// The summary text is a format string whose placeholder is filled with the host
		// application's name.
		String summary_msg = String.format( resourceLoader.getString("fassdk_system_overlay_perm_summary"),
				LibraryConfig.getApplicationName(activity));
		((TextView)findViewById(resourceLoader.id.get("tv_summary"))).setText(summary_msg);

		// One event is logged when the popup is shown and another when "next" is tapped, which
		// lets the two counts be compared.
		final FirebaseAnalyticsHelper analytics = FirebaseAnalyticsHelper.getInstance(activity);
		analytics.writeLog("SYSTEM_OVERLAY_UPDATE_POPUP");

		findViewById(resourceLoader.id.get("bt_next")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					analytics.writeLog("SYSTEM_OVERLAY_UPDATE_POPUP_NEXT");
					goToOverlaySettings();
				}catch(ActivityNotFoundException e) {
					LogUtil.printStackTrace(e);
				}catch(Exception e) {
					LogUtil.printStackTrace(e);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// In MODE_UPDATE the back key only shows a toast, so the user must go through settings to
		// leave. Every other mode keeps normal back handling.
		if(mode == MODE_UPDATE) {
			Toast.makeText(activity, ResourceLoader.createInstance(activity).getString("fassdk_system_overlay_perm_toast"), Toast.LENGTH_LONG).show();
		}else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set, so it comes before
		// super.onCreate and before any dialog or layout is built.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		activity = this;

		// The dark or light theme is read from the stored setting and wrapped into themedContext,
		// which is used to inflate every layout here.
		int themeId = AppDatabase.getDatabase(this).isDarkTheme() ?
				resourceLoader.style.get("FirstScreenTheme.DarkMode") :
				resourceLoader.style.get("FirstScreenTheme.LightMode");
		themedContext = new ContextThemeWrapper( this,  themeId);

		permissionChecker = new PermissionChecker(activity);

		PermissionChecker checker = new PermissionChecker(activity);
		// If the manifest does not define SYSTEM_ALERT_WINDOW there is nothing to ask for, so the
		// activity ends at once with RESULT_CANCELED.
		if(!checker.isDefinedPermission(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
			this.finishWithResult(Activity.RESULT_CANCELED);
			return;
		}

		// Dispatch: 2 shows the update layout, 3 and 4 go straight to settings, and any other
		// value (0, 1 or unknown) builds the dialog below.
		this.mode = getIntent().getIntExtra("PARAM_MODE",1);
		if(this.mode == MODE_UPDATE) {
			showUpdatePopup();
		}else if(this.mode == MODE_UPDATE_RUN || this.mode == MODE_UPDATE_RUN_NO_BACK) {
			goToOverlaySettings();
		}else {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);

				final boolean isShowDeny = getIntent().getBooleanExtra("PARAM_SHOW_DENY", true);

				View layout = resourceLoader.inflateLayout(themedContext,"fassdk_system_overlay_popup");

				TextView tv_title = layout.findViewById(resourceLoader.id.get("tv_title"));
				TextView btn_cancel = layout.findViewById(resourceLoader.id.get("bt_cancel"));
				TextView btn_confirm = layout.findViewById(resourceLoader.id.get("bt_ok"));

				// Any non-1 dialog mode gets a title plus cancel and OK buttons; mode 1 instead
				// hides the image view and shows an HTML explanation in a WebView.
				if(mode != 1) {
					tv_title.setText(resourceLoader.getString("fassdk_system_ovelay_title"));

					btn_cancel.setText(resourceLoader.getString("fassdk_btn_cancel"));
					btn_cancel.setVisibility(View.VISIBLE);
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							finishWithResult(Activity.RESULT_CANCELED);
							LogUtil.e("TTT:SystemOverlayPermActivity2","doFinish 1");
						}
					});

					btn_confirm.setText(resourceLoader.getString("fassdk_btn_ok"));
					btn_confirm.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								goToOverlaySettings();
								// The dialog is dismissed but the activity is not finished, so it
								// waits for onResume after settings.
								dialog.dismiss();
							}catch(ActivityNotFoundException e) {
								LogUtil.printStackTrace(e);
							}catch(Exception e) {
								LogUtil.printStackTrace(e);
							}
						}
					});

				}else {
					// 권한 안내 내용을 WebView로 표시
					CharacterWrapTextView iv_image = layout.findViewById(RManager.getID(activity,"iv_content"));
					String head = String.format(resourceLoader.getString("fassdk_permission_dialog_head_2"),resourceLoader.getApplicationName());
					String head2 = RManager.getText(activity,"fassdk_permission_dialog_head_3");

					String sub1 = RManager.getText(activity,"fassdk_permission_dialog_sub_1");
					String det1 = RManager.getText(activity,"fassdk_permission_dialog_detail_1");
					String sub2 = RManager.getText(activity,"fassdk_permission_dialog_sub_2");
					String det2 = RManager.getText(activity,"fassdk_permission_dialog_detail_2");

					WebView webView = new WebView(activity);

					// The head lines and two bold subtitles with indented details are joined into
					// one HTML string and loaded with no base URL.
					String summary = head+"<br>"+head2+"<br><br><b>"+sub1+"</b><br>&nbsp;&nbsp;"+det1+"<br><br><b>"+sub2+"</b><br>&nbsp;&nbsp;"+det2+"<br><br>";
					webView.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);

					LinearLayout ll_content = layout.findViewById(RManager.getID(activity,"ll_contents"));
					ll_content.addView(webView);

					iv_image.setVisibility(View.GONE);

					// This listener is set only in mode 1; cancelling this dialog ends the
					// activity with RESULT_CANCELED.
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							LogUtil.e("TTT:SystemOverlayPermActivity2","call ForceFinish 3");
							finishWithResult(Activity.RESULT_CANCELED);
						}
					});

					tv_title.setText(resourceLoader.getString("fassdk_permission_dialog_title_1"));
					btn_confirm.setText(resourceLoader.getString("fassdk_btn_ok"));
					btn_confirm.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// Granted finishes with RESULT_OK straight away; otherwise the
								// user is sent to settings.
								recheckPermission();
							}catch(ActivityNotFoundException e) {
								LogUtil.printStackTrace(e);
							}catch(Exception e) {
								LogUtil.printStackTrace(e);
							}
						}
					});
				}

				if(isShowDeny) {
					View chk_deny = layout.findViewById(RManager.getID(activity,"cb_deny"));
					chk_deny.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Tapping the deny checkbox stores a flag in the app database and
							// closes with RESULT_CANCELED.
							AppDatabase.getDatabase(activity).setDenyShowSystemOverlayPopup(true);
							finishWithResult(Activity.RESULT_CANCELED);
							LogUtil.e("TTT:SystemOverlayPermActivity2","doFinish 2");
						}
					});
				}else {
					View chk_deny = layout.findViewById(RManager.getID(activity,"cb_deny"));
					chk_deny.setVisibility(View.GONE);
				}

				builder.setView(layout);

				dialog = builder.create();
				// Outside touches cannot dismiss the dialog; the transparent window background
				// lets the inflated layout draw its own shape.
				dialog.setCanceledOnTouchOutside(false);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.show();
			} catch (Exception e) {
				LogUtil.printStackTrace(e);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.e("TTT:SystemOverlayPermActivity2","onDestroy");
		// The notification with this id is cancelled only when the permission is now granted.
		if(permissionChecker.isSetOverlayPermission()) {
			TNotificationManager.doNotifyCancel(activity,947350);
		}
		// The dialog is dismissed with the activity so its window does not outlive it.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		LogUtil.e("TTT:SystemOverlayPermActivity2","onRequestPermissionsResult requestCode : "+requestCode);
		// Whatever the grant results are, the overlay check runs again.
		requestOverlayPermission();
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.e("TTT:SystemOverlayPermActivity2","onResume : "+returnedFromSettings);
	
		if (this.returnedFromSettings) {
			// Granted: log analytics, then finish with RESULT_OK, and in MODE_UPDATE also call
			// ScreenAPI.doShowFirstScreen. Denied: finish with RESULT_CANCELED, and in MODE_UPDATE
			// or MODE_UPDATE_RUN_NO_BACK also post a notification carrying that mode; other modes
			// just finish.
			if (permissionChecker.isSetOverlayPermission()) {
				FirebaseAnalyticsHelper.getInstance(activity).writeLog("PERMIT_SYSTEM_OVERAY");
				finishWithResult(Activity.RESULT_OK);
				if(this.mode == MODE_UPDATE) {
					ScreenAPI.getInstance(this).doShowFirstScreen();
				}
			}else {
				finishWithResult(Activity.RESULT_CANCELED);
				if(this.mode == MODE_UPDATE) {
					TNotificationManager.doNotifySystemOverlayNoti(this,MODE_UPDATE);
				}else if(this.mode == MODE_UPDATE_RUN_NO_BACK) {
					TNotificationManager.doNotifySystemOverlayNoti(this,MODE_UPDATE_RUN_NO_BACK);
				}
			}
		}
	}


}
