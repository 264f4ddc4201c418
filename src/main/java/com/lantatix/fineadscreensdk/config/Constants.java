/*
 * Shared static values for the SDK: request codes, content category keys, broadcast-style action
 * strings, lock method ids, enter-action ids, extra keys and tab indices. Callers compare against
 * these by name, so changing a value changes every place that matches on it.
 */
package com.lantatix.fineadscreensdk.config;

public class Constants {

    /**
     * The seven request codes cover 13423 through 13429 with no repeats, so a handler that
     * switches on the code can tell each one apart. A new code should avoid these values.
     */
    public static final int REQ_SET_PASSWORD = 13425;
    public static final int REQ_SET_PERMISSION_NEW = 13423;
    public static final int REQ_SET_PERMISSION_UPDATE = 13424;
    public static final int REQ_CHECK_PERM = 13426;
    public static final int REQ_SCREEN_INIT = 13427;
    public static final int REQ_MEDIA_PERMISSION = 13428;
    public static final int REQ_CHECK_PERM_NOTIFICATION = 13429;
    /**
     * Category keys are lowercase strings matched exactly, so "English" would not equal
     * CONTENTS_CATEGORY_ENG.
     */
    public static final String CONTENTS_CATEGORY_ENG = "english";
    public static final String CONTENTS_CATEGORY_JPN = "japanese";
    public static final String CONTENTS_CATEGORY_CHN = "chinese";
    public static final String CONTENTS_CATEGORY_NEWS = "news";
    public static final String CONTENTS_CATEGORY_WEATHER = "weather";
    public static final String CONTENTS_CATEGORY_WEATHER_2 = "weather2";
    public static final String CONTENTS_CATEGORY_CHUNJAMUN = "chunjamun";
    public static final String CONTENTS_CATEGORY_IDIOM = "idiom";
    public static final String CONTENTS_CATEGORY_OPTIMIZATION = "optimization";
    public static final String CONTENTS_CATEGORY_COMMONSENSE = "commonsense";
    public static final String CONTENTS_CATEGORY_TODO = "todo";
    public static final String CONTENTS_CATEGORY_SETTING = "setting";
    public static final String ACTION_SAVE_SCORE_AND_CLOSE = "ACTION_SAVE_SCORE_AND_CLOSE";
    public static final String ACTION_SAVE_SCORE_AND_CLOSE_ENGLISH = "ACTION_SAVE_SCORE_AND_CLOSE_ENGLISH";

    /**
     * NONE is -1, so the real lock methods start at 0 and could index an array of three.
     */
    public static final int LOCK_METHOD_NONE = -1;
    public static final int LOCK_METHOD_PASSWORD = 0;
    public static final int LOCK_METHOD_PATTERN = 1;
    public static final int LOCK_METHOD_BUTTON = 2;
    public static final int CONTENTS_CATEGORY_GROUP_DEFAULT = 0;
    public static final int CONTENTS_CATEGORY_GROUP_EDU = 1;
    public static final int CONTENTS_CATEGORY_GROUP_INFO = 2;
    /**
     * Unlike the constants around them, these three are not final, so any code can reassign them
     * at run time.
     */
    public static String ACTION_UPDATE_LOCK_PASSWORD = "ACTION_UPDATE_LOCK_PASSWORD";
    public static String ACTION_SET_UNLOCK_MODE = "ACTION_SET_UNLOCK_MODE";
    public static String ACTION_SET_LOCK_MODE_FINISH = "ACTION_SET_LOCK_MODE_FINISH";

    public static final int ENTER_ACTION_NONE = 0;
    public static final int ENTER_ACTION_WRITE_REPLY = 1;
    public static final int ENTER_ACTION_SHOW_REPLY = 2;
    public static final String EXTRA_ENTER_ACTION = "enterAction";
    public static final String EXTRA_STORYID = "storyId";

    /**
     * Tab indices are not contiguous: 3, 5–8, 14 and 15 are unused as tabs, and APP_MAIN takes 15.
     * A new tab value should not collide with any of them.
     */
    public static final int TAB_MAIN = 0;
    public static final int TAB_DIC = 1;
    public static final int TAB_TRANS = 2;
    public static final int TAB_SEARCH = 4;
    public static final int TAB_NEWS = 9;
    public static final int TAB_DIC_POPUP = 10; // popup
    public static final int TAB_TRANS_POPUP = 11; // popup
    public static final int TAB_SEARCH_POPUP = 12; // popup
    public static final int TAB_FLASH = 13;
    public static final int TAB_GAME = 16;

    public static final int TAB_SHOPPING = 17;
    public static final int TAB_WEATHER = 18;

    /**
     * Key name under which a tab index is stored or passed.
     */
    public static final String TAB_IDX = "TAB_IDX";

    public static final int APP_MAIN = 15;
}
