/*
 * Gives settings pages built in code a common frame: a ScrollView holding a vertical
 * itemContainer, which subclasses fill in onCreateItems using addCategoryTitle, addItem,
 * addSwitchItem and addCustomSettingItems. onCreate sets resourceLoader and database, and
 * onCreateView creates itemContainer, so the helpers work only after both have run. refresh
 * empties the container and calls onCreateItems again; it runs from onViewCreated and from onShow,
 * so rows never pile up and always reflect the stored values. The owner, the category and the
 * header view are set from outside through their setters.
 */
package com.lantatix.fineadscreensdk.activity.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.lantatix.fineadscreensdk.api.CustomSettingItem;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.db.AppDatabase;

import java.util.List;

/**
 * One page of ScreenSettingActivity. The page lists its rows in a scrolling column; onCreateItems
 * fills it and runs again on every onShow, so rows always show the stored values.
 */
public abstract class SettingFragmentBase extends BaseSettingFragment {

    public SettingFragmentOwner owner;
    public String category;
    public View headerView;
    public ResourceLoader resourceLoader;
    public AppDatabase database;
    /**
     * Created in onCreateView and null until then; refresh checks for null, and every add method
     * writes into it, so rows can only be added once the view exists.
     */
    public LinearLayout itemContainer;

    public void setCategory(String category) {
        this.category = category;
    }

    public void setOwner(SettingFragmentOwner owner) {
        this.owner = owner;
    }

    /**
     * Page title shown in the header of the settings screen.
     */
    public abstract String getTitle();

    /**
     * Adds this page's rows to itemContainer (already emptied).
     */
    public abstract void onCreateItems();

    public void onShow() {
        // Rebuilding each time the page is shown picks up any values stored since the rows were
        // last built.
        refresh();
    }

    public void onHide() {
    }

    /**
     * The view is stored even when it is null or the fragment is detached; only the title text is
     * skipped in those cases, and any failure in the lookup is logged rather than thrown.
     */
    public void setHeaderView(View view) {
        headerView = view;
        try {
            if (view != null && getContext() != null) {
                TextView tvTitle = view.findViewById(resourceLoader.id.get("tv_header_title"));
                if (tvTitle != null)
                    tvTitle.setText(getTitle());
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are fetched once per fragment instance, before any view exists, so subclasses can
        // use them inside onCreateItems.
        resourceLoader = ResourceLoader.createInstance(requireContext());
        database = AppDatabase.getDatabase(requireContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        itemContainer = new LinearLayout(inflater.getContext());
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        // Full width with wrap-content height lets the column grow taller than the screen and
        // scroll.
        scrollView.addView(itemContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First build of the rows; itemContainer now exists, so refresh gets past its null check.
        refresh();
    }

    /**
     * Rebuilds the rows from the stored values.
     */
    public void refresh() {
        // Before onCreateView, or after the fragment is detached, there is nothing to build into,
        // so the call does nothing.
        if (itemContainer == null || getContext() == null)
            return;
        try {
            // Clearing first keeps repeated refreshes from stacking duplicate rows.
            itemContainer.removeAllViews();
            // If a subclass's onCreateItems throws, the error is logged and the rows added before
            // the failure stay.
            onCreateItems();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    public Context getItemContext() {
        // Uses the container's context, so this and every helper that calls it throws if used
        // before onCreateView.
        return itemContainer.getContext();
    }

    public int dp(int value) {
        // Every size and padding in the rows below goes through this conversion with the item
        // context.
        return GraphicsUtil.dpToPixel(getItemContext(), value);
    }

    /**
     * Group title row.
     */
    public TextView addCategoryTitle(String title) {
        TextView tv = new TextView(getItemContext());
        tv.setText(title);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        tv.setTextColor(resourceLoader.getColor("apps_theme_color"));
        tv.setPadding(dp(20), dp(16), dp(20), dp(6));
        itemContainer.addView(tv);
        return tv;
    }

    /**
     * Row with a title, an optional summary and, when checkedListener is set, a switch. A row with
     * a switch toggles it on tap.
     */
    public View addItem(String title, String summary, int iconResId, View.OnClickListener clickListener,
                        Boolean checked, CompoundButton.OnCheckedChangeListener checkedListener) {
        Context ctx = getItemContext();
        LinearLayout row = new LinearLayout(ctx);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(android.view.Gravity.CENTER_VERTICAL);
        row.setMinimumHeight(dp(56));
        row.setPadding(dp(20), dp(8), dp(20), dp(8));

        // An iconResId of 0 means the row has no icon.
        if (iconResId != 0) {
            ImageView icon = new ImageView(ctx);
            icon.setImageResource(iconResId);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(24), dp(24));
            lp.rightMargin = dp(16);
            row.addView(icon, lp);
        }

        LinearLayout texts = new LinearLayout(ctx);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView tvTitle = new TextView(ctx);
        tvTitle.setText(title);
        tvTitle.setTextSize(16);
        texts.addView(tvTitle);
        // A null or empty summary leaves the row with only its title line.
        if (!TextUtils.isEmpty(summary)) {
            TextView tvSummary = new TextView(ctx);
            tvSummary.setText(summary);
            tvSummary.setTextSize(13);
            tvSummary.setAlpha(0.7f);
            texts.addView(tvSummary);
        }
        // Width 0 with weight 1 lets the text column take whatever space the icon and switch
        // leave.
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        // The switch appears whenever checked is non-null, whatever checkedListener is; a null
        // listener gives a switch that toggles but reports nothing.
        if (checked != null) {
            final SwitchCompat sw = new SwitchCompat(ctx);
            // The initial state is set before the listener is attached, so building the row never
            // fires the listener.
            sw.setChecked(checked);
            sw.setOnCheckedChangeListener(checkedListener);
            row.addView(sw);
            // A tap on the row toggles the switch only when the caller gave no click action; a
            // supplied clickListener replaces this behaviour.
            if (clickListener == null) {
                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sw.toggle();
                    }
                };
            }
        }

        if (clickListener != null)
            row.setOnClickListener(clickListener);

        itemContainer.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    public View addItem(String title, String summary, View.OnClickListener clickListener) {
        // Passes checked as null, so this row never has a switch.
        return addItem(title, summary, 0, clickListener, null, null);
    }

    public View addSwitchItem(String title, String summary, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        // The boolean autoboxes to a non-null Boolean, so this row always has a switch.
        return addItem(title, summary, 0, null, checked, listener);
    }

    /**
     * Rows given by the host app or a contents loader. A custom view replaces the default row.
     */
    public void addCustomSettingItems(List<CustomSettingItem> items) {
        if (items == null)
            return;
        for (final CustomSettingItem item : items) {
            if (item == null)
                continue;
            try {
                if (item.mCustomSettingView != null) {
                    // A view can have only one parent, so it is detached from any earlier
                    // container first; otherwise a second refresh would add it again and throw.
                    if (item.mCustomSettingView.getParent() instanceof ViewGroup)
                        ((ViewGroup) item.mCustomSettingView.getParent()).removeView(item.mCustomSettingView);
                    // A height of 0 or less means wrap content; a positive value is used as the
                    // pixel height.
                    int height = item.getViewHeight() > 0 ? item.getViewHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
                    itemContainer.addView(item.mCustomSettingView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                    continue;
                }
                String summary = item.summary;
                // For example, summary "Daily" with option "On" gives "Daily (On)"; with no
                // summary, the option alone is shown.
                if (!TextUtils.isEmpty(item.option))
                    summary = TextUtils.isEmpty(summary) ? item.option : summary + " (" + item.option + ")";
                // New items get " N" appended to their title, so "Quiz" becomes "Quiz N".
                String title = item.isNew ? item.title + " N" : item.title;

                View.OnClickListener click = null;
                if (item.clickListner != null) {
                    click = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            item.clickListner.onClick(v);
                        }
                    };
                }
                // isChecked autoboxes to non-null, so these rows get a switch seeded from the
                // item; when the item has no click listener, click is null and a tap toggles the
                // switch.
                if (item.changeListner != null) {
                    addItem(title, summary, item.iconRcsID, click, item.isChecked, new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Writes the new state back into the item so that the same item object
                            // shows it if its rows are built again.
                            item.isChecked = isChecked;
                            item.changeListner.onChange(isChecked);
                        }
                    });
                } else {
                    addItem(title, summary, item.iconRcsID, click, null, null);
                }
            } catch (Exception e) {
                // A failing item is logged and skipped; the remaining items are still added.
                LogUtil.printStackTrace(e);
            }
        }
    }

    public String getString(String name) {
        return resourceLoader.getString(name);
    }
}
