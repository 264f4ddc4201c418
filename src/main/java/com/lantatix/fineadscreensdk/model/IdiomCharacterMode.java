/*
 * Source-retained int constants -1, 0 and 1 naming three display modes; the annotation is dropped
 * at compile time.
 */
package com.lantatix.fineadscreensdk.model;

import android.annotation.SuppressLint;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 한자 크기 종류
 */

@Retention(RetentionPolicy.SOURCE)
@SuppressLint("UniqueConstants")
public @interface IdiomCharacterMode {
    int LARGER_SAVED = -1;
    int LARGER_KORAEN = 0;
    int LARGER_CHINESE = 1;
}
