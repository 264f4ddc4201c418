/*
 * Builds a process-wide list of LangData entries from two fixed string tables, serves lookups and
 * keyword searches on it, and shows it as a pick list in a popup anchored to a view. The first
 * getInstance call creates the singleton, whose constructor fills the static list once, and
 * getByLangCode, getLocaleData and showLangList all read that list. Titles come from
 * java.util.Locale display names, except for the two Chinese rows, which use string resources
 * found by getChinesLang. showLangList works on per-entry copies, so retitling entries or adding
 * an "All" row never alters the shared list.
 */
package com.ralvarel.english.data;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class LangManager {
    /**
     * Modes passed to showLangList and echoed back to the listener: WHOLE puts an "all" entry
     * first, TRANSLATED retitles every entry in the language of the given entry, and SUPPORT, like
     * any other value, shows the list as built.
     */
    public static final int TYPE_WHOLE = 0;
    public static final int TYPE_SUPPORT = 1;
    public static final int TYPE_TRANSLATED = 2;

    /**
     * Created by the first getInstance call and kept for the life of the process, together with
     * the Context given on that call.
     */
    private static LangManager mInstance;

    private Context mContext;
    /**
     * Static, so all instances share it; setLocaleData fills it only while it is empty, which
     * means the tables are read at most once per process.
     */
    private static ArrayList<LangData> mSupportLangs = new ArrayList<>();

    /**
     * Each row has 11 strings. Column 0 is never read, and column 1 is the code used for Locale
     * names and lookups. Columns 2 to 6 become booleans that are true only when the cell reads
     * TRUE in any case. Columns 7 to 10 are passed through unchanged, with empty strings where a
     * row has no value. Rows in the first table keep their order; rows in the second are sorted by
     * title.
     */
    private static final String[][]
            mPriorityLanguages = {
            {"English", "en", "TRUE", "TRUE", "TRUE", "TRUE", "TRUE","eng", "en_US", "en_US", "en"},
            {"Chinese", "zh_CN", "TRUE", "TRUE", "TRUE", "TRUE", "TRUE","chi_sim", "cn_MA", "zh_CN", "zh-CHS"},
            {"Chinese", "zh_TW", "TRUE", "TRUE", "TRUE", "TRUE", "TRUE","chi_tra", "zh_TW", "zh_TW", "zh-CHT"},
            {"Korean", "ko", "TRUE", "TRUE", "TRUE", "TRUE", "TRUE","kor", "ko_KR", "ko_KR", "ko"},
            {"Japanese", "ja", "TRUE", "TRUE", "TRUE", "TRUE", "TRUE","jpn", "ja_JP", "jp_JP", "ja"},

            {"Russian", "ru", "TRUE", "TRUE", "TRUE", "TRUE", "TRUE","rus", "ru_RU", "ru_RU", "ru"},
            {"Thai", "th", "TRUE", "TRUE", "TRUE", "TRUE", "TRUE","tha", "th_TH", "th_TH", "th"},

            {"Indonesian", "id", "TRUE", "TRUE", "TRUE", "TRUE", "TRUE","ind", "id_ID", "id_ID", "id"},
            {"Spanish", "es", "TRUE", "TRUE", "TRUE", "TRUE", "TRUE","spa", "es_ES", "es_ES", "es"},
            {"French", "fr", "TRUE", "TRUE", "TRUE", "TRUE", "TRUE","fra", "fr_FR", "fr_FR", "fr"},

            {"Arabic", "ar", "TRUE", "TRUE", "TRUE", "TRUE", "TRUE","ara", "ar_EG", "ar_WW", "ar"},
    },
            mLanguages = {
                    {"German", "de", "TRUE", "TRUE", "TRUE", "TRUE", "TRUE","deu", "de_DE", "de_DE", "de"},
                    {"Italian", "it", "TRUE", "TRUE", "TRUE", "TRUE", "TRUE","ita", "it_IT", "it_IT", "it"},
                    {"Vietnamese", "vi", "TRUE", "TRUE", "FALSE", "TRUE", "FALSE","vie", "vi_VN", "", "vi"},
                    {"Turkish", "tr", "TRUE", "TRUE", "TRUE", "TRUE", "TRUE","tur", "tr_TR", "tr_TR", "tr"},

                    {"Afrikaans", "af", "TRUE", "TRUE", "TRUE", "TRUE", "TRUE","afr", "", "", ""},
                    {"Albanian", "sq", "TRUE", "TRUE", "FALSE", "TRUE", "TRUE","sqi", "", "", ""},

                    {"Armenian", "hy", "TRUE", "FALSE", "FALSE", "TRUE", "FALSE","", "", "", ""},
                    {"Azerbaijani", "az", "TRUE", "TRUE", "FALSE", "FALSE", "FALSE","aze", "", "", ""},
                    {"Basque", "eu", "TRUE", "TRUE", "TRUE", "FALSE", "TRUE","eus", "", "", ""},
                    {"Belarusian", "be", "TRUE", "TRUE", "TRUE", "FALSE", "FALSE","bel", "", "", ""},

                    {"Bengali", "bn", "TRUE", "TRUE", "FALSE", "FALSE", "FALSE","ben", "", "", ""},

                    {"Bosnian", "bs", "TRUE", "FALSE", "TRUE", "TRUE", "FALSE","", "", "", "bs-Latn"},
                    {"Bulgarian", "bg", "TRUE", "TRUE", "TRUE", "FALSE", "TRUE","bul", "", "", "bg"},
                    {"Catalan", "ca", "TRUE", "TRUE", "TRUE", "TRUE", "TRUE","cat", "ca_ES", "ca_ES", "ca"},
                    {"Cebuano", "ceb", "TRUE", "FALSE", "TRUE", "FALSE", "FALSE","", "", "", ""},

                    {"Croatian", "hr", "TRUE", "TRUE", "FALSE", "TRUE", "FALSE","hrv", "hrv-HRV", "", "hr"},

                    {"Czech", "cs", "TRUE", "TRUE", "TRUE", "TRUE", "TRUE","ces", "cs_CZ", "cs_CZ", "cs"},
                    {"Danish", "da", "TRUE", "TRUE", "TRUE", "TRUE", "FALSE","dan", "da_DK", "da_DK", "da"},
                    {"Dutch", "nl", "TRUE", "TRUE", "TRUE", "TRUE", "TRUE","nld", "nl_NL", "nl_NL", "nl"},

                    {"Esperanto", "eo", "TRUE", "TRUE", "TRUE", "TRUE", "FALSE","epo", "", "", ""},
                    {"Estonian", "et", "TRUE", "TRUE", "TRUE", "FALSE", "FALSE","est", "", "", "et"},
                    {"Filipino", "fil", "TRUE", "FALSE", "FALSE", "FALSE", "FALSE","", "", "", ""},

                    {"Finnish", "fi", "TRUE", "TRUE", "TRUE", "TRUE", "TRUE","fin", "fi_FI", "fi_FI", "fi"},

                    {"Galician", "gl", "TRUE", "TRUE", "TRUE", "FALSE", "TRUE","glg", "", "gl_ES", ""},

                    {"Georgian", "ka", "TRUE", "FALSE", "FALSE", "FALSE", "FALSE","", "", "", ""},
                    {"Greek", "el", "TRUE", "TRUE", "TRUE", "TRUE", "FALSE","ell", "el_GR", "el_GR", "el"},
                    {"Gujarati", "gu", "TRUE", "FALSE", "TRUE", "FALSE", "FALSE","", "", "", ""},
                    {"Haitian Creole", "ht", "TRUE", "FALSE", "TRUE", "TRUE", "FALSE","", "", "", "ht"},
                    {"Hausa", "ha", "TRUE", "FALSE", "FALSE", "FALSE", "FALSE","", "", "", ""},
                    {"Hebrew", "he", "TRUE", "TRUE", "TRUE", "FALSE", "TRUE","heb", "he_IL", "he_IL", "he"},
                    {"Hindi", "hi", "TRUE", "TRUE", "TRUE", "TRUE", "FALSE","hin", "uk_UA", "hi_IN", "hi"},

                    {"Hmong", "hmn", "TRUE", "FALSE", "TRUE", "FALSE", "FALSE","", "", "", "mww"},

                    {"Hungarian", "hu", "TRUE", "TRUE", "TRUE", "TRUE", "TRUE","hun", "hu_HU", "hu_HU", "hu"},
                    {"Icelandic", "is", "TRUE", "TRUE", "TRUE", "TRUE", "TRUE","isl", "", "", ""},

                    {"Igbo", "ig", "TRUE", "FALSE", "FALSE", "FALSE", "FALSE","", "", "", ""},

                    {"Irish", "ga", "TRUE", "FALSE", "TRUE", "FALSE", "FALSE","", "", "", ""},

                    {"Javanese", "jv", "TRUE", "FALSE", "TRUE", "FALSE", "FALSE","", "", "", ""},
                    {"Kannada", "kn", "TRUE", "TRUE", "TRUE", "FALSE", "FALSE","kan", "", "", ""},
                    {"Khmer", "km", "TRUE", "FALSE", "FALSE", "FALSE", "FALSE","", "", "", ""},
                    {"Lao", "lo", "TRUE", "FALSE", "FALSE", "FALSE", "FALSE","", "", "", ""},
                    {"Latin", "la", "TRUE", "FALSE", "TRUE", "TRUE", "TRUE","", "", "", ""},

                    {"Latvian", "lv", "TRUE", "TRUE", "TRUE", "TRUE", "FALSE","lav", "", "", "lv"},
                    {"Lithuanian", "lt", "TRUE", "TRUE", "TRUE", "FALSE", "FALSE","lit", "", "", "lt"},
                    {"Macedonian", "mk", "TRUE", "TRUE", "TRUE", "TRUE", "FALSE","mkd", "", "", ""},
                    {"Malay", "ms", "TRUE", "TRUE", "FALSE", "FALSE", "FALSE","msa", "ms_MY", "", "ms"},
                    {"Maltese", "mt", "TRUE", "TRUE", "TRUE", "FALSE", "FALSE","mlt", "", "", "mt"},
                    {"Maori", "mi", "TRUE", "FALSE", "TRUE", "FALSE", "FALSE","", "", "", ""},
                    {"Marathi", "mr", "TRUE", "FALSE", "TRUE", "FALSE", "FALSE","", "", "", ""},
                    {"Mongolian", "mn", "TRUE", "FALSE", "TRUE", "FALSE", "FALSE","", "", "", ""},
                    {"Nepali", "ne", "TRUE", "FALSE", "FALSE", "FALSE", "FALSE","", "", "", ""},

                    {"Norwegian", "no", "TRUE", "TRUE", "TRUE", "TRUE", "TRUE","nor", "no_NO", "no_NO", "no"},

                    {"Persian", "fa", "TRUE", "FALSE", "TRUE", "FALSE", "FALSE","", "", "", "fa"},

                    {"Polish", "pl", "TRUE", "TRUE", "TRUE", "TRUE", "TRUE","pol", "pl_PL", "pl_PL", "pl"},
                    {"Portuguese", "pt", "TRUE", "TRUE", "TRUE", "TRUE", "TRUE","por", "pt_PT", "pt_PT", "pt"},

                    {"Punjabi", "pa", "TRUE", "FALSE", "TRUE", "FALSE", "FALSE","", "", "", ""},

                    {"Romanian", "ro", "TRUE", "TRUE", "TRUE", "TRUE", "TRUE","ron", "ro_RO", "ro_RO", "ro"},
                    {"Serbian", "sr", "TRUE", "TRUE", "TRUE", "TRUE", "TRUE","srp", "", "", "sr-Cyrl"},
                    {"Slovak", "sk", "TRUE", "TRUE", "TRUE", "TRUE", "TRUE","slk", "sk_SK", "sk_SK", "sk"},

                    {"Slovenian", "sl", "TRUE", "TRUE", "TRUE", "FALSE", "FALSE","slv", "", "", "sl"},

                    {"Somali", "so", "TRUE", "FALSE", "TRUE", "FALSE", "FALSE","", "", "", ""},
                    {"Swahili", "sw", "TRUE", "TRUE", "TRUE", "TRUE", "FALSE","swa", "", "", ""},
                    {"Swedish", "sv", "TRUE", "TRUE", "TRUE", "TRUE", "TRUE","swe", "sv_SE", "sv_SE", "sv"},
                    {"Tamil", "ta", "TRUE", "TRUE", "TRUE", "TRUE", "FALSE","tam", "", "", ""},
                    {"Telugu", "te", "TRUE", "TRUE", "TRUE", "FALSE", "FALSE","tel", "", "", ""},
                    {"Ukrainian", "uk", "TRUE", "TRUE", "TRUE", "FALSE", "TRUE","ukr", "uk_UA", "", "uk"},
                    {"Uzbekistan", "uz", "TRUE", "FALSE", "FALSE", "FALSE", "FALSE","uzb", "", "", ""},
                    {"Urdu", "ur", "TRUE", "FALSE", "FALSE", "FALSE", "FALSE","", "", "", "ur"},
                    {"Welsh", "cy", "TRUE", "FALSE", "TRUE", "TRUE", "FALSE","", "", "", "cy"},
                    {"Yiddish", "yi", "TRUE", "FALSE", "FALSE", "FALSE", "FALSE","", "", "", ""},
                    {"Yoruba", "yo", "TRUE", "FALSE", "FALSE", "FALSE", "FALSE","", "", "", ""},
                    {"Zulu", "zu", "TRUE", "FALSE", "TRUE", "FALSE", "TRUE","", "", "", ""},

            };

    /**
     * Creates the instance lazily and without synchronization; later calls ignore their Context
     * argument and return the existing instance.
     */
    public static LangManager getInstance(Context mContext) {
        if (mInstance == null)
            mInstance = new LangManager(mContext);
        return mInstance;
    }

    private LangManager(Context context) {
        mContext = context;
        setLocaleData();
    }

    /**
     * Orders entries by mLocaledTitle using a Collator for the default locale at creation time, so
     * case and accents follow that locale's rules rather than raw char values.
     */
    private final Comparator<LangData> myComparator = new Comparator<LangData>() {
        private final Collator collator = Collator.getInstance();
        @Override
        public int compare(LangData object1, LangData object2) {
            return collator.compare(object1.mLocaledTitle, object2.mLocaledTitle);
        }
    };

    /**
     * Builds the language list once: the priority languages first,
     * then the remaining languages sorted by their localized title.
     */
    private void setLocaleData() {
        // getByLangCode calls this method on every lookup, and this check turns those calls into
        // no-ops once the list is built.
        if (!mSupportLangs.isEmpty()) return;

        Locale local = Locale.getDefault();
        // Locale.equals needs an exact match, so only a bare "en" default counts. Under en_US,
        // isEng is false and the localized title becomes the display name "English".
        boolean isEng = local.equals(Locale.ENGLISH);
        String mLangCode = local.getLanguage();
        // Chinese is the only language split by country, to match the zh_CN and zh_TW rows.
        // Chinese with any other country, such as HK, keeps plain "zh" as its resource suffix.
        if ("zh".equalsIgnoreCase(mLangCode)) {
            if ("cn".equalsIgnoreCase(local.getCountry())) mLangCode = "zh_CN";
            if ("tw".equalsIgnoreCase(local.getCountry())) mLangCode = "zh_TW";
        }

        for (int i = 0, mLen = mPriorityLanguages.length; i < mLen; i++) {
            Locale mTran = new Locale(mPriorityLanguages[i][1]);
            // Empty when the default locale is exactly English; otherwise it is the language's
            // name in the default locale, e.g. "coreano" for ko under Spanish.
            String mEng = isEng ? "" : mTran.getDisplayLanguage();
            String mRemote = mTran.getDisplayLanguage(Locale.ENGLISH);
            // The two Chinese rows replace the Locale-derived names: the English title is fixed to
            // tell Simplified from Traditional, and the localized title comes from a resource when
            // getChinesLang finds one.
            if ("zh_CN".equalsIgnoreCase(mPriorityLanguages[i][1])) {
                String mLocaled = getChinesLang(mPriorityLanguages[i][1], mLangCode);
                if (mLocaled != null) mEng = mLocaled;

                mRemote = "Chinese(Simplified)";
            }
            if ("zh_TW".equalsIgnoreCase(mPriorityLanguages[i][1])) {
                String mLocaled = getChinesLang(mPriorityLanguages[i][1], mLangCode);
                if (mLocaled != null) mEng = mLocaled;

                mRemote = "Chinese(Traditional)";
            }
            // The LangData is built from the table code, the English name and the localized name,
            // followed by the five parsed flags and the four pass-through strings.
            mSupportLangs.add(new LangData(mPriorityLanguages[i][1], mRemote, mEng
                    , "TRUE".equalsIgnoreCase(mPriorityLanguages[i][2])
                    , "TRUE".equalsIgnoreCase(mPriorityLanguages[i][3])
                    , "TRUE".equalsIgnoreCase(mPriorityLanguages[i][4])
                    , "TRUE".equalsIgnoreCase(mPriorityLanguages[i][5])
                    , "TRUE".equalsIgnoreCase(mPriorityLanguages[i][6])
                    , mPriorityLanguages[i][7], mPriorityLanguages[i][8], mPriorityLanguages[i][9], mPriorityLanguages[i][10]));
        }

        //------- setupTranslateData ----------------------------------------------------------
        int mLen = mLanguages.length;
        ArrayList<LangData> mLangs = new ArrayList<>();

        for (int i = 0; i < mLen; i++) {
            Locale mTran = new Locale(mLanguages[i][1]);
            String mEng = isEng ? "" : mTran.getDisplayLanguage();
            String mRemote = mTran.getDisplayLanguage(Locale.ENGLISH);
            mLangs.add(new LangData(mLanguages[i][1], mRemote, mEng
                    , "TRUE".equalsIgnoreCase(mLanguages[i][2])
                    , "TRUE".equalsIgnoreCase(mLanguages[i][3])
                    , "TRUE".equalsIgnoreCase(mLanguages[i][4])
                    , "TRUE".equalsIgnoreCase(mLanguages[i][5])
                    , "TRUE".equalsIgnoreCase(mLanguages[i][6])
                    , mLanguages[i][7], mLanguages[i][8], mLanguages[i][9], mLanguages[i][10]));
            // The list is sorted again after each add, so once the loop ends the remaining
            // languages are in collator order by localized title.
            Collections.sort(mLangs, myComparator);
        }

        // These are appended after the priority entries, so the priority rows stay at the top
        // whatever the sort does.
        for (LangData mData : mLangs)
            mSupportLangs.add(mData);
    }

    private String getChinesLang(String mTwKey, String mLangCode) {
        // Returns null on empty input, and callers then keep the Locale display name.
        if (TextUtils.isEmpty(mTwKey) || TextUtils.isEmpty(mLangCode)) return null;

        try {
            // Lowercased so that a suffix such as "zh_TW" from setLocaleData becomes "zh_tw" in
            // the resource name.
            String mResKey = mLangCode.toLowerCase(Locale.getDefault());
            String mKey = "";
            // A key that is neither Chinese code leaves the prefix empty, so the lookup uses the
            // bare suffix as the resource name.
            if ("zh_cn".equalsIgnoreCase(mTwKey)) mKey = "fassdk_str_chnise_smplified_";
            if ("zh_tw".equalsIgnoreCase(mTwKey)) mKey = "fassdk_str_chnise_traditional_";

            // Example: mTwKey "zh_CN" with mLangCode "ko" looks up the string resource named
            // "fassdk_str_chnise_smplified_ko".
            int resid = RManager.r(mContext, "string", mKey + mResKey);
            return mContext.getResources().getString(resid);
        } catch (Exception e) {
            // Any failure, in the lookup or in getString, is logged and turned into a null return
            // instead of propagating.
            LogUtil.printStackTrace(e);
        }
        return null;
    }

    public LangData getByLangCode(String mLangCode) {
        setLocaleData();
        int mLen = mSupportLangs.size();

        // Older Java runtimes report Indonesian through Locale.getLanguage as the legacy "in", so
        // it is mapped to the table's "id".
        if ("in".equalsIgnoreCase(mLangCode)) mLangCode = "id";
        // This is a case-insensitive linear scan that returns cloneData() of the first match
        // rather than the shared entry. It returns null when nothing matches, which includes a
        // null code.
        for (int i = 0; i < mLen; i++)
            if (mSupportLangs.get(i).lang_code.equalsIgnoreCase(mLangCode)) return mSupportLangs.get(i).cloneData();
        return null;
    }

    public ArrayList<LangData> getLocaleData(String mKeyWord) {
        // ArrayList.clone is shallow: the caller gets a new list but the same LangData objects.
        if (TextUtils.isEmpty(mKeyWord)) return (ArrayList<LangData>) mSupportLangs.clone();

        ArrayList<LangData> mResultList = new ArrayList<>();
        for (LangData mData : mSupportLangs) {
            // Titles are lowercased but the keyword is used as given, so "eng" matches English
            // while "Eng" does not. Matching entries are the shared objects, not copies.
            if (mData.mEngTitle.toLowerCase(Locale.ENGLISH).contains(mKeyWord) || mData.mLocaledTitle.toLowerCase(Locale.getDefault()).contains(mKeyWord))
                mResultList.add(mData);
        }
        return mResultList;
    }

    public String mLocaledCountryTitle(Locale mTran, String mLangCode) {
        // Gives the name of mLangCode in mTran's language, e.g. "de" shown in French gives
        // "allemand". This name is kept unless a Chinese resource replaces it.
        String mEng = new Locale(mLangCode).getDisplayLanguage(mTran);

        // The two Chinese rows take their title from a string resource keyed by the display
        // language, as in setLocaleData.
        if ("zh_CN".equalsIgnoreCase(mLangCode) || "zh_TW".equalsIgnoreCase(mLangCode)) {
            // Builds the resource suffix from the display locale and adds the country only for
            // Chinese with CN or TW. For example, Locale("zh","TW") gives "zh_TW", which
            // getChinesLang lowercases.
            String mResKey = mTran.getLanguage();
            if ("zh".equalsIgnoreCase(mResKey) && ("cn".equalsIgnoreCase(mTran.getCountry()) || "tw".equalsIgnoreCase(mTran.getCountry())))
                mResKey = mResKey + "_" + mTran.getCountry();
            String mLocaled = getChinesLang(mLangCode, mResKey);
            if (mLocaled != null) mEng = mLocaled;
        }
        return mEng;
    }

    public void showLangList(View mAnchor, final int mLangType, LangData mData, final OnLangSelectChanged mOnLangSelectChanged) {
        final ListPopupWindow mPopupList = new ListPopupWindow(mContext);
        final ArrayList<LangData> mLangData = new ArrayList<>();

        // Each entry is copied so that the title changes below and the prepended row stay local to
        // this popup.
        for (LangData mOriginal_lang : mSupportLangs) {
            mLangData.add(mOriginal_lang.cloneData());
        }
        // The "all" row has every flag false and empty code strings, and its title comes from the
        // "fassdk_str_all" resource. It sits at position 0, which shifts every real language down
        // by one.
        if (mLangType == TYPE_WHOLE)
            mLangData.add(0, new LangData("all", "All", RManager.getText(mContext, "fassdk_str_all"), false, false, false, false, false,"","","",""));
        else if (mLangType == TYPE_TRANSLATED) {
            // mData must be non-null in this mode; other modes ignore it. "zh_TW" splits into
            // Locale("zh","TW") and "en" gives Locale("en"), and every title is then rendered in
            // that language.
            String[] mParts = mData.lang_code.split("_");
            Locale mLocale = mParts.length > 1 ? new Locale(mParts[0], mParts[1]) : new Locale(mParts[0]);
            for (LangData mLang : mLangData)
                mLang.mLocaledTitle = mLocaledCountryTitle(mLocale, mLang.lang_code);
        }

        mPopupList.setAdapter(new LangAdapter(mContext, mLangData));
        mPopupList.setHeight(ListPopupWindow.WRAP_CONTENT);
        // Height wraps the content, and width is taken from the "fassdk_overflow_width" dimension
        // resource.
        mPopupList.setWidth(mContext.getResources().getDimensionPixelSize(RManager.r(mContext, "dimen", "fassdk_overflow_width")));
        mPopupList.setAnchorView(mAnchor);
        mPopupList.setModal(true);
        mPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter was given, so in WHOLE mode position
                // 0 is the "all" entry. The listener receives the copy, not a shared entry.
                LangData mData = mLangData.get(position);
                if (mOnLangSelectChanged != null)
                    mOnLangSelectChanged.onChanged(mLangType, mData);
                mPopupList.dismiss();
            }
        });

        try {
            // Any exception from show is logged, and the popup is then simply not displayed.
            mPopupList.show();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

}
