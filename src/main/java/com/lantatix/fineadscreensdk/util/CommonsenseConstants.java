/*
 * Shared constants for the commonsense contents feature: preference and key names, category ids,
 * display colours, request codes and the user database file name.
 */
package com.lantatix.fineadscreensdk.util;

public class CommonsenseConstants {

    public static final String COMMONSENSE_DYNAMIC_LINK_DOMAIN = "dynamic-link.example";
    public static final String COMMONSENSE_DYNAMIC_LINK_URL = "https://share-link.example/";
    public static final String COMMONSENSE_PLAY_STORE_URL = "https://play.google.com/apps/internaltest/INTERNAL_TEST_ID";

    public static final String COMMONSENSE_PACKAGE_NAME = "com.firstscreen.commonsense";

    /**
     * Preference file name and the keys stored under it.
     */
    public static final String COMMONSENSE_SETTING_PREF_NAME = "CommonSense";
    public static final String COMMONSENSE_MODEL = "commonsense_model";
    public static final String COMMONSENSE_INDEX = "commonsense_index";
    public static final String COMMONSENSE_ID = "commonsense_id";

    public static final int CAPITAL_CATEGORY_ID = 19;
    public static final int IDIOM_CATEGORY_ID = 6;
    public static final int MINIMUM_NUMBER = 1;
    public static final String CAPITAL_FIXED_PHRASE = "의 수도";
    public static final String NEW_LINE = "\n";
    public static final int UPDATE_NEW_PERIOD = 8;

    public static final int REQUEST_CODE_SOCIAL_SHARE_PICK = 1;
    public static final int FONT_COLOR = 0x604B8C;
    public static final int HILIGHT_COLOR = 0xFFE1D6FA;

    public static final int CATEGORY_WRONG = 10000;
    public static final int CATEGORY_CORRECT = 9999;

    public static final String USER_DB = "CommonsenseUser.db";
}
