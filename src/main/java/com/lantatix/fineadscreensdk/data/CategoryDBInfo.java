/*
 * Holds one category's resource database details: its id, version, download URL and header info,
 * read from JSON or set directly. A version equal to REQUIRED means no usable version is known,
 * and isRequiredDownloadDB reports that as a needed download.
 */
package com.lantatix.fineadscreensdk.data;

import android.text.TextUtils;

import com.lantatix.util.LogUtil;

import org.json.JSONObject;

public class CategoryDBInfo extends GSONData
{
	public static final String REQUIRED = "required";

	private String category_id;
	private String resourceVersion;
	private String resourceDownloadUrl;
	private String headerInfo;

	public CategoryDBInfo(String category_id) {
		resourceVersion = REQUIRED;
		this.category_id = category_id;
	}

	/**
	 * Version starts as REQUIRED, so an empty jsonStr or an early parse error still reports a
	 * required download. getString throws on a missing key, which leaves that field and the ones
	 * after it unchanged.
	 */
	public CategoryDBInfo(String category_id, String jsonStr) {
		try {
			resourceVersion = REQUIRED;
			this.category_id = category_id;

			if(!TextUtils.isEmpty(jsonStr)){
				JSONObject json = new JSONObject(jsonStr);
				resourceVersion = json.getString("resourceVersion");
				resourceDownloadUrl = json.getString("resourceDownloadUrl");
				headerInfo = json.getString("headerInfo");
			}
		}catch (Exception e){
			LogUtil.printStackTrace(e);
		}
	}

	public String getCategoryID() {
		return category_id;
	}

	public String getDBDownloadUrl() {
		return this.resourceDownloadUrl;
	}

	public String getDBVersion() {
		return this.resourceVersion;
	}

	public String getHeaderInfo() {
		return this.headerInfo;
	}

	public boolean isRequiredDownloadDB() {
		// The match ignores case, so "REQUIRED" counts too.
		return REQUIRED.equalsIgnoreCase(resourceVersion);
	}

	public void setDBDownloadUrl(String str) {
		this.resourceDownloadUrl = str;
	}

	public void setDBVersion(String str) {
		this.resourceVersion = str;
	}

	public void setHeaderInfo(String mHeaderInfo) {
		this.headerInfo = mHeaderInfo;
	}
}
