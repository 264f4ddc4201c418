/*
 * Maps GROUP_* names to the platform permissions they stand for on the running API level, and
 * answers grant and manifest questions per permission or per group. Single checks go through
 * isGranted, which treats an empty name as granted. Group checks go through isGrantedByGroup,
 * which treats an unknown group as granted. getNeedToCheckPerms picks the groups to ask for from
 * OnBoardingManager's category. doCheck requests a missing group through the activity result
 * registry and reports once to a PermCheckListener.
 */
package com.lantatix.fineadscreensdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lantatix.util.LogUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * Permission groups of the lock screen contents (GROUP_* names) and their Android permissions.
 */
public class PermissionChecker
{
	private static final String TAG = "PermissionChecker";

	public static final String GROUP_TODO_PERMISSION = "GROUP_TODO_PERMISSION";
	public static final String GROUP_WEATHER_PERMISSION = "GROUP_WEATHER_PERMISSION";
	public static final String GROUP_AUDIO_PERMISSION = "GROUP_AUDIO_PERMISSION";
	public static final String GROUP_THEME_PERMISSION = "GROUP_THEME_PERMISSION";
	public static final String GROUP_STORAGE_PERMISSION = "GROUP_STORAGE_PERMISSION";
	public static final String GROUP_NOTIFICATION_PERMISSION = "GROUP_NOTIFICATION_PERMISSION";

	public static final int REQ_NOTIFICATION_PERMISSION = 7301;

	/**
	 * Grows with each doCheck request so that every registration key is unique, which lets two
	 * pending requests for the same group exist side by side.
	 */
	private static int s_requestSeq = 0;

	private final Context mContext;

	public PermissionChecker(Context context) {
		mContext = context;
	}

	/**
	 * Android permissions of a group; null for an unknown group, empty where the platform needs
	 * none (notifications before API 33).
	 */
	public String[] getGroupPermissions(String group) {
		// An empty group string and any name not listed below both give null, which the group
		// checks read as nothing to grant.
		if (TextUtils.isEmpty(group)) return null;

		switch (group) {
			case GROUP_TODO_PERMISSION:
				return new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
			case GROUP_WEATHER_PERMISSION:
				return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
			case GROUP_AUDIO_PERMISSION:
				return new String[]{Manifest.permission.RECORD_AUDIO};
			case GROUP_THEME_PERMISSION:
			// Theme and storage share one permission: image media access from API 33, and external
			// storage read below it.
			case GROUP_STORAGE_PERMISSION:
				if (Build.VERSION.SDK_INT >= 33)
					return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
				return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
			case GROUP_NOTIFICATION_PERMISSION:
				if (Build.VERSION.SDK_INT >= 33)
					return new String[]{Manifest.permission.POST_NOTIFICATIONS};
				return new String[0];
		}
		return null;
	}

	/**
	 * The permission group a contents category needs, or null when it needs none.
	 */
	public String getPermGroupByCategory(String category) {
		if ("todo".equalsIgnoreCase(category)) return GROUP_TODO_PERMISSION;
		if ("weather".equalsIgnoreCase(category)) return GROUP_WEATHER_PERMISSION;
		return null;
	}

	/**
	 * 1 when the group is granted (or there is no group), 0 otherwise.
	 */
	public int permCheckStatus(String group) {
		return isGrantedByGroup(group) ? 1 : 0;
	}

	public boolean isGranted(String permission) {
		// A null or empty name counts as granted.
		if (TextUtils.isEmpty(permission)) return true;
		return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * True when all are granted. An entry may also be a GROUP_* name (getNeedToCheckPerms gives
	 * group names).
	 */
	public boolean isGranted(String[] permissions) {
		if (permissions == null) return true;
		for (String permission : permissions) {
			// Entries starting with GROUP_ are resolved as groups, so the array from
			// getNeedToCheckPerms can be passed in directly. For example,
			// {"GROUP_WEATHER_PERMISSION"} is true only when both location permissions are
			// granted.
			if (permission != null && permission.startsWith("GROUP_")) {
				if (!isGrantedByGroup(permission)) return false;
			} else if (!isGranted(permission)) {
				return false;
			}
		}
		return true;
	}

	public boolean isGrantedByGroup(String group) {
		String[] permissions = getGroupPermissions(group);
		// Null, for an unknown or empty group, counts as granted. An empty array, such as
		// notifications below API 33, also passes, because the loop has nothing to fail.
		if (permissions == null) return true;
		for (String permission : permissions) {
			if (!isGranted(permission)) return false;
		}
		return true;
	}

	public boolean isStoragePermissionGrant() {
		return isGrantedByGroup(GROUP_STORAGE_PERMISSION);
	}

	public boolean isSetOverlayPermission() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
		return Settings.canDrawOverlays(mContext);
	}

	/**
	 * True when the app's manifest requests the permission.
	 */
	public boolean isDefinedPermission(String permission) {
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_PERMISSIONS);
			// An app requesting no permissions at all has a null list, so every permission reads
			// as undefined. A lookup failure also gives false.
			if (info.requestedPermissions == null) return false;
			for (String requested : info.requestedPermissions) {
				if (requested.equals(permission)) return true;
			}
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		return false;
	}

	private boolean isDefinedGroup(String group) {
		String[] permissions = getGroupPermissions(group);
		// No group, or a group with no permissions, counts as fully declared.
		if (permissions == null) return true;
		for (String permission : permissions) {
			if (!isDefinedPermission(permission)) return false;
		}
		return true;
	}

	/**
	 * False when the category needs a permission the app's manifest does not request.
	 */
	public boolean isDefinedPermissionsForCategory(String category) {
		return isDefinedGroup(getPermGroupByCategory(category));
	}

	public boolean needToWeatherPermission() {
		// True only when the manifest requests both location permissions and at least one of them
		// is still missing.
		return isDefinedGroup(GROUP_WEATHER_PERMISSION) && !isGrantedByGroup(GROUP_WEATHER_PERMISSION);
	}

	/**
	 * Groups this app asks for: the group of its own contents category, and notifications on
	 * API 33+. With includeGranted false only groups not yet granted are returned.
	 */
	public String[] getNeedToCheckPerms(boolean includeGranted) {
		ArrayList<String> groups = new ArrayList<>();
		String group = getPermGroupByCategory(OnBoardingManager.getInstance(mContext).getCategoryID());
		// The category's group is offered only when the manifest declares all its permissions, so
		// an app without them is never asked. Example: a weather app on API 33, with location
		// missing and notifications granted, returns {GROUP_WEATHER_PERMISSION} when
		// includeGranted is false and both groups when it is true.
		if (group != null && isDefinedGroup(group)) groups.add(group);
		if (Build.VERSION.SDK_INT >= 33) groups.add(GROUP_NOTIFICATION_PERMISSION);

		ArrayList<String> result = new ArrayList<>();
		for (String g : groups) {
			if (includeGranted || !isGrantedByGroup(g)) result.add(g);
		}
		return result.toArray(new String[0]);
	}

	/**
	 * Asks for POST_NOTIFICATIONS on API 33+ while it is not granted; otherwise opens the app's
	 * notification settings. The caller sees the outcome in onResume.
	 */
	public void requestNotificationPermission(Activity activity) {
		if (activity == null) return;
		// While POST_NOTIFICATIONS is missing on API 33+, the system prompt is shown. Its result
		// arrives through the activity's permission callback under REQ_NOTIFICATION_PERMISSION.
		if (Build.VERSION.SDK_INT >= 33 && !isGranted(Manifest.permission.POST_NOTIFICATIONS)) {
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQ_NOTIFICATION_PERMISSION);
			return;
		}
		try {
			Intent intent;
			// From API 26 the app's own notification settings page opens; older levels only have
			// the app details page. A missing settings activity is logged rather than thrown.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
				intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
			} else {
				intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
			}
			activity.startActivity(intent);
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	/**
	 * Checks a group and asks for it when it is not granted (the context must then be a
	 * ComponentActivity); the listener gets the outcome.
	 */
	public void doCheck(String group, final PermCheckListener listener) {
		// An already granted group, including unknown groups and the empty notification group
		// below API 33, is answered at once without any prompt.
		if (isGrantedByGroup(group)) {
			if (listener != null) listener.onPermissionGranted();
			return;
		}
		final String[] permissions = getGroupPermissions(group);
		// Only a ComponentActivity has an activity result registry, so any other context is
		// reported as a plain, not permanent, denial.
		if (!(mContext instanceof ComponentActivity)) {
			LogUtil.e(TAG, "doCheck : context is not an activity");
			if (listener != null) listener.onPermissionDenied(false);
			return;
		}
		final ComponentActivity activity = (ComponentActivity) mContext;
		// The callback needs to unregister its own launcher, which does not exist until register
		// returns, so the launcher is passed through a one-slot array.
		final ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
		holder[0] = activity.getActivityResultRegistry().register(
				"PermissionChecker_" + group + "_" + (s_requestSeq++),
				new ActivityResultContracts.RequestMultiplePermissions(),
				(Map<String, Boolean> result) -> {
					// Unregistering after the single result stops the registry from keeping this
					// callback for the rest of the activity's life.
					if (holder[0] != null) holder[0].unregister();
					if (listener == null) return;
					if (isGrantedByGroup(group)) {
						listener.onPermissionGranted();
						return;
					}
					// A denial counts as permanent unless some still-missing permission reports
					// that a rationale should be shown. For example, a user who chose "don't ask
					// again" gets true.
					boolean permanently = true;
					for (String permission : permissions) {
						if (!isGranted(permission) && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
							permanently = false;
							break;
						}
					}
					listener.onPermissionDenied(permanently);
				});
		holder[0].launch(permissions);
	}
}
