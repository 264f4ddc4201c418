/*
 * Builds push topic names from OS level and default locale, for example OS_33, LANG_en or
 * COUNTRY_US.
 */
package com.lantatix.push.data;

import android.os.Build;

import java.util.Locale;

/**
 * Push topic names: by OS level, by language and by country.
 */
public class FCMTopics
{
	public static String getOSTopic() {
		return "OS_" + Build.VERSION.SDK_INT;
	}

	public static String getLanguageTopic() {
		// Locale.US casing keeps the topic text the same whatever the default locale is.
		return "LANG_" + Locale.getDefault().getLanguage().toLowerCase(Locale.US);
	}

	public static String getCountryTopic() {
		return "COUNTRY_" + Locale.getDefault().getCountry().toUpperCase(Locale.US);
	}
}
