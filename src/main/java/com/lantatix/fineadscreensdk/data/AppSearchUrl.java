/*
 * toString, inherited from GSONData, prints defaultUrl and searchUrl as JSON, leaving out null
 * ones.
 */
package com.lantatix.fineadscreensdk.data;

/**
 * Search urls from the server config key appSearchUrl.
 */
public class AppSearchUrl extends GSONData
{
	public String defaultUrl;
	public String searchUrl;
}
