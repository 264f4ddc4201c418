/*
 * Picks which lock-screen contents category is current and builds the loader for a category name.
 * The current category comes from ConfigManager's selected list and stored index, with its stored
 * current category as the fallback. Loaders are DBContentsLoader for two names and
 * BasicContentsLoader otherwise. Nothing is cached besides the context, so every call reads
 * ConfigManager afresh.
 */
package com.lantatix.fineadscreensdk.screen;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.lantatix.fineadscreensdk.common.DBContentsLoader;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.data.ThemePreviewData;
import com.lantatix.fineadscreensdk.screen.loader.OnPreparedListener;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.util.LogUtil;

import java.util.ArrayList;

/**
 * Gives the lock screen contents loader of a contents category, and tells which of the selected
 * categories is the current one.
 */
public class ScreenContentsLoaderProvider {

    private static final String TAG = "ScreenContentsLoaderProvider";

    /**
     * Used for every ConfigManager lookup and handed to each loader created.
     */
    private final Context mContext;

    public ScreenContentsLoaderProvider(Context context) {
        mContext = context;
    }

    /**
     * The category at the stored index of the selected categories (the first one when the index is
     * out of range), or the stored current category when none is selected.
     */
    public String getCurrentContentsCategory() {
        ConfigManager configManager = ConfigManager.getInstance(mContext);
        try {
            ArrayList<String> selected = configManager.getSelectedContentsCategory();
            if (selected != null && !selected.isEmpty()) {
                int idx = configManager.getLastCategoryContentsIdx();
                // An out-of-range index, say 3 with two selected categories, is reset to 0, so the
                // first selected category is returned instead of throwing.
                if (idx < 0 || idx >= selected.size()) idx = 0;
                return selected.get(idx);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return configManager.getCurrentCategory();
    }

    /**
     * The categories whose items come in a contents database (commonsense, idiom) page through it;
     * every other category gets the base behaviour of ScreenContentsLoader (bottom bar, banner
     * rules, no notification or widget views), with its category set. An empty category has no
     * loader.
     */
    public ScreenContentsLoader getScreenContentsLoader(String category) {
        if (TextUtils.isEmpty(category)) {
            LogUtil.e(TAG, "getScreenContentsLoader : empty category");
            return null;
        }
        // The match ignores case, so "Idiom" also gets a DBContentsLoader. The category string is
        // passed on unchanged.
        if ("commonsense".equalsIgnoreCase(category) || "idiom".equalsIgnoreCase(category)) {
            return new DBContentsLoader(mContext, category);
        }
        ScreenContentsLoader loader = new BasicContentsLoader(mContext);
        // setContentsCategory is called only here; DBContentsLoader receives the category through
        // its constructor.
        loader.setContentsCategory(category);
        return loader;
    }

    /**
     * Loader for a category without contents views: it is ready at once and adds nothing to the
     * lock screen's contents area.
     */
    public static class BasicContentsLoader extends ScreenContentsLoader {

        public BasicContentsLoader(Context context) {
            super(context);
        }

        @Override
        public void prepareContents(OnPreparedListener listener) {
            // Reports success at once on the calling thread. A null listener is allowed.
            if (listener != null) listener.onPrepared(true);
        }

        @Override
        public void setView(LinearLayout v) {
        }

        @Override
        public void setPreview(@NonNull ThemePreviewData previewData) {
        }
    }
}
