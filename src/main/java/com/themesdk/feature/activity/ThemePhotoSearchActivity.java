/*
 * Builds a search screen on the shared frame. A search bar is inserted above the keyword row, and
 * a subclass-supplied ThemePhotoFragment starts out showing stored recommendations. A search comes
 * from the editor action, the button, a keyword tap or the starting keyword extra. Each one posts
 * one JSON request through a lazily created Volley queue and replaces the fragment's list with the
 * response, or with an empty list on failure. The progress overlay is shown before the request and
 * hidden on every outcome. onDestroy cancels whatever is still pending.
 */
package com.themesdk.feature.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.themesdk.feature.data.ThemeImageStore;
import com.themesdk.feature.fragment.ThemePhotoFragment;
import com.themesdk.feature.network.data.FineAppImageSearchResult;
import com.themesdk.feature.util.LogUtil;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches theme images by keyword (extra EXTRA_SEARCH_KEY_WORD; EXTRA_SEARCH_TYPE "still", "gif"
 * or empty for both) on the theme server (string resource theme_api_base_url). Before a search it
 * shows the stored search recommendations.
 */
public abstract class ThemePhotoSearchActivity extends ThemeBaseActivity {
    public static final String EXTRA_SEARCH_KEY_WORD = "EXTRA_SEARCH_KEY_WORD";
    public static final String EXTRA_SEARCH_TYPE = "EXTRA_SEARCH_TYPE";
    public static final String EXTRA_IS_FROM_USER = "EXTRA_IS_FROM_USER";

    /**
     * Appended directly to the theme_api_base_url string, so that base must end with a slash.
     */
    private static final String SEARCH_PATH = "keyboard/photoThemeImage/search/1.1";

    private ThemePhotoFragment mPhotoFragment;
    private EditText mSearchEdit;
    private FrameLayout mRoot;
    private String mSearchType;
    /**
     * Created on the first search only, and stopped and cleared in onDestroy.
     */
    private RequestQueue mQueue;

    public abstract void doRequestKeywordRankList();

    public abstract ThemePhotoFragment getPhotoFragment();

    public abstract boolean hasPermissions();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, because contentLayout and fragmentContainer used below only exist after
        // buildFrame.
        mRoot = buildFrame();
        // Null when the extra is missing, which later asks for both GIF and still images.
        mSearchType = getIntent().getStringExtra(EXTRA_SEARCH_TYPE);

        LinearLayout searchBar = new LinearLayout(this);
        searchBar.setOrientation(LinearLayout.HORIZONTAL);
        mSearchEdit = new EditText(this);
        mSearchEdit.setId(H.id.get("et_theme_search"));
        mSearchEdit.setSingleLine(true);
        mSearchEdit.setHint(H.getString("libthm_search_hint"));
        mSearchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches on any editor action, not only IME_ACTION_SEARCH; returning true
                // consumes the event.
                search(mSearchEdit.getText().toString());
                return true;
            }
        });
        searchBar.addView(mSearchEdit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        Button searchButton = new Button(this);
        searchButton.setId(H.id.get("btn_theme_search"));
        searchButton.setText(H.getString("libthm_search"));
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(mSearchEdit.getText().toString());
            }
        });
        searchBar.addView(searchButton);
        // Index 0 puts the search bar above the keyword row that buildFrame added.
        contentLayout.addView(searchBar, 0);

        mPhotoFragment = getPhotoFragment();
        // commitNow attaches the fragment synchronously, so the setImageList call on the next line
        // reaches an attached fragment.
        getSupportFragmentManager().beginTransaction().replace(fragmentContainer.getId(), mPhotoFragment).commitNow();
        mPhotoFragment.setImageList(ThemeImageStore.getRecommendListForSearch(this));

        showKeywords();
        // The keyword row first shows the stored keywords; updateKeywordRankList rebuilds it once
        // newer ones are stored.
        doRequestKeywordRankList();

        String keyword = getIntent().getStringExtra(EXTRA_SEARCH_KEY_WORD);
        // The starting keyword is searched only when the subclass reports the needed permissions;
        // otherwise the screen stays on the recommendations.
        if (!TextUtils.isEmpty(keyword) && hasPermissions()) {
            mSearchEdit.setText(keyword);
            search(keyword);
        }
    }

    public void updateKeywordRankList() {
        showKeywords();
    }

    @Override
    protected void onClickKeyword(String keyword) {
        mSearchEdit.setText(keyword);
        search(keyword);
    }

    @Override
    protected void onDestroy() {
        if (mQueue != null) {
            // Cancels every pending request so that no response callback reaches the fragment
            // after the activity is gone.
            mQueue.cancelAll(r -> true);
            mQueue.stop();
            mQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Asks the theme server for images matching the keyword and shows them (matches first, then
     * recommendations).
     */
    public void search(String keyword) {
        // Empty or whitespace-only input is ignored, so no request is sent and no overlay is
        // shown.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            return;
        }
        try {
            JSONObject body = new JSONObject();
            // The device language in lower case, for example "en".
            body.put("langCode", Locale.getDefault().getLanguage().toLowerCase());
            body.put("keyword", keyword.trim());
            body.put("option", "screenTheme");
            body.put("rowPerPage", 100);
            body.put("page", 1);
            // "still" sends includeGif false and includeStill true, "gif" sends the reverse, and
            // null or any other value sends both true. Case is ignored.
            body.put("includeGif", !"still".equalsIgnoreCase(mSearchType));
            body.put("includeStill", !"gif".equalsIgnoreCase(mSearchType));
            // Encoded once, so getBody returns the same bytes on each call.
            final byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            showProgress(mRoot);
            StringRequest request = new StringRequest(Request.Method.POST, H.getString("theme_api_base_url") + SEARCH_PATH,
                    response -> {
                        hideProgress();
                        List<FineAppImageSearchResult.ImageObject> list = new ArrayList<>();
                        try {
                            FineAppImageSearchResult result = new Gson().fromJson(response, FineAppImageSearchResult.class);
                            if (result != null) {
                                // Direct matches come before the recommendations in the combined
                                // list.
                                if (result.images != null) list.addAll(result.images);
                                if (result.recommendedImages != null) list.addAll(result.recommendedImages);
                            }
                        } catch (Exception e) {
                            LogUtil.printStackTrace(e);
                        }
                        // If parsing fails the list stays empty, so earlier results are cleared
                        // instead of left on screen.
                        mPhotoFragment.setImageList(list);
                    },
                    error -> {
                        hideProgress();
                        mPhotoFragment.setImageList(new ArrayList<FineAppImageSearchResult.ImageObject>());
                    }) {
                @Override
                public String getBodyContentType() {
                    return "application/json";
                }

                @Override
                public byte[] getBody() {
                    return bytes;
                }
            };
            // A 5-second timeout with no retries, so a slow server ends in the error branch after
            // one attempt.
            request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            if (mQueue == null) {
                // Uses the application context, so the queue does not hold onto the activity.
                mQueue = Volley.newRequestQueue(getApplicationContext());
            }
            mQueue.add(request);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            hideProgress();
        }
    }
}
