/*
 * Shows a category's database items in a ViewPager, one ContentsPage per list position. setView
 * checks that the database file exists, inflates the shared layout, opens ContentsSQLite and
 * builds the list on first use. It then seeds mListIndex, currentIndex and mLastPosition from the
 * saved order before wiring up the handler, listeners and adapter. The adapter reads each page's
 * item when the page is built, so sqLite must stay usable while paging; destroy and updateDatabase
 * close it and clear the field, and openDatabase reopens it on demand.
 */
package com.lantatix.fineadscreensdk.common;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lantatix.fineadscreensdk.common.fragment.CommonFragment;
import com.lantatix.fineadscreensdk.config.ScreenContentsManager;
import com.lantatix.fineadscreensdk.model.CommonsenseModel;
import com.lantatix.fineadscreensdk.screen.loader.OnPreparedListener;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;

/**
 * Lock screen contents of a category whose items come in a contents database from the server
 * (commonsense, idiom): one page per item, in the saved order, starting at the saved position.
 */
public class DBContentsLoader extends CommonContentsLoader {

    private static final String TAG = "DBContentsLoader";

    public ContentsSQLite sqLite;

    public DBContentsLoader(Context context, String category) {
        super(context);
        setContentsCategory(category);
    }

    /** Ready once the category's database is installed. */
    @Override
    public boolean isPrepareContents() {
        // Only the presence of the file counts; whether it holds any items is not checked here.
        return ScreenContentsManager.getInstance(context).isDBFileExist(getContentsCategory());
    }

    @Override
    public void prepareContents(OnPreparedListener listener) {
        // Answers at once, on the calling thread, with the current file state; no other work is
        // started.
        if (listener != null) listener.onPrepared(isPrepareContents());
    }

    @Override
    public void setView(LinearLayout contentsLayout) {
        // Without the file nothing is inflated, and contentsLayout is left unchanged.
        if (!isPrepareContents()) {
            LogUtil.e(TAG, "no database for " + getContentsCategory());
            return;
        }
        LayoutInflater.from(context).inflate(RManager.getLayoutID(context, "fassdk_common_contents_screen"), contentsLayout, true);
        setContentsView(contentsLayout);

        openDatabase();
        // An empty list is built from the items here; a database with no items still gives a size
        // of 0.
        if (sqLite.getCount() == 0) sqLite.createListTable();
        mListSize = sqLite.getCount();
        int order = sqLite.getOrderForCompare();
        // A saved order outside the list falls back to 0; for example, order 40 with 30 items
        // starts at position 0.
        mListIndex = (order >= 0 && order < mListSize) ? order : 0;
        currentIndex = mListIndex;
        mLastPosition = mListIndex;

        // The handler, interaction and page-change setup come from CommonContentsLoader;
        // setOnPageChangeListener is called only after the jump to the saved position.
        setHandler();
        setOnUserInterAction();
        initOnpageChangeListener(sqLite);
        setPagerAdapter(new ContentsPagerAdapter());
        vp_common_screen.setAdapter(adapter);
        // false jumps straight to the saved page without scrolling through the pages before it.
        vp_common_screen.setCurrentItem(mListIndex, false);
        setOnPageChangeListener(sqLite);
    }

    @Override
    public void openDatabase() {
        if (sqLite == null) sqLite = new ContentsSQLite(context, getContentsCategory());
    }

    /** The database file may have been replaced: the next use opens it again. */
    @Override
    public void updateDatabase() {
        // Closing is enough: sqLite becomes null, and the next openDatabase opens whatever file is
        // now in place.
        destroy();
    }

    @Override
    public void destroy() {
        if (sqLite != null) {
            sqLite.close();
            // Clearing the field makes openDatabase create a new helper instead of reusing the
            // closed one.
            sqLite = null;
        }
    }

    /** Pages are built when the pager asks for them and tagged with their position. */
    public class ContentsPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Uses mListSize as set in setView.
            return mListSize;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Reopens the database if destroy ran while the pager is still building pages.
            openDatabase();
            // A position with no item gives a null item and therefore an empty page rather than a
            // failure.
            ContentsPage page = new ContentsPage(context, sqLite.getItem(position));
            // The tag records the list position, so a page view can be matched back to its
            // position.
            page.setTag(position);
            page.setRequest(contentsLoaderRequest);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /** One item: its title, then its explanation. */
    public static class ContentsPage extends CommonFragment {

        public final TextView title;
        public final TextView explain;

        public ContentsPage(Context context, CommonsenseModel item) {
            super(context);
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            title = new TextView(context);
            title.setTextColor(Color.WHITE);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            title.setGravity(Gravity.CENTER);
            explain = new TextView(context);
            explain.setTextColor(Color.WHITE);
            explain.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            explain.setGravity(Gravity.CENTER);
            if (item != null) {
                title.setText(item.getTitle());
                // A subtitle, when present, goes on the line above the explanation; for example,
                // "A" and "B" give "A\nB".
                explain.setText(TextUtils.isEmpty(item.getSubTitle()) ? item.getExplain() : item.getSubTitle() + "\n" + item.getExplain());
            }
            box.addView(title);
            box.addView(explain);
            addView(box, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
