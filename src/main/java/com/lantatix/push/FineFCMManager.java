/*
 * A singleton that remembers subscribed FCM topics in the fine_fcm preferences. It reports them to
 * the push server together with the device token, app key and package name. subscribeTopic and
 * setPaidUser keep Firebase and the stored set in step. registerFCM adds the OS, language and
 * country topics first, so the stored set already holds them when the worker thread builds the
 * request body.
 */
package com.lantatix.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lantatix.push.data.FCMTopics;
import com.lantatix.util.LogUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * FCM registration: topics and the device token, registered with the push server
 * (POST &lt;fassdk_config_server_url&gt;push/register), whose answer (pending notices, config
 * version) goes to the listener.
 */
public class FineFCMManager
{
	private static final String TAG = "FineFCMManager";
	private static final String PREF_NAME = "fine_fcm";
	private static final String KEY_TOPICS = "KEY_TOPICS";
	private static final String URL_RESOURCE = "fassdk_config_server_url";
	private static final String TOPIC_PAID_USER = "PAID_USER";

	public interface FCMConfigListener
	{
		void onReceive(JsonObject jsonObj);
	}

	private static FineFCMManager mInstance = null;

	private final Context mContext;

	private FineFCMManager(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Synchronized so two first calls cannot build two managers; the context is used only on the
	 * first call.
	 */
	public static synchronized FineFCMManager getInstance(Context context) {
		if (mInstance == null) mInstance = new FineFCMManager(context);
		return mInstance;
	}

	private SharedPreferences prefs() {
		return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	private Set<String> getTopics() {
		// The set that getStringSet returns must not be modified, so a copy is returned for
		// callers to edit and write back.
		return new HashSet<>(prefs().getStringSet(KEY_TOPICS, new HashSet<String>()));
	}

	public void subscribeTopic(String topic) {
		if (TextUtils.isEmpty(topic)) return;
		// The subscription runs asynchronously and its result is not awaited; the topic is
		// recorded locally at once.
		FirebaseMessaging.getInstance().subscribeToTopic(topic);
		Set<String> topics = getTopics();
		topics.add(topic);
		// apply updates the in-memory preferences immediately, which lets registerFCM's thread see
		// topics that were just added.
		prefs().edit().putStringSet(KEY_TOPICS, topics).apply();
	}

	/**
	 * Paid users are in the paid-user topic, so pushes can target or skip them.
	 */
	public void setPaidUser(boolean isPaid) {
		if (isPaid) {
			subscribeTopic(TOPIC_PAID_USER);
			return;
		}
		// The topic is also dropped from the stored set, so later register calls stop reporting
		// it.
		FirebaseMessaging.getInstance().unsubscribeFromTopic(TOPIC_PAID_USER);
		Set<String> topics = getTopics();
		topics.remove(TOPIC_PAID_USER);
		prefs().edit().putStringSet(KEY_TOPICS, topics).apply();
	}

	public void registerFCM(final FCMConfigListener listener) {
		registerFCM(null, listener);
	}

	/**
	 * Subscribes the OS, language and country topics and registers token and topics with the push
	 * server on a worker thread; the server's answer goes to the listener.
	 *
	 * @param newToken the token Firebase just handed over, or null to ask Firebase for it
	 */
	public void registerFCM(final String newToken, final FCMConfigListener listener) {
		subscribeTopic(FCMTopics.getOSTopic());
		subscribeTopic(FCMTopics.getLanguageTopic());
		subscribeTopic(FCMTopics.getCountryTopic());

		new Thread() {
			@Override
			public void run() {
				try {
					// Tasks.await blocks and throws on the main thread, so it runs here. After 10
					// seconds it throws TimeoutException, and the whole registration is skipped.
					String token = newToken != null ? newToken : Tasks.await(FirebaseMessaging.getInstance().getToken(), 10, TimeUnit.SECONDS);
					String baseUrl = getBaseUrl();
					// Without the URL resource nothing is sent and the listener is never called.
					if (TextUtils.isEmpty(baseUrl)) return;

					JsonObject body = new JsonObject();
					// A missing app key is sent as JSON null.
					body.addProperty("appKey", getAppKey());
					body.addProperty("packageName", mContext.getPackageName());
					body.addProperty("token", token);
					JsonArray topics = new JsonArray();
					for (String t : getTopics()) topics.add(t);
					body.add("topics", topics);

					OkHttpClient client = new OkHttpClient.Builder()
							.connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
					// The path is appended directly, so the resource value must end with a slash.
					Request request = new Request.Builder().url(baseUrl + "push/register")
							.post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), body.toString()))
							.build();
					try (Response response = client.newCall(request).execute()) {
						// On an HTTP error the listener is not called. A body that is not a JSON
						// object throws below and is only logged.
						if (!response.isSuccessful() || response.body() == null) {
							LogUtil.e(TAG, "registerFCM failed : " + response.code());
							return;
						}
						JsonObject result = JsonParser.parseString(response.body().string()).getAsJsonObject();
						// The listener runs on this worker thread, not the main thread.
						if (listener != null) listener.onReceive(result);
					}
				} catch (Exception e) {
					LogUtil.printStackTrace(e);
				}
			}
		}.start();
	}

	private String getBaseUrl() {
		// The resource is looked up by name at run time, so any module that defines it can supply
		// it; getIdentifier returns 0 when none does.
		int id = mContext.getResources().getIdentifier(URL_RESOURCE, "string", mContext.getPackageName());
		if (id == 0) return null;
		return mContext.getString(id);
	}

	private String getAppKey() {
		try {
			ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData == null) return null;
			// The first meta-data key wins; the second is read only when the first is missing or
			// empty.
			String key = ai.metaData.getString("com.lantatix.finesdk.AppKey");
			if (TextUtils.isEmpty(key)) key = ai.metaData.getString("com.lantatix.screen.sdk.AppKey");
			return key;
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		return null;
	}
}
