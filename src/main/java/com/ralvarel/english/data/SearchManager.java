/*
 * Builds the home-page and search URLs for a fixed set of search engines, chooses which engines to
 * offer from the device locale, and supplies their display names. The class is a lazily created
 * singleton. Its constructor fills the display names through RManager.getText and reads an
 * app-configured URL pair from ConfigManager. mQueryUrl URL-encodes the keyword. It then picks the
 * home or search entry of the chosen engine's two-element URL pair and appends the encoded word
 * only to a search URL.
 */
package com.ralvarel.english.data;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.data.AppSearchUrl;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchManager {
  private Context mContext;
  /**
   * Engine codes serve both as indexes into the seven-slot mSearchName array and as the dic_type
   * argument of mQueryUrl, so they must stay within 0 to 6.
   */
  public static final int POPUP_SEARCH = 0;
  public static final int NAVER = 1;
  public static final int DAUM = 2;
  public static final int GOOGLE = 3;
  public static final int BAIDU = 4;
  public static final int YAHOO = 5;
  public static final int MYWEB = 6;


  /**
   * Index into each two-element URL pair: 0 holds the home page used for an empty keyword, and 1
   * holds the search prefix that the encoded keyword is appended to.
   */
  private static final int INDEX_DEFAULT = 0;
  private static final int INDEX_SEARCH = 1;

  private static final String[] naver_url = {"https://m.naver.com", "https://m.search.naver.com/search.naver?query="};
  private static final String[] daum_url = {"https://m.daum.net", "https://m.search.daum.net/search?w=tot&q="};
  private static final String[] google_url = {"https://google.co.kr/", "https://google.co.kr/search?source=hp&q="};
  private static final String[] baidu_url = {"https://www.baidu.com/", "https://www.baidu.com/s?ie=utf-8&wd="};
  private static final String[] yahoo_url = {"https://www.yahoo.co.jp/", "https://search.yahoo.co.jp/search?ei=UTF-8&p="};
  /**
   * Stays null if reading the configuration throws before the array is allocated. In that case
   * mQueryUrl falls back to the Naver pair for MYWEB.
   */
  private String[] myweb_url;
  private String[] mSearchName = new String[7];



  private static SearchManager mInstance = null;

  private SearchManager(Context context) {
    this.mContext = context;

    mSearchName[POPUP_SEARCH] = RManager.getText(context,"fassdk_str_search");
    mSearchName[NAVER] = RManager.getText(context,"fassdk_str_naver");
    mSearchName[DAUM] = RManager.getText(context,"fassdk_str_daum");
    mSearchName[GOOGLE] = RManager.getText(context,"fassdk_str_google");
    mSearchName[BAIDU] = "Baidu";
    mSearchName[YAHOO] = "Yahoo";
    mSearchName[MYWEB] = RManager.getText(context,"fassdk_str_search");

    try {
      AppSearchUrl appSearchUrl = ConfigManager.getInstance(context).getAppSearchUrl();
      myweb_url = new String[2];
      myweb_url[INDEX_DEFAULT] = appSearchUrl.defaultUrl;
      myweb_url[INDEX_SEARCH] = appSearchUrl.searchUrl;
    } catch (Exception e) {
      LogUtil.printStackTrace(e);
    }
  }

  /**
   * Not synchronized. The context from the first call is kept for the singleton's whole life, and
   * contexts passed in later calls are ignored.
   */
  public static SearchManager getInstance(Context context) {
    if (mInstance == null) {
      mInstance = new SearchManager(context);
    }
    return mInstance;
  }

  /**
   * Returns engine codes in order of preference. For example, a "ko" locale gives {1, 2, 3}, "zh"
   * with country "CN" gives {4, 3}, and "ja" gives {5, 3}. Chinese with any other country, such as
   * "TW", falls through to {3} like every other locale.
   */
  public int[] getSearchEngineByLocale() {
    List<Integer> result = new ArrayList<>();
    Resources resources = mContext.getResources();
    Locale locale = resources.getConfiguration().locale;
    String language = locale.getLanguage();
    String country = locale.getCountry();
    // 한국
    if ("ko".equalsIgnoreCase(language)) {
      result.add(NAVER);
      result.add(DAUM);
      result.add(GOOGLE);
      // 중국
    } else if ("zh".equalsIgnoreCase(language) && "cn".equalsIgnoreCase(country)) {
      result.add(BAIDU);
      result.add(GOOGLE);
      // 일본
    } else if ("ja".equalsIgnoreCase(language)) {
      result.add(YAHOO);
      result.add(GOOGLE);
      // 기타
    } else {
      result.add(GOOGLE);
    }

    // convert ArrayList<Integer> to int[]
    int length = result.size();
    int[] arrResult = new int[length];
    for (int i = 0; i < length; i++) {
      arrResult[i] = result.get(i);
    }

    return arrResult;
  }

  /**
   * dic must be one of the codes 0 to 6; any other value throws ArrayIndexOutOfBoundsException.
   */
  public String getSearchName(int dic){
    return mSearchName[dic];
  }

  public String mQueryUrl(int dic_type, String mKeyWord) {
    String str_word = null;

    try {
      // A null keyword makes encode throw, which is caught here. str_word then becomes "", and
      // TextUtils.isEmpty(null) selects the home page.
      str_word = URLEncoder.encode(mKeyWord, "utf-8");
    } catch (Exception e) {
      LogUtil.printStackTrace(e);
    }

    str_word = (str_word == null) ? "" : str_word;

    // 문장뒷 첨자
    int index_url = TextUtils.isEmpty(mKeyWord) ? INDEX_DEFAULT : INDEX_SEARCH;

    String url = "";
    if (dic_type == NAVER) {
      url = naver_url[index_url];
    } else if (dic_type == DAUM) {
      url = daum_url[index_url];
    } else if (dic_type == BAIDU) {
      url = baidu_url[index_url];
    } else if (dic_type == YAHOO) {
      url = yahoo_url[index_url];
    }else if (dic_type == MYWEB) {

      // The length and null checks guard against a missing or partly built pair.
      if(myweb_url == null || myweb_url.length != 2 || myweb_url[index_url] == null){
        url = naver_url[index_url];
      }else{
        url = myweb_url[index_url];
      }
    } else {
      url = google_url[index_url];
    }

    // Home-page URLs are returned bare, so the word is added only when a search URL was chosen.
    if (index_url == INDEX_SEARCH) {
      url += str_word;
    }
    return url;
  }



}
