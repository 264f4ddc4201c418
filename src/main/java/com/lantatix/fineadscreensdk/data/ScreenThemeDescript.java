/*
 * Passed to ScreenThemeDecoder.decodeThemeDescript, which builds both the ScreenTheme and its
 * background drawable from it; fields stay 0 or null until set.
 */
package com.lantatix.fineadscreensdk.data;

/**
 * Stored description of a lock-screen theme (Gson): id, name, type (1001-1003 photo themes),
 * index, image uri (@drawable/x, @color/x, #hex, file or url; empty = wallpaper), extra and the
 * photo edit data.
 */
public class ScreenThemeDescript
{
	public int id;
	public String name;
	public int type;
	public int index;
	public String imageUri;
	public String extra;
	public ScreenThemePhotoData screenThemePhotoData;

	public ScreenThemeDescript() {
	}
}
