/*
 * Holds public fields and no logic; it does not extend GSONData, so toString is Object's default.
 */
package com.lantatix.fineadscreensdk.data;

/**
 * One lock-screen contents category from the server's contentsCategoryConfig.
 */
public class ContentsCategory
{
	public String category;
	public String categoryName;
	public int group;
	public String categoryGroupName;
	public String confingStr;
	public boolean isDefaultSetting;

	public ContentsCategory() {
	}
}
