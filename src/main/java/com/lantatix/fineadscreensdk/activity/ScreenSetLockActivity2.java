/*
 * Runs the screen-lock setup flow: choosing a lock method, setting a password or pattern, and
 * setting or answering a recovery question. onCreate reads the setup mode, layout variant and
 * overlay flag from the intent, builds a themed context, and shows the root layout either on a
 * system overlay or as normal content. checkSetStatus then picks the first screen. Each screen
 * replaces the contents of contentContainer through showContentView and hands off to the next,
 * through runtime permission activities and onActivityResult where needed. The screens share
 * selectedMethod, setupMode, queryOptions and selectedQueryIndex, and most exits end in doFinish,
 * which sets the result and finishes.
 */
package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.OnBoardingManager;
import com.lantatix.fineadscreensdk.PermissionChecker;
import com.lantatix.fineadscreensdk.activity.view.KeyEventFrameLayout;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.config.Constants;
import com.lantatix.fineadscreensdk.screenlock.ScreenLockListener;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.fineadscreensdk.util.ScreenLockManager;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.db.AppDatabase;
import com.ralvarel.english.util.ScreenPreference;
import com.ralvarel.english.util.ToastManager;

import org.json.JSONObject;

public class ScreenSetLockActivity2 extends ScreenSystemOverlayActivity {

	/**
	 * Setup modes arrive in the "setupType" extra; checkSetStatus, checkPassword, doFinish and the
	 * button handlers branch on them.
	 */
	public static final int SETUP_MODE_INIT = 0;
	public static final int SETUP_MODE_UPDATE = 1;
	public static final int SETUP_MODE_RESET = 2;
	public static final int SETUP_MODE_RESET_NO_LOGIN = 3;
	public static final int SETUP_MODE_SEARCH_PASSWORD = 4;

	/**
	 * Wraps this activity in the dark or light theme chosen from the stored setting; every layout,
	 * toast and helper below is created with it.
	 */
	public Context themedContext;
	public FrameLayout contentContainer;
	/**
	 * Index of the chosen row in the method list: 0 is labelled "password" and 1 "pattern" in
	 * analytics, 2 is saved without any secret, and -1 means nothing chosen.
	 */
	public int selectedMethod;

	/**
	 * Shared by showContentView and the unlock callback so each screen fills the container.
	 */
	public ViewGroup.LayoutParams contentLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	/**
	 * When true, the "_full" variants of the method and recovery layouts are inflated instead of
	 * the popup ones.
	 */
	public boolean viewTypeFull = false;
	/**
	 * Overwritten in onCreate; when the extra is missing, the value stays 1 (SETUP_MODE_UPDATE).
	 */
	public int setupMode = 1;
	/**
	 * Row labels for the method screen; the position of each label is the method id that gets
	 * stored.
	 */
	public String[] lockMethodNames;
	public BackPressHandler backPressHandler;
	public boolean useSystemOverlay = false;

	public ResourceLoader resourceLoader;
	public AppDatabase lockDatabase;
	/**
	 * getItemCount reads queryOptions, so the adapter only works once showSearchPassword has
	 * filled that array; showQueryDialog, where it is attached, is reached only from that screen.
	 */
	public QueryAdapter queryAdapter = new QueryAdapter();

	public PermissionChecker permissionManager;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {

		// Window features have to be requested before any content is added, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		LogUtil.e("TTT:ScreenSetLockActivity", "onCreate");

		// A missing action bar makes hide() throw; the exception is logged and setup continues.
		try {
			getSupportActionBar().hide();
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}

		this.lockDatabase = AppDatabase.getDatabase(this);
		resourceLoader = ResourceLoader.createInstance(this);

		// Without the extra, the default 1 means SETUP_MODE_UPDATE.
		setupMode = getIntent().getIntExtra("setupType", 1);
		viewTypeFull = getIntent().getBooleanExtra("viewType", false);
		// The theme style id is looked up by name, and the dark or light variant follows the
		// stored theme flag.
		int resId = lockDatabase.isDarkTheme() ? resourceLoader.style.get("FirstScreenTheme.DarkMode") : resourceLoader.style.get("FirstScreenTheme.LightMode");
		themedContext = new ContextThemeWrapper(this, resId);
		backPressHandler = new BackPressHandler();
		permissionManager = new PermissionChecker(themedContext);


		// Later findViewById calls for tv_query, et_answer, et_user_query and bt_ok search
		// keyEventLayout, so they find whichever screen is currently attached under it.
		keyEventLayout = (KeyEventFrameLayout) resourceLoader.inflateLayout(themedContext, "fassdk_activity_set_lock_screen");
		useSystemOverlay = getIntent().getBooleanExtra("PARAM_USE_SYSTEM_OVERLAY", false);
		// In overlay mode the root goes onto a system overlay window rather than the activity
		// window.
		if(useSystemOverlay){
			showOnSystemOverlay(keyEventLayout);
		}else{
			setContentView(keyEventLayout);
		}

		// initView has to run first, because every screen that checkSetStatus can open is added to
		// contentContainer.
		initView();
		checkSetStatus();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.e("TTT:ScreenSetLockActivity", "onDestroy");
	}

	private void initView() {
		contentContainer = keyEventLayout.findViewById(resourceLoader.id.get("ll_container"));
	}

	public static void startAcitvityForResult(Activity mActivity, int request_code, int setupType, boolean viewType, boolean useSystemOverlay) {
		try {
			Intent intent = new Intent(mActivity, ScreenSetLockActivity2.class);
			intent.putExtra("setupType", setupType);
			intent.putExtra("viewType", viewType);
			intent.putExtra("PARAM_USE_SYSTEM_OVERLAY", useSystemOverlay);
			mActivity.startActivityForResult(intent, request_code);
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	public static void startAcitvityForResult(Activity mActivity, int request_code, int setupType, boolean useSystemOverlay) {
		startAcitvityForResult(mActivity, request_code, setupType, false, useSystemOverlay);
	}

	/**
	 * A nonzero lock status goes to setting a lock. A status of 0 goes to the recovery screen in
	 * search mode and to verifying the current lock otherwise. For example, status 0 with mode 4
	 * opens showSearchPassword.
	 */
	public final void checkSetStatus() {
		int lockStatus = lockDatabase.getLockScreenStatus();
		LogUtil.e("TTT:ScreenSetLockActivity", "doCheckSetStatus : " + lockStatus);
		LogUtil.e("TTT:ScreenSetLockActivity", "setupMode : " + setupMode);

		if (lockStatus != 0) {
			startSetLockPassword();
		} else if (setupMode == SETUP_MODE_SEARCH_PASSWORD) {
			showSearchPassword();
		} else {
			checkPassword();
		}
	}

	/**
	 * The user has to pass the existing lock before changing it, unless no secret is stored or the
	 * mode skips that check.
	 */
	public final void checkPassword() {
		LogUtil.e("TTT:ScreenSetLockActivity", "doCheckPassword");
		contentContainer.removeAllViews();
		int m = lockDatabase.getLockMethod();
		// Methods -1 (none) and 2 (no secret) have nothing to verify, so the flow goes straight to
		// choosing (RESET mode) or to startSetLockPassword.
		if (m == -1 || m == 2) {
			if (setupMode == SETUP_MODE_RESET) {
				showSetMethod();
			} else {
				startSetLockPassword();
			}
		} else {
			// RESET_NO_LOGIN skips verification and opens the method list directly.
			if (setupMode == SETUP_MODE_RESET_NO_LOGIN) {
				showSetMethod();
			} else {
				// ScreenLockManager is given the stored method and password and reports back
				// through this listener; a successful unlock leads to the method list.
				ScreenLockManager handler = new ScreenLockManager(this, m, lockDatabase.getLockPassword(), new ScreenLockListener() {
					@Override
					public void onSuccessSetting(String pass) {
					}

					@Override
					public void onScreenUnlock() {
						ScreenSetLockActivity2.this.showSetMethod();
					}

					@Override
					public void onScreenLockSetting() {
					}

					@Override
					public void onFindPassword(int reason) {
						// A forgotten password relaunches this activity in search mode with the
						// same overlay flag. This instance then finishes without calling
						// setResult.
						startAcitvityForResult(ScreenSetLockActivity2.this, Constants.REQ_SET_PERMISSION_UPDATE, SETUP_MODE_SEARCH_PASSWORD, isSystemOverlay(ScreenSetLockActivity2.this));
						finish();
					}

					@Override
					public void onCancel() {
						LogUtil.d("CommonTAG", "onCancel");
						closeWithResult(ScreenSetLockActivity2.this, RESULT_CANCELED);
					}

					@Override
					public void onInflateView(View inflatedView) {
						// Clears the container, then adds an empty center-crop ImageView first so
						// that the lock view added next sits on top of it.
						LogUtil.d("CommonTAG", "onInflateView");
						getContentContainer(ScreenSetLockActivity2.this).removeAllViews();
						ImageView imageView = new ImageView(themedContext);
						imageView.setLayoutParams(getContentLayoutParams(ScreenSetLockActivity2.this));
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						getContentContainer(ScreenSetLockActivity2.this).addView(imageView);
						getContentContainer(ScreenSetLockActivity2.this).addView(inflatedView);
					}
				});

				handler.setVisibilityForSetting(View.GONE);
			}
		}
	}

	/**
	 * When overlay permission is already granted, the UPDATE code opens the method list and any
	 * other code opens password setting. Otherwise a permission activity is started with the same
	 * request code, and onActivityResult continues the flow.
	 */
	public final void checkPermission(int request_code) {
		LogUtil.e("TTT:ScreenSetLockActivity", "doCheckPermission req_code : " + request_code);

		if (permissionManager.isSetOverlayPermission()) {
			if (request_code == Constants.REQ_SET_PERMISSION_UPDATE) {
				showSetMethod();
			} else {
				showSetPassword();
			}
		} else {
			// 최초 설치 시.
			if (!ScreenPreference.getInstance(themedContext).isInitComplete(lockDatabase.isUpdateUser()) && OnBoardingManager.getInstance(themedContext).isNewOnBoarding()) {
				// The first-run permission screen is used only while initial setup is incomplete
				// and new onboarding is active; both activities receive the currently selected
				// method.
				ScreenInitPermCheckActivity.startActivityForResult(this, request_code, permissionManager.getNeedToCheckPerms(true), selectedMethod);
			} else { // 기존 사용자 혹은 온보딩이 있었던 사용자.
				PermCheckActivity.startAcitvityForResult(this, request_code, permissionManager.getNeedToCheckPerms(true), selectedMethod);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.e("TTT:ScreenSetLockActivity", "onActivityResult requestCode : " + requestCode);
		LogUtil.e("TTT:ScreenSetLockActivity", "onActivityResult resultCode : " + resultCode);
		// RESULT_OK on NEW does not prove the permission was granted, so it is checked again
		// before password setting opens.
		if (resultCode == RESULT_OK) {
			if (requestCode == Constants.REQ_SET_PERMISSION_NEW) { // 오버레이 설정을 확인하고 오는 경우.
				if (permissionManager.isSetOverlayPermission()) {
					showSetPassword();
				} else { // 오버레이 설정에 실패한 경우.
					doFinish(RESULT_CANCELED);
				}
			} else if (requestCode == Constants.REQ_SET_PERMISSION_UPDATE) {
				showSetMethod();
			}
		} else if (resultCode == RESULT_CANCELED) {
			if (requestCode == Constants.REQ_SET_PERMISSION_NEW || requestCode == Constants.REQ_SET_PERMISSION_UPDATE) {
				doFinish(RESULT_CANCELED);
			}
		}
	}

	/**
	 * The single place where the result is set. In INIT mode a failure turns the lock-enable
	 * setting off. Any non-OK result shows the cancel toast, and success in search mode broadcasts
	 * ACTION_UPDATE_LOCK_PASSWORD.
	 */
	private void doFinish(int resultCoeD) {
		LogUtil.e("TTT:ScreenSetLockActivity", "doFinish result : " + resultCoeD);

		if (resultCoeD != RESULT_OK && setupMode == SETUP_MODE_INIT) {
			lockDatabase.setLockEnableSetting(false);
		}

		if (resultCoeD != RESULT_OK) {
			showToast(resourceLoader.getString("fassdk_cancel_set_lock_method"));
		}

		if (resultCoeD == RESULT_OK && setupMode == SETUP_MODE_SEARCH_PASSWORD) {
			CommonUtil.sendLocalBroadcast(themedContext, Constants.ACTION_UPDATE_LOCK_PASSWORD);
		}
		// setResult comes before finish so the caller receives this code.
		setResult(resultCoeD);
		checkOverlayAndFinish();
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back presses use the double-press logic in BackPressHandler instead of closing right
		// away.
		backPressHandler.onBackPressed();
	}

	/**
	 * These static helpers only read fields or forward to instance methods of the given activity;
	 * the anonymous listeners call them instead of using members directly.
	 */
	public static boolean isSystemOverlay(ScreenSetLockActivity2 activity) {
		return activity.useSystemOverlay;
	}

	public static FrameLayout getContentContainer(ScreenSetLockActivity2 activity) {
		return activity.contentContainer;
	}

	public static ViewGroup.LayoutParams getContentLayoutParams(ScreenSetLockActivity2 activity) {
		return activity.contentLayoutParams;
	}

	/**
	 * Builds the method list, applies the remote initial-setup flags, preselects the stored
	 * method, and wires the confirm button that moves to permission, password setting or a direct
	 * save.
	 */
	public final void showSetMethod() {
		LogUtil.e("TTT:ScreenSetLockActivity", "doSetMethod");
		try {
			final View methodLayout = resourceLoader.inflateLayout(themedContext, viewTypeFull ? "fassdk_view_set_lock_method_full" : "fassdk_view_set_lock_method");
			// The popup variant in INIT mode gets restyled: a transparent outer wrapper with 20dp
			// padding and a rounded white card whose height wraps its content.
			if (setupMode == SETUP_MODE_INIT && !viewTypeFull) {
				LinearLayout llWrap = methodLayout.findViewById(resourceLoader.id.get("ll_set_lock_password"));
				LinearLayout llBg = methodLayout.findViewById(resourceLoader.id.get("ll_popup_bg"));
				llWrap.setBackgroundColor(Color.TRANSPARENT);
				int padding = GraphicsUtil.dpToPixel(ScreenSetLockActivity2.this, 20.0);
				llWrap.setPadding(padding, padding, padding, padding);
				llBg.setBackgroundResource(resourceLoader.drawable.get("fassdk_bg_radious_8dp_white"));
				llBg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// The layout is attached before its children are looked up and filled.
			showContentView(methodLayout);
			LinearLayout ll_method = methodLayout.findViewById(resourceLoader.id.get("ll_method"));
			TextView tv_content = methodLayout.findViewById(resourceLoader.id.get("tv_content"));
			TextView tv_content_2 = methodLayout.findViewById(resourceLoader.id.get("tv_content_2"));
			String appName = resourceLoader.getApplicationName();
			tv_content.setText(String.format(resourceLoader.getString("fassdk_str_set_lock_info_0"), appName));
			tv_content_2.setText(String.format(resourceLoader.getString("fassdk_str_set_lock_info_1"), appName));

			TextView bt_close = methodLayout.findViewById(resourceLoader.id.get("bt_close"));
			bt_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.e("onClick", "bt_close");

					FirebaseAnalyticsHelper.getInstance(themedContext).writeLog("SCREEN_LOCK_METHOD", "close");
					closeWithResult(ScreenSetLockActivity2.this, RESULT_CANCELED);
				}
			});

			// Reloaded on every visit, so the list shown can change with the config below.
			lockMethodNames = getResources().getStringArray(resourceLoader.array.get("fassdk_lock_methods"));

			boolean setButtonUnlockToSelected = false;
			try {
				// Each key is read in its own try, so a missing key (getBoolean throws
				// JSONException) only skips that setting. The outer catch covers a failed config
				// fetch, and the selection flag then stays false.
				JSONObject initialSetup = ConfigManager.getInstance(themedContext).getInitialSetup();
				try {
					if (initialSetup.getBoolean("visibleCloseButton")) {
						bt_close.setVisibility(View.VISIBLE);
					} else {
						bt_close.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					LogUtil.printStackTrace(e);
				}
				try {
					// When unlocking without a password is hidden, the alternate label array is
					// used instead.
					if (!initialSetup.getBoolean("visibleUnlockWithoutPassword")) {
						lockMethodNames = themedContext.getResources().getStringArray(resourceLoader.array.get("fassdk_lock_methods_2"));
					}
				} catch (Exception e) {
					LogUtil.printStackTrace(e);
				}
				try {
					setButtonUnlockToSelected = initialSetup.getBoolean("setButtonUnlockToSelected");
				} catch (Exception e) {
					LogUtil.printStackTrace(e);
					setButtonUnlockToSelected = false;
				}
			} catch (Exception e) {
				LogUtil.printStackTrace(e);
				setButtonUnlockToSelected = false;
			}

			// Each row is tagged with its index; tapping it stores that index as selectedMethod
			// and redraws every row's check state.
			for (int i = 0; i < lockMethodNames.length; i++) {
				View view = resourceLoader.inflateLayout(themedContext, "fassdk_lock_method_item");
				view.setTag(i);

				((TextView) view.findViewById(resourceLoader.id.get("tv_name"))).setText(lockMethodNames[i]);

				// Copied into a final local because setButtonUnlockToSelected is reassigned above,
				// and the anonymous listener can only capture an effectively final value.
				final boolean unlockToSelected = setButtonUnlockToSelected;

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setSelectedMethod(ScreenSetLockActivity2.this, (Integer) v.getTag());
						updateMethodList(ScreenSetLockActivity2.this, methodLayout, getSelectedMethod(ScreenSetLockActivity2.this), unlockToSelected);
					}
				});
				ll_method.addView(view);
			}

			// A stored method outside the current list becomes -1. For example, stored 2 with a
			// two-entry list gives -1. When nothing is chosen and the flag is set, row 2 is
			// preselected.
			selectedMethod = lockDatabase.getLockMethod();
			if (selectedMethod >= lockMethodNames.length) {
				selectedMethod = -1;
			}
			if (selectedMethod == -1 && setButtonUnlockToSelected) {
				selectedMethod = 2;
			}

			updateMethodList(methodLayout, selectedMethod, setButtonUnlockToSelected);

			// Confirming logs the method label and rejects -1 with a toast. Methods 0 and 1 go
			// through the permission check in INIT mode and straight to password setting
			// otherwise. Method 2 is saved with no secret and the activity closes with RESULT_OK.
			methodLayout.findViewById(resourceLoader.id.get("bt_ok")).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogUtil.e("onClick", "bt_ok");

					try {
						if (getSelectedMethod(ScreenSetLockActivity2.this) != -1) {
							String method = "button";
							if (getSelectedMethod(ScreenSetLockActivity2.this) == 0) {
								method = "password";
							} else if (getSelectedMethod(ScreenSetLockActivity2.this) == 1) {
								method = "pattern";
							}

							FirebaseAnalyticsHelper.getInstance(themedContext).writeLog("SCREEN_LOCK_METHOD", method);
						}
					} catch (Exception e) {
						LogUtil.printStackTrace(e);
					}

					if (getSelectedMethod(ScreenSetLockActivity2.this) == -1) {
						Toast.makeText(themedContext, resourceLoader.getString("fassdk_str_set_lock_info_2"), Toast.LENGTH_SHORT).show();
					} else {
						if (getSelectedMethod(ScreenSetLockActivity2.this) != 2) {
							if (getSetupMode(ScreenSetLockActivity2.this) == SETUP_MODE_INIT) {
								requestCheckPermission(ScreenSetLockActivity2.this, Constants.REQ_SET_PERMISSION_NEW);
							} else {
								runSetPassword(ScreenSetLockActivity2.this);
							}
						} else {
							lockDatabase.setLockMethod(2);
							closeWithResult(ScreenSetLockActivity2.this, RESULT_OK);
						}
					}
				}
			});
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	public static int getSelectedMethod(ScreenSetLockActivity2 activity) {
		return activity.selectedMethod;
	}

	public static int getSetupMode(ScreenSetLockActivity2 activity) {
		return activity.setupMode;
	}

	public static void setSelectedMethod(ScreenSetLockActivity2 activity, int index) {
		activity.selectedMethod = index;
	}

	public static void refreshOkButton(ScreenSetLockActivity2 activity) {
		activity.updateOkButton();
	}

	public static void requestCheckPermission(ScreenSetLockActivity2 activity, int req_code) {
		activity.checkPermission(req_code);
	}

	public static void closeWithResult(ScreenSetLockActivity2 activity, int resultCoeD) {
		activity.doFinish(resultCoeD);
	}

	public static void runSearchPassword(ScreenSetLockActivity2 activity) {
		activity.showSearchPassword();
	}

	public static void runSetMethod(ScreenSetLockActivity2 activity) {
		activity.showSetMethod();
	}

	public static void runSetPassword(ScreenSetLockActivity2 activity) {
		activity.showSetPassword();
	}

	public static String getUserQueryInput(ScreenSetLockActivity2 activity) {
		return activity.getUserQueryText();
	}

	public static void applyKeyboard(ScreenSetLockActivity2 activity, EditText onboarding, boolean enable) {
		activity.toggleKeyboard(onboarding, enable);
	}

	public static void runQueryDialog(ScreenSetLockActivity2 activity) {
		activity.showQueryDialog();
	}

	public static void applyUserQueryVisible(ScreenSetLockActivity2 activity, boolean isShow, String value) {
		activity.setUserQueryVisible(isShow, value);
	}

	public static void updateMethodList(ScreenSetLockActivity2 activity, View view, int index, boolean unlockToSelected) {
		activity.updateMethodList(view, index, unlockToSelected);
	}

	/**
	 * The lock type passed to ScreenLockManager is 1 for pattern and 0 for everything else, so an
	 * unexpected selectedMethod falls back to 0.
	 */
	public final void showSetPassword() {
		LogUtil.e("TTT:ScreenSetLockActivity", "doSetPassword");
		try {
			View setpwLayout = resourceLoader.inflateLayout(themedContext, "fassdk_view_set_lock_password");
			showContentView(setpwLayout);
			final LinearLayout ll_lock = setpwLayout.findViewById(resourceLoader.id.get("ll_lock"));

			int lock = 0;
			if (selectedMethod == 0) {
				lock = 0;
			} else if (selectedMethod == 1) {
				lock = 1;
			}

			// The setting UI is inflated into ll_lock. On success the password and method are
			// saved, then the flow opens the recovery question screen if no question is stored
			// yet, or finishes with RESULT_OK otherwise.
			new ScreenLockManager(this, lock, new ScreenLockListener() {
				@Override
				public void onSuccessSetting(String pass) {
					LogUtil.e("TTT:ScreenSetLockActivity", "onSuccessSetting");
					lockDatabase.setLockPassword(pass);
					lockDatabase.setLockMethod(getSelectedMethod(ScreenSetLockActivity2.this));

					if (!lockDatabase.isSetPWQuery()) {
						runSearchPassword(ScreenSetLockActivity2.this);
					} else {
						showToast(String.format(resourceLoader.getString("fassdk_complete_pw"), lockDatabase.getLockMethodName()));
						closeWithResult(ScreenSetLockActivity2.this, RESULT_OK);
					}
				}

				@Override
				public void onScreenUnlock() {
					LogUtil.e("TTT:ScreenSetLockActivity", "onScreenUnlock");
				}

				@Override
				public void onScreenLockSetting() {
				}

				@Override
				public void onFindPassword(int reason) {
					LogUtil.e("TTT:ScreenSetLockActivity", "onFindPassword : " + reason);
				}

				@Override
				public void onCancel() {
					LogUtil.e("TTT:ScreenSetLockActivity", "onCancel");
					closeWithResult(ScreenSetLockActivity2.this, RESULT_CANCELED);
				}

				@Override
				public void onInflateView(View inflatedView) {
					LogUtil.e("TTT:ScreenSetLockActivity", "onInflateView");
					ll_lock.addView(inflatedView);
				}
			}).setVisibilityForSetting(View.GONE);

		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	/**
	 * In INIT mode the method list opens directly. Other modes go through the permission check
	 * with the UPDATE code, which also ends at the method list once permission is granted.
	 */
	public final void startSetLockPassword() {
		LogUtil.e("TTT:ScreenSetLockActivity", "doStartSetLockPassword");
		if (setupMode == SETUP_MODE_INIT) {
			showSetMethod();
		} else {
			checkPermission(Constants.REQ_SET_PERMISSION_UPDATE);
		}
	}

	/**
	 * Serves two modes. In set mode it saves the recovery question and answer, turns the lock on
	 * and finishes OK. In search mode it compares the answer with the stored one, ignoring case,
	 * and reopens the method list on a match.
	 */
	public final void showSearchPassword() {
		LogUtil.e("TTT:ScreenSetLockActivity", "doSearchPassword");
		View setpwLayout = resourceLoader.inflateLayout(themedContext, viewTypeFull ? "fassdk_view_search_password_full" : "fassdk_view_search_password");
		showContentView(setpwLayout);
		// 비밀번호 찾기.

		final LinearLayout ll_query = setpwLayout.findViewById(RManager.getID(themedContext, "ll_query"));
		final EditText et_answer = setpwLayout.findViewById(RManager.getID(themedContext, "et_answer"));
		final LinearLayout ll_wrong = setpwLayout.findViewById(RManager.getID(themedContext, "ll_wrong"));
		// Each edit in the answer field re-evaluates whether the confirm button is enabled.
		et_answer.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				refreshOkButton(ScreenSetLockActivity2.this);
			}
		});
		TextView bt_ok = setpwLayout.findViewById(RManager.getID(themedContext, "bt_ok"));
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.e("TTT:ScreenSetLockActivity", "doSearchPassword onClick");
				String answer = et_answer.getText().toString();
				String query = getUserQueryInput(ScreenSetLockActivity2.this);
				if (getSetupMode(ScreenSetLockActivity2.this) != SETUP_MODE_SEARCH_PASSWORD) {
					// Both fields must be non-empty before anything is saved.
					if (TextUtils.isEmpty(answer) || TextUtils.isEmpty(query)) {
						showToast(resourceLoader.getString("fassdk_wrong_input"));
					} else {
						lockDatabase.setPWAnswer(answer);
						lockDatabase.setPWQuery(query);
						lockDatabase.setLockEnableSetting(true);
						showToast(String.format(resourceLoader.getString("fassdk_complete_pw"), lockDatabase.getLockMethodName()));
						applyKeyboard(ScreenSetLockActivity2.this, et_answer, false);
						closeWithResult(ScreenSetLockActivity2.this, RESULT_OK);
					}
				} else {
					if (TextUtils.isEmpty(answer)) {
						showToast(resourceLoader.getString("fassdk_wrong_input"));
					} else {
						// On a wrong answer the screen stays open with the wrong-answer row
						// visible; updateOkButton hides that row again once the answer is cleared.
						if (answer.equalsIgnoreCase(lockDatabase.getPWAnswer())) {
							ll_wrong.setVisibility(View.GONE);
							runSetMethod(ScreenSetLockActivity2.this);
						} else {
							showToast(resourceLoader.getString("fassdk_wrong_answer"));
							ll_wrong.setVisibility(View.VISIBLE);
						}
						applyKeyboard(ScreenSetLockActivity2.this, et_answer, false);
					}
				}
			}
		});

		final EditText et_user_query = setpwLayout.findViewById(RManager.getID(themedContext, "et_user_query"));
		et_user_query.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				refreshOkButton(ScreenSetLockActivity2.this);
			}
		});

		ImageView iv_select = setpwLayout.findViewById(RManager.getID(themedContext, "iv_select"));

		// The last entry of this array stands for a custom question typed by the user;
		// maxQueryIndex records its position.
		queryOptions = themedContext.getResources().getStringArray(resourceLoader.array.get("fassdk_pw_quries"));
		maxQueryIndex = queryOptions.length - 1;
		// Prefills the picker from the stored question, so the set screen shows the current choice
		// and the search screen shows the question to answer.
		updateQuerySelection(lockDatabase.getPWQuery());

		// In set mode the question can be changed through the dialog and the keyboard is hidden.
		// In search mode the question is made read-only by disabling the field and removing its
		// key listener, and the keyboard opens on the answer.
		if (setupMode != SETUP_MODE_SEARCH_PASSWORD) {
			setpwLayout.findViewById(RManager.getID(themedContext, "ll_title_set")).setVisibility(View.VISIBLE);
			setpwLayout.findViewById(RManager.getID(themedContext, "ll_title_search")).setVisibility(View.GONE);
			iv_select.setVisibility(View.VISIBLE);

			ll_query.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					runQueryDialog(ScreenSetLockActivity2.this);
				}
			});

			bt_ok.setText(resourceLoader.getString("fassdk_str_complete"));

			toggleKeyboard(et_answer, false);
		} else {
			setpwLayout.findViewById(RManager.getID(themedContext, "ll_title_set")).setVisibility(View.GONE);
			setpwLayout.findViewById(RManager.getID(themedContext, "ll_title_search")).setVisibility(View.VISIBLE);
			iv_select.setVisibility(View.GONE);
			bt_ok.setText(resourceLoader.getString("fassdk_btn_ok"));
			et_user_query.setEnabled(false);
			et_user_query.setKeyListener(null);

			toggleKeyboard(et_answer, true);
		}
	}

	public String[] queryOptions;
	/**
	 * -1 means no row has been picked in the question dialog yet.
	 */
	public int selectedQueryIndex = -1;
	/**
	 * Static, so it is shared across instances and rewritten each time showSearchPassword loads
	 * the array.
	 */
	public static int maxQueryIndex;

	public static int getMaxQueryIndex() {
		return maxQueryIndex;
	}

	/**
	 * An empty question maps to the first option. The search compares case-insensitively, and a
	 * question not found leaves index at the array length, which is clamped to the custom slot.
	 * For example, with 5 options a custom "My pet" gives index 5, clamped to 4, and the custom
	 * field is shown holding "My pet".
	 */
	public final void updateQuerySelection(String pw_query) {

		TextView tv_query = keyEventLayout.findViewById(RManager.getID(themedContext, "tv_query"));
		if (TextUtils.isEmpty(pw_query)) {
			pw_query = queryOptions[0];
		}
		int index = 0;
		for (String queries_item : queryOptions) {
			if (queries_item.equalsIgnoreCase(pw_query)) {
				break;
			}
			index++;
		}
		// a query not in the list counts as the last (user-defined) entry
		if (index > maxQueryIndex) {
			index = maxQueryIndex;
		}
		tv_query.setText(queryOptions[index]);
		if (index == maxQueryIndex) {
			setUserQueryVisible(true, pw_query);
		} else {
			setUserQueryVisible(false, null);
		}
	}

	/**
	 * The question is the picker label, unless the custom field is visible; in that case the typed
	 * text replaces it.
	 */
	public final String getUserQueryText() {
		TextView tv_query = keyEventLayout.findViewById(RManager.getID(themedContext, "tv_query"));
		EditText et_user_query = keyEventLayout.findViewById(RManager.getID(themedContext, "et_user_query"));

		String query = tv_query.getText().toString();
		if (et_user_query.getVisibility() == View.VISIBLE) {
			query = et_user_query.getText().toString();
		}
		return query;
	}

	/**
	 * Confirm is enabled only while both the question and the answer are non-empty.
	 */
	public final void updateOkButton() {
		EditText et_answer = keyEventLayout.findViewById(RManager.getID(themedContext, "et_answer"));
		TextView bt_ok = keyEventLayout.findViewById(RManager.getID(themedContext, "bt_ok"));
		LinearLayout ll_wrong = keyEventLayout.findViewById(RManager.getID(themedContext, "ll_wrong"));

		String answer = et_answer.getText().toString();
		String query = getUserQueryText();
		if (TextUtils.isEmpty(query) || TextUtils.isEmpty(answer)) {
			bt_ok.setClickable(false);
			bt_ok.setEnabled(false);
		} else {
			bt_ok.setClickable(true);
			bt_ok.setEnabled(true);
		}

		if (answer == null || answer.isEmpty()) {
			ll_wrong.setVisibility(View.GONE);
		}
	}

	/**
	 * Removes the previous screen before adding the new one, so only one screen is ever under the
	 * container.
	 */
	public final void showContentView(View contentView) {
		contentContainer.removeAllViews();
		contentContainer.addView(contentView, contentLayoutParams);
	}

	/**
	 * The focus and keyboard change runs 300 ms later on the calling thread's looper, after a view
	 * just added by showContentView has been attached; a null target does nothing.
	 */
	public final void toggleKeyboard(final EditText target, final boolean show) {

		if (target == null) {
			return;
		}

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (show) {
					target.requestFocus();
					imm.showSoftInput(target, 0);
				} else {
					target.clearFocus();
					imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
				}
			}
		}, 300);

	}

	/**
	 * Needs two presses within 2000 ms to cancel. For example, a press at t=10000 shows the hint
	 * and stores 10000. A press at 11500 is within 12000 and closes with RESULT_CANCELED, while a
	 * press at 12500 would show the hint again and restart the window.
	 */
	public class BackPressHandler {
		/**
		 * Starts at 0, so the first press is always past the window and only shows the hint.
		 */
		public long lastBackPressTime = 0;

		public void onBackPressed() {
			if (System.currentTimeMillis() > lastBackPressTime + 2000) {
				lastBackPressTime = System.currentTimeMillis();
				showToast(resourceLoader.getString("fassdk_set_lock_back"));
				return;
			}

			if (System.currentTimeMillis() <= lastBackPressTime + 2000) {
				closeWithResult(ScreenSetLockActivity2.this, RESULT_CANCELED);
				ToastManager.cancel(themedContext);
			}
		}
	}

	public Dialog queryDialog;
	public RecyclerView queryRecyclerView;

	/**
	 * The dialog is built once and reused; later calls only show it again with the same adapter
	 * and listeners.
	 */
	public final void showQueryDialog() {
		try {
			if (queryDialog == null) {
				queryDialog = new Dialog(this);
				View layout = resourceLoader.inflateLayout(themedContext, "fassdk_view_search_password_query_dialog");

				queryRecyclerView = layout.findViewById(resourceLoader.id.get("rv_list"));
				queryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
				queryRecyclerView.setAdapter(queryAdapter);

				layout.findViewById(resourceLoader.id.get("bt_cancel")).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						queryDialog.dismiss();
					}
				});
				layout.findViewById(resourceLoader.id.get("bt_save")).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 저장.
						try {
							TextView tv_query = keyEventLayout.findViewById(RManager.getID(themedContext, "tv_query"));
							// With no row picked, index -1 makes this array access throw; the
							// catch logs it and the dialog still closes without changes.
							tv_query.setText(getQueryOptions(ScreenSetLockActivity2.this)[selectedQueryIndex]);

							// Picking the last (custom) option shows the custom field and focuses
							// it; any other option hides that field and moves the keyboard to the
							// answer.
							if (getMaxQueryIndex() == selectedQueryIndex) {
								applyUserQueryVisible(ScreenSetLockActivity2.this, true, null);

								EditText et_user_query = keyEventLayout.findViewById(RManager.getID(themedContext, "et_user_query"));
								et_user_query.requestFocus();
							} else {
								applyUserQueryVisible(ScreenSetLockActivity2.this, false, null);
								EditText et_answer = keyEventLayout.findViewById(RManager.getID(themedContext, "et_answer"));
								applyKeyboard(ScreenSetLockActivity2.this, et_answer, true);
							}
						} catch (Exception e) {
							LogUtil.printStackTrace(e);
						}

						queryDialog.dismiss();
					}
				});

				queryDialog.setContentView(layout);
			}

			// In overlay mode the window type is switched before show() so the dialog can appear
			// above the overlay.
			if(useSystemOverlay){
				queryDialog.getWindow().setType(CommonUtil.getSystemOverlayWindowType(this));
			}
			queryDialog.show();

			// Size and background are applied after show(), because the dialog's window attributes
			// are only in final form by then.
			Window window = queryDialog.getWindow();
			// The current window attributes are copied and only width and height are overridden,
			// so the dialog spans the full width with a height that wraps its content.
			WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
			wlp.copyFrom(window.getAttributes());
			wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

			window = queryDialog.getWindow();
			window.setAttributes(wlp);
			window.setBackgroundDrawableResource(android.R.color.transparent);
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	public static String[] getQueryOptions(ScreenSetLockActivity2 activity) {
		return activity.queryOptions;
	}

	/**
	 * Besides showing or hiding the field, this replaces its text (null or empty becomes "") and
	 * requests the keyboard for it in both cases.
	 */
	public final void setUserQueryVisible(boolean isShow, String query) {
		EditText et_user_query = keyEventLayout.findViewById(RManager.getID(themedContext, "et_user_query"));
		et_user_query.setVisibility(isShow ? View.VISIBLE : View.GONE);
		et_user_query.setText(TextUtils.isEmpty(query) ? "" : query);
		toggleKeyboard(et_user_query, true);
	}

	public void showToast(String message) {
		ToastManager.showToast(themedContext, message, 0, 17);
	}

	/**
	 * The position set in bind is what a click records as selectedQueryIndex; the whole list is
	 * then redrawn so that only that row's radio stays checked.
	 */
	public class QueryViewHolder extends RecyclerView.ViewHolder {

		public LinearLayout ll_item;
		public TextView tv_name;
		public RadioButton iv_choice;

		public int position;

		public QueryViewHolder(View itemView) {
			super(itemView);
			ll_item = itemView.findViewById(resourceLoader.id.get("ll_item"));
			tv_name = itemView.findViewById(resourceLoader.id.get("tv_name"));
			iv_choice = itemView.findViewById(resourceLoader.id.get("iv_choice"));
			// The radio drawable is tinted with the onboarding main color.
			iv_choice.setButtonDrawable(GraphicsUtil.getColorRadioDrawable(themedContext, resourceLoader.getColor("fassdk_onboarding_main")));

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedQueryIndex = QueryViewHolder.this.position;
					queryAdapter.notifyDataSetChanged();
				}
			});
		}

		public void bind(int position, String name, boolean isSelected) {
			this.position = position;

			itemView.setSelected(isSelected);
			tv_name.setText(name);
			if (selectedQueryIndex == position) {
				iv_choice.setChecked(true);
			} else {
				iv_choice.setChecked(false);
			}
		}
	}

	public class QueryAdapter extends RecyclerView.Adapter<QueryViewHolder> {

		@Override
		public int getItemCount() {
			return getQueryOptions(ScreenSetLockActivity2.this).length;
		}

		@NonNull
		@Override
		public QueryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View queryItem = resourceLoader.inflateLayout(themedContext, "fassdk_pw_query_item", parent, false);
			QueryViewHolder holder = new QueryViewHolder(queryItem);
			// Holders are not recycled, so each row keeps its own view and click listener.
			holder.setIsRecyclable(false);

			return holder;
		}

		@Override
		public void onBindViewHolder(@NonNull QueryViewHolder holder, int position) {
			holder.bind(position, getQueryOptions(ScreenSetLockActivity2.this)[position], position == selectedQueryIndex);
		}
	} // end of QueryAdapter

	/**
	 * Walks every row: the row at methodIndex is checked and bolded, and the others are unchecked
	 * with the default typeface. A methodIndex of -1 leaves every row unchecked. The tv_user label
	 * on row 2 is shown only when the unlock-preselect flag is set.
	 */
	public final void updateMethodList(View view, int methodIndex, boolean isUnlockSelected) {
		LinearLayout ll_method = view.findViewById(resourceLoader.id.get("ll_method"));

		int childCount = ll_method.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View methodItem = ll_method.getChildAt(i);
			RadioButton iv_choice = methodItem.findViewById(resourceLoader.id.get("iv_choice"));
			iv_choice.setButtonDrawable(GraphicsUtil.getColorRadioDrawable(themedContext, resourceLoader.getColor("fassdk_onboarding_main")));

			TextView tv_user = methodItem.findViewById(resourceLoader.id.get("tv_user"));
			TextView tv_name = methodItem.findViewById(resourceLoader.id.get("tv_name"));

			if (i == methodIndex) {
				iv_choice.setChecked(true);
				tv_name.setTypeface(tv_name.getTypeface(), Typeface.BOLD);
			} else {
				iv_choice.setChecked(false);
				tv_name.setTypeface(null, Typeface.NORMAL);
			}

			if (i == 2 && isUnlockSelected) {
				tv_user.setVisibility(View.VISIBLE);
			} else {
				tv_user.setVisibility(View.GONE);
			}
		}
	}
}
