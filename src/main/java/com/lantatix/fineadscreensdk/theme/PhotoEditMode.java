/*
 * Source-only int constants for three photo edit modes: photo 0, gif 1, wallpaper 2.
 */
package com.lantatix.fineadscreensdk.theme;

import android.annotation.SuppressLint;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@SuppressLint("UniqueConstants")
public @interface PhotoEditMode {
    int PHOTO = 0;
    int GIF = 1;
    int WALL_PAPER = 2;
}
