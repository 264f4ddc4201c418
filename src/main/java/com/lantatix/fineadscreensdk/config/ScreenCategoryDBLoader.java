/*
 * Downloads per-category database archives on a background thread, unpacks each into a cache work
 * directory and copies the result over the app's database file. doUpdateDB drives the flow: for
 * each category id it reads the server-side info from ConfigManager and fetches the zip with
 * OkHttp using that info's headers. It then unzips the first entry into a work file, and
 * doDBCheckAndUpdate deletes the old database and has doInstall copy the work file in. The
 * listener gets a single result, and the work directory is emptied and removed at the end.
 */
package com.lantatix.fineadscreensdk.config;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lantatix.fineadscreensdk.data.CategoryDBInfo;
import com.lantatix.fineadscreensdk.screen.ScreenContentsLoaderProvider;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.util.LogUtil;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ScreenCategoryDBLoader {
	private final static String TAG = "ScreenCategoryDBLoader";
	private Context mContext = null;
	final static String workDirName = "finescreen";
	/**
	 * Created lazily by getInstance; later calls return the same object and ignore the context
	 * they pass.
	 */
	private static ScreenCategoryDBLoader mInstance = null;
	/**
	 * Used only by unzip; the other copy loops use their own 4096-byte buffers.
	 */
	private static final int BUFFER_SIZE = 2048;

	public ScreenCategoryDBLoader(final Context context) {
		mContext = context;
	}

	public static ScreenCategoryDBLoader getInstance(final Context context) {
		if (mInstance == null) {
			mInstance = new ScreenCategoryDBLoader(context);
		}
		return mInstance;
	}

	/**
	 * For an existing file whose name contains "db_word", the English contents loader backs up its
	 * word data before the old file is deleted. The same loader is then asked to update word data
	 * once the install succeeds, so that step runs only when a backup was attempted.
	 */
	private void doDBCheckAndUpdate(final String dbFileName) {
		LogUtil.e(TAG, "dbFileName = " + dbFileName);
		File mFile = mContext.getDatabasePath(dbFileName);

		ScreenContentsLoader screenContentsLoader = null;
		try {
			if (mFile.exists() == true) {

				if (dbFileName.contains("db_word") == true) {
					final ScreenContentsLoaderProvider provider = new ScreenContentsLoaderProvider(mContext);
					screenContentsLoader = provider.getScreenContentsLoader("english");
					if (screenContentsLoader != null) {
						screenContentsLoader.doBackupEnglishWordData();
					}
				}
				mFile.delete();
				LogUtil.e(TAG, "doDBCheckAndUpdate = backup");
			}
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}

		// Runs even if the check above threw, because the exception is caught and logged.
		boolean result = doInstall(dbFileName);
		if (result == true) {
			LogUtil.e(TAG, "doInstall ==========================");
			if (screenContentsLoader != null) {
				try {

					screenContentsLoader.doUpdateEnglishWordData();
				} catch (Exception e) {
					LogUtil.e(TAG, e.toString());
				}
			}
		} else {
			LogUtil.e(TAG, "doInstall is failed");
		}
	}

	/**
	 * Returns true only when the whole copy from the work file to the database path finished
	 * without an exception.
	 */
	private boolean doInstall(final String dbFileName) {
		boolean result = false;
		LogUtil.e(TAG, "doInstall dbFileName = " + dbFileName);
		File orgFile = getWorkFile(dbFileName);
		LogUtil.e(TAG, "doInstall orgFile = " + orgFile.getAbsolutePath());
		File mFile = mContext.getDatabasePath(dbFileName);

		LogUtil.e(TAG, "doInstall mFile = " + mFile.getAbsolutePath());
		File mDir = new File(mFile.getParent());
		if (mFile.exists() == true) {
			if (!mFile.delete()) {
				LogUtil.e(TAG, "mFile delete failed");
			}
		}

		try {
			// mkdirs returns false when the directory already exists, so createNewFile only runs
			// on first creation; the FileOutputStream below creates the file in either case.
			if (mDir.mkdirs()) {
				if (!mFile.createNewFile()) {
					LogUtil.e(TAG, "mFile createNewFile failed");
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
			LogUtil.printStackTrace(e);
		}

		InputStream is = null;
		OutputStream os = null;
		byte[] buffer = new byte[4096];
		try {
			is = new FileInputStream(orgFile);
			// Opened in append mode, so the delete above is what lets the copy start from an empty
			// file.
			os = new FileOutputStream(mFile, true);
			while (true) {
				int num = is.read(buffer);
				if (num == -1) {
					break;
				}
				os.write(buffer, 0, num);
			}

			result = true;
			is.close();
			os.close();
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
					LogUtil.e(TAG, e.toString());
				}
			}
		}
		return result;
	}

	/**
	 * Returns at once; the listener is called on the worker thread, not on the caller's thread.
	 */
	public void doUpdateDB(final String[] category_ids, final ScreenCategoryDBListener dbListener) {
		Thread worker = new Thread() {
			@Override
			public void run() {
				// A null or empty id list reports 2 and returns before any download or cleanup.
				if (category_ids == null || category_ids.length == 0) {
					doReport(2);
					return;
				}

				int failCount = 0;
				for (String category_id : category_ids) {
					// doDownloadDB yields 1 on success and 2 on failure.
					int result = doDownloadDB(category_id);
					if (result == 2) {
						failCount++;
					} else if (result == 1) {
						// Only after a success is the server info serialized with Gson and stored
						// as the category's local info, so a failed category keeps its previous
						// record.
						ConfigManager.getInstance(mContext).setCategoryDBInfo(category_id, new Gson().toJson(ConfigManager.getInstance(mContext).getCategoryDBInfoServer(category_id)));
					}
				}

				// Only all-failed reports 2; with 3 ids and 1 failure, failCount is 1 and 1 is
				// reported, as it is with 0 failures.
				if (failCount == category_ids.length) {
					doReport(2);
				} else if (failCount == 0) {
					doReport(1);
				} else {
					doReport(1);
				}
				// Cleanup runs after the listener has been called.
				deleteWorkDirectory();
			}

			// Missing server info, a failed download or an exception from unzip or the update step
			// gives 2.
			private int doDownloadDB(final String category_id) {
				CategoryDBInfo categoryResourceInfo = ConfigManager.getInstance(mContext).getCategoryDBInfoServer(category_id);
				if (categoryResourceInfo == null) {
					LogUtil.e(TAG, "categoryResourceInfo == null");
					return 2;
				}

				File downloadFile = doFileDownload(categoryResourceInfo);

				if (downloadFile == null) {
					return 2;
				}

				try {
					// The zip is saved under the URL's last path segment, and it is extracted to
					// the category's database file name in the same work directory.
					final String dbFileName = ScreenContentsManager.getDBFileName(category_id);
					File orgFile = getWorkFile(dbFileName);
					unzip(downloadFile, orgFile);
					LogUtil.e(TAG, "unzip ======================");

					doDBCheckAndUpdate(dbFileName);
					LogUtil.e(TAG, "doDBCheckAndUpdate ======================");
				} catch (Exception e) {
					LogUtil.printStackTrace(e);
					return 2;
				}

				return 1;
			}

			private void doReport(final int result) {
				if (dbListener != null) {
					dbListener.onLoad(result);
				}
			}

			// The target name is the URL's last path segment; for example, ".../files/db_word.zip"
			// is saved as "db_word.zip" in the work directory. Returns null for an unparsable or
			// empty name, a non-2xx response, an exception or an empty file.
			private File doFileDownload(CategoryDBInfo categoryResourceInfo) {
				String resourceUrl = categoryResourceInfo.getDBDownloadUrl();
				String fileName = "";
				try {
					Uri resourceUri = Uri.parse(resourceUrl);
					fileName = resourceUri.getLastPathSegment();
				} catch (Exception e) {
					LogUtil.printStackTrace(e);
					return null;
				}
				if (TextUtils.isEmpty(fileName)) {
					return null;
				}

				File mFile = getWorkFile(fileName);

				InputStream is = null;
				ByteArrayOutputStream baos = null;
				FileOutputStream fos = null;
				Response response = null;

				try {
					// DB 파일 다운로드
					URL Url = new URL(resourceUrl);
					OkHttpClient okHttpClient = new OkHttpClient();
					Request.Builder builder = new Request.Builder();

					builder.url(Url);
					// The header info is a JSON object string; each key and its string value
					// become one request header.
					JSONObject headerInfo = new JSONObject(categoryResourceInfo.getHeaderInfo());
					Iterator<String> iterator = headerInfo.keys();

					while (iterator.hasNext()) {
						String key = iterator.next();
						builder.addHeader(key, headerInfo.getString(key));
					}

					// A synchronous call, which is why this runs on the worker thread.
					response = okHttpClient.newCall(builder.build()).execute();
					if (!response.isSuccessful()) {
						LogUtil.e(TAG, "download failed : " + response.code());
						return null;
					}

					is = new BufferedInputStream(response.body().byteStream());

					// The whole body is held in memory before anything is written to the file.
					baos = new ByteArrayOutputStream();
					byte[] byteBuffer = new byte[4096];
					int byteToRead = 0;

					while ((byteToRead = is.read(byteBuffer)) != -1) {
						baos.write(byteBuffer, 0, byteToRead);
					}

					// 파일로 저장
					byte[] byteArray = baos.toByteArray();
					fos = new FileOutputStream(mFile);

					fos.write(byteArray);

					// FileOutputStream writes directly, so the length already reflects the bytes
					// written even before close.
					if (mFile.length() > 0) {
						return mFile;
					} else {
						return null;
					}
				} catch (Exception e) {
					LogUtil.printStackTrace(e);
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
						if (baos != null) {
							baos.close();
						}
						if (is != null) {
							is.close();
						}
						if (response != null) {
							response.close();
						}
					} catch (Exception e) {
						LogUtil.printStackTrace(e);
					}
				}
				// Reached after an exception, once the finally block has closed the streams and
				// the response.
				return null;
			}
		};

		worker.start();
	}

	/**
	 * Deletes only the directory's direct children and then the directory itself; getWorkDirectory
	 * recreates the directory if it is missing.
	 */
	private void deleteWorkDirectory() {
		LogUtil.e(TAG, "deleteWorkDirectory");
		File workDir = getWorkDirectory();

		if (workDir.isDirectory()) {
			String[] children = workDir.list();
			for (int i = 0; i < children.length; i++) {
				File childFile = new File(workDir, children[i]);
				childFile.delete();
			}
		}
		workDir.delete();
	}

	private File getWorkDirectory() {
		// The work directory is "finescreen" under the app's cache directory.
		String workDirPath = mContext.getCacheDir().getPath() + File.separator + workDirName;
		File workDirectory = new File(workDirPath);
		if (!workDirectory.exists()) {
			workDirectory.mkdirs();
		}
		return workDirectory;
	}

	/**
	 * Builds the path only; it creates neither the file nor any content.
	 */
	private File getWorkFile(final String file_name) {
		String orgFilePath = getWorkDirectory().getPath() + File.separator + file_name;
		File orgFile = new File(orgFilePath);
		return orgFile;
	}

	/**
	 * Copies only the first zip entry into orgFile; any other entries are ignored, and an archive
	 * with no entries leaves an empty output file.
	 */
	private void unzip(File mFile, File orgFile) throws Exception {

		InputStream is = null;
		ZipInputStream zis = null;
		FileOutputStream fos = null;
		try {
			is = new FileInputStream(mFile);
			zis = new ZipInputStream(is);
			fos = new FileOutputStream(orgFile);
			if (zis.getNextEntry() != null) {
				byte[] buffer = new byte[BUFFER_SIZE];
				while (true) {
					int byteRead = zis.read(buffer);
					if (byteRead == -1) {
						break;
					}
					fos.write(buffer, 0, byteRead);
				}
			}

		} finally {
			if (zis != null) {
				zis.close();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
	}
}
