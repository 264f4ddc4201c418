/*
 * Parses a dictionary's version, download URL and header info from a JSON string and exposes them
 * read-only.
 */
package com.lantatix.fineadscreensdk.data;

import com.lantatix.util.LogUtil;

import org.json.JSONObject;

public class DictionaryInfo extends GSONData
{
	private String dictionaryVersion;

	private String dictionaryDownloadUrl;

	private String headerInfo;

	public DictionaryInfo(String jsonStr) {

		// Parse errors are logged, not thrown; a missing key stops parsing there, leaving that
		// field and any later ones null.
		try {
			JSONObject json = new JSONObject(jsonStr);
			dictionaryVersion = json.getString("dictionaryVersion");
			dictionaryDownloadUrl = json.getString("dictionaryDownloadUrl");
			headerInfo = json.getString("headerInfo");
		}catch (Exception e){
			LogUtil.printStackTrace(e);
		}
	}

	public String getDictionaryDownloadUrl(){
		return this.dictionaryDownloadUrl;
	}

	public String getDictionaryVersion(){
		return this.dictionaryVersion;
	}

	public String getHeaderInfo(){
		return this.headerInfo;
	}

}
