/*
 * Sends JSON that names the app to the config server and stores the replies through ConfigManager.
 * Three public requests start their own Thread and call post, which blocks on one shared
 * OkHttpClient. They then report to a listener from that worker thread. getNotibarShopping does
 * its checks on the caller's thread and queues a Retrofit call instead. post is the single gate: a
 * missing url, an HTTP error, unreadable JSON or a resultCode other than 200 all become null, so
 * callers only test for null. makeBaseBody builds the fields each request adds to.
 */
package com.lantatix.fineadscreensdk.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.lantatix.fineadscreensdk.OnBoardingManager;
import com.lantatix.fineadscreensdk.data.ConfigNotibarShopping;
import com.lantatix.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Client of the config server (base url: string resource fassdk_config_server_url).
 * POST configurations, daily, contents and notibar/shopping, each with a JSON body that names the
 * app (appKey, packageName, appVersion, langCode, countryCode). Answers carry resultCode 200 on
 * success; what they hold is stored through ConfigManager.
 */
public class ConfigClient
{
	private static final String TAG = "ConfigClient";
	private static final String URL_RESOURCE = "fassdk_config_server_url";
	/**
	 * Content-Type of every body sent by post.
	 */
	private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

	private final Context mContext;

	/**
	 * Static, so every ConfigClient and every Retrofit call built here use the same client;
	 * created on first use by getClient.
	 */
	private static OkHttpClient s_client;

	public ConfigClient(Context context) {
		// Keeps the application context when there is one, so a passed Activity is not held by
		// this client; otherwise the given context is kept.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * synchronized so two threads asking at once still get one client; a call fails after 10 s
	 * without a connection or 15 s between reads.
	 */
	private static synchronized OkHttpClient getClient() {
		if (s_client == null) {
			s_client = new OkHttpClient.Builder()
					.connectTimeout(10, TimeUnit.SECONDS)
					.readTimeout(15, TimeUnit.SECONDS)
					.build();
		}
		return s_client;
	}

	private String getBaseUrl() {
		// getIdentifier returns 0 when the app defines no such string; that gives null here and
		// makes every request give up.
		int id = mContext.getResources().getIdentifier(URL_RESOURCE, "string", mContext.getPackageName());
		if (id == 0) return null;
		return mContext.getString(id);
	}

	private String getAppVersion() {
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			// On failure the version is null, and JSONObject.put with a null value leaves
			// appVersion out of the body.
			LogUtil.printStackTrace(e);
		}
		return null;
	}

	private JSONObject makeBaseBody() throws Exception {
		ConfigManager configManager = ConfigManager.getInstance(mContext);
		JSONObject body = new JSONObject();
		// A null appKey is likewise left out of the body, not sent as null.
		body.put("appKey", configManager.getAppKey());
		body.put("packageName", mContext.getPackageName());
		body.put("appVersion", getAppVersion());
		body.put("sdkVersion", LibraryConfig.SDK_VERSION);
		// Read from the default locale at call time, e.g. language "en" and country "US".
		body.put("langCode", Locale.getDefault().getLanguage());
		body.put("countryCode", Locale.getDefault().getCountry());
		return body;
	}

	/**
	 * Posts body to base + path and returns the answer when its resultCode is 200, else null.
	 */
	private JSONObject post(String path, JSONObject body) {
		// Blocks the calling thread for up to the client timeouts, which is why the public methods
		// call it from their own threads.
		String baseUrl = getBaseUrl();
		if (TextUtils.isEmpty(baseUrl)) {
			LogUtil.e(TAG, "no config server url");
			return null;
		}
		Request request = new Request.Builder()
				.url(baseUrl + path)
				.post(RequestBody.create(JSON, body.toString()))
				.build();
		// try-with-resources closes the response on every path, including the early returns.
		try (Response response = getClient().newCall(request).execute()) {
			if (!response.isSuccessful() || response.body() == null) {
				LogUtil.e(TAG, path + " : http " + response.code());
				return null;
			}
			JSONObject result = new JSONObject(response.body().string());
			// A missing resultCode counts as 0, so a 2xx reply without it is still a failure.
			if (result.optInt("resultCode", 0) != 200) {
				LogUtil.e(TAG, path + " : resultCode " + result.optInt("resultCode", 0));
				return null;
			}
			return result;
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		return null;
	}

	/**
	 * Fetches the app's configuration and stores it: server config, update date, version,
	 * install-time setup, additional resource versions. Marks the SDK initialised on success.
	 */
	public void doGetConfigurations(final OnRemoteConfigDataReceiveListener listener) {
		new Thread() {
			@Override
			public void run() {
				boolean success = false;
				try {
					ConfigManager configManager = ConfigManager.getInstance(mContext);
					JSONObject body = makeBaseBody();
					// Both values are read before anything from the reply is stored, so they
					// describe the state before this fetch.
					body.put("configVersion", configManager.getConfigVersion());
					body.put("firstStart", configManager.isFirstLaunchedApp());

					JSONObject result = post("configurations", body);
					// A reply without a config object changes nothing stored and leaves success
					// false.
					if (result != null && !result.isNull("config")) {
						configManager.setServerConfig(result.getJSONObject("config").toString());
						configManager.setConfigUpdateDate(String.valueOf(System.currentTimeMillis()));
						String version = result.optString("configVersion", "");
						if (!TextUtils.isEmpty(version)) configManager.setConfigVersion(version);
						// isFirstLaunchedApp is read before setFirstLaunchedApp runs on the next
						// line; reading it after that call could hand setInitialSetup a different
						// flag.
						configManager.setInitialSetup(result, configManager.isFirstLaunchedApp());
						configManager.setFirstLaunchedApp();
						configManager.setAdditionalResourceVersions(result);
						// Reached only when every earlier step succeeded; an exception part way
						// through keeps what was already stored but skips this and reports
						// failure.
						OnBoardingManager.setInitializedSDK(mContext);
						success = true;
					}
				} catch (Exception e) {
					LogUtil.printStackTrace(e);
				}
				LogUtil.e(TAG, "doGetConfigurations : " + success);
				// Called exactly once, on the worker thread, whether or not the fetch worked.
				if (listener != null) listener.onRemoteConfigDataReceived(success);
			}
		}.start();
	}

	/**
	 * Refreshes the notibar shopping item when none is stored or the stored one has expired.
	 */
	public void getNotibarShopping() {
		try {
			final ConfigManager configManager = ConfigManager.getInstance(mContext);
			ConfigNotibarShopping current = configManager.getConfigNotibarShopping();
			// Returns without any request while a stored item still needs no update.
			if (current != null && !current.isNeedUpdate()) return;

			String baseUrl = getBaseUrl();
			if (TextUtils.isEmpty(baseUrl)) return;

			// A new Retrofit is built on each call but reuses the shared OkHttpClient; the base
			// ends in notibar/, and Retrofit requires a base url that ends in a slash.
			Retrofit retrofit = new Retrofit.Builder()
					.baseUrl(baseUrl + "notibar/")
					.client(getClient())
					.addConverterFactory(GsonConverterFactory.create())
					.build();
			ConfigNotibarShoppingService service = retrofit.create(ConfigNotibarShoppingService.class);

			JsonObject body = new JsonObject();
			body.addProperty("appKey", configManager.getAppKey());
			body.addProperty("packageName", mContext.getPackageName());
			body.addProperty("langCode", Locale.getDefault().getLanguage());
			body.addProperty("countryCode", Locale.getDefault().getCountry());

			Call<JsonObject> call = service.getInfo(body);
			if (call == null) return;
			// enqueue returns at once, so exceptions inside the callbacks are not caught by the
			// outer try; each callback has its own.
			call.enqueue(new Callback<JsonObject>() {
				@Override
				public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
					try {
						JsonObject result = response.body();
						// An HTTP error or an empty body keeps the stored item unchanged.
						if (!response.isSuccessful() || result == null) return;
						ConfigNotibarShopping shopping = new Gson().fromJson(result, ConfigNotibarShopping.class);
						if (shopping != null) configManager.setConfigNotibarShopping(shopping);
					} catch (Exception e) {
						LogUtil.printStackTrace(e);
					}
				}

				@Override
				public void onFailure(Call<JsonObject> call, Throwable t) {
					LogUtil.e(TAG, "getNotibarShopping : " + t);
				}
			});
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	/**
	 * Daily retention ping carrying the DAU flag; the listener is told whether the server took it.
	 */
	public void doDailyRequest(final OnRemoteConfigDataReceiveListener listener) {
		new Thread() {
			@Override
			public void run() {
				boolean success = false;
				try {
					JSONObject body = makeBaseBody();
					body.put("dau", ConfigManager.getInstance(mContext).getDAU());
					// True only when post saw resultCode 200; the content of the reply is not
					// used.
					success = post("daily", body) != null;
				} catch (Exception e) {
					LogUtil.printStackTrace(e);
				}
				LogUtil.e(TAG, "doDailyRequest : " + success);
				if (listener != null) listener.onRemoteConfigDataReceived(success);
			}
		}.start();
	}

	/**
	 * Fetches the download info of the contents databases of the given categories and stores it;
	 * onLoad(1) when a database is missing locally or has a new version, onLoad(0) when all are
	 * current, onLoad(2) when there is nothing to ask for or the request failed.
	 */
	public void doGetContentsConfigurations(final String[] categoryIds, final ScreenCategoryDBListener listener) {
		new Thread() {
			@Override
			public void run() {
				// Starts at 2 and stays 2 for null or empty ids, a failed post, a reply without
				// the db info key, or any exception.
				int status = 2;
				try {
					if (categoryIds != null && categoryIds.length > 0) {
						JSONObject body = makeBaseBody();
						JSONArray ids = new JSONArray();
						// Ids are sent in the given order, duplicates included.
						for (String id : categoryIds) ids.put(id);
						body.put("categoryIds", ids);

						JSONObject result = post("contents", body);
						if (result != null && !result.isNull(ConfigManager.CONFIG_CATEGORY_DB_INFO_SERVER)) {
							ConfigManager configManager = ConfigManager.getInstance(mContext);
							configManager.setCategoryDBInfoServer(result.getJSONObject(ConfigManager.CONFIG_CATEGORY_DB_INFO_SERVER).toString());
							status = configManager.needToUpdateCategoryDB(categoryIds) ? 1 : 0;
						}
					}
				} catch (Exception e) {
					LogUtil.printStackTrace(e);
				}
				LogUtil.e(TAG, "doGetContentsConfigurations : " + status);
				if (listener != null) listener.onLoad(status);
			}
		}.start();
	}
}
