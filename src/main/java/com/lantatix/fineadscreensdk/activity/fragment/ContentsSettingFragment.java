/*
 * Builds the contents settings page from ConfigManager's category catalogue and saved selection.
 * When no category is given and onboarding allows choosing contents, one switch per category edits
 * the selection. Then each relevant category's loader, obtained from ScreenContentsLoaderProvider,
 * adds its own setting rows under a title that uses the category's display name. hasItems runs the
 * same tests without building views, so MainSettingFragment can decide whether to link to this
 * page at all.
 */
package com.lantatix.fineadscreensdk.activity.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CompoundButton;

import com.lantatix.fineadscreensdk.OnBoardingManager;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.data.ContentsCategory;
import com.lantatix.fineadscreensdk.screen.ScreenContentsLoaderProvider;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.util.LogUtil;

import java.util.ArrayList;

/**
 * Contents page: which contents categories the lock screen shows, and the settings of the chosen
 * category (or of every selected one when no category is given).
 */
public class ContentsSettingFragment extends SettingFragmentBase {

    /**
     * Whether the page has anything to show without a given category: the category choice, or the
     * settings of a selected category's loader.
     */
    public static boolean hasItems(Context context) {
        // When the category choice is offered, the page has at least that section, whatever the
        // loaders provide.
        if (OnBoardingManager.getInstance(context).isSelectContents()) return true;
        ArrayList<String> selected = ConfigManager.getInstance(context).getSelectedContentsCategory();
        // With no saved selection there is no loader to ask, so nothing else can be shown.
        if (selected == null) return false;
        for (String categoryId : selected) {
            // A failing loader lookup is logged and only that category is skipped, so the
            // remaining selected categories are still checked.
            try {
                ScreenContentsLoader loader = new ScreenContentsLoaderProvider(context).getScreenContentsLoader(categoryId);
                // Only a non-empty settings list counts; a missing loader and a null or empty list
                // are treated alike.
                if (loader != null && loader.getContenstSetting() != null && !loader.getContenstSetting().isEmpty())
                    return true;
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
        return false;
    }

    @Override
    public String getTitle() {
        return getString("fassdk_setting_contents");
    }

    @Override
    public void onCreateItems() {
        final ConfigManager configManager = ConfigManager.getInstance(requireContext());
        ArrayList<ContentsCategory> categories = configManager.getContentsCategory();
        ArrayList<String> selected = configManager.getSelectedContentsCategory();
        // Every switch listener captures selectedList and updates it in place after each saved
        // change, so a later toggle starts from the latest selection; the empty fallback keeps
        // contains and addAll working when nothing is saved.
        final ArrayList<String> selectedList = selected != null ? selected : new ArrayList<String>();

        // The categories can be chosen only where the host app lets the user pick them (as the
        // onboarding's selection step does); other hosts always show their own category.
        if (TextUtils.isEmpty(category) && OnBoardingManager.getInstance(requireContext()).isSelectContents()) {
            addCategoryTitle(getString("fassdk_setting_contents_category"));
            if (categories != null) {
                for (final ContentsCategory contentsCategory : categories) {
                    addSwitchItem(contentsCategory.categoryName, contentsCategory.categoryGroupName,
                            selectedList.contains(contentsCategory.category), new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    // The change is built on a copy so a rejected change leaves
                                    // selectedList as it was; the contains check keeps a category
                                    // from being added twice.
                                    ArrayList<String> newList = new ArrayList<>(selectedList);
                                    if (isChecked) {
                                        if (!newList.contains(contentsCategory.category))
                                            newList.add(contentsCategory.category);
                                    } else {
                                        newList.remove(contentsCategory.category);
                                    }
                                    // At least one category stays selected.
                                    if (newList.isEmpty()) {
                                        // Example: with only A selected, unchecking A leaves an
                                        // empty list, so the switch is turned back on and nothing
                                        // is saved. setChecked re-fires this listener with true,
                                        // which saves the unchanged one-item list and refreshes.
                                        buttonView.setChecked(true);
                                        return;
                                    }
                                    // The selection is stored before the shared list, the owner
                                    // and the page are updated, so all of them see the saved
                                    // value.
                                    configManager.setSelectedContentsCategory(newList);
                                    selectedList.clear();
                                    selectedList.addAll(newList);
                                    if (owner != null) owner.onSettingChanged();
                                    refresh();
                                }
                            });
                }
            }
        }

        // Only the given category's settings are shown when one is set; otherwise every selected
        // category's settings are shown, in selection order.
        ArrayList<String> settingCategories = new ArrayList<>();
        if (!TextUtils.isEmpty(category))
            settingCategories.add(category);
        else
            settingCategories.addAll(selectedList);

        for (String categoryId : settingCategories) {
            try {
                ScreenContentsLoader loader = new ScreenContentsLoaderProvider(requireContext()).getScreenContentsLoader(categoryId);
                if (loader == null || loader.getContenstSetting() == null || loader.getContenstSetting().isEmpty())
                    continue;
                // The raw id is the title when the catalogue has no entry for it; if several
                // entries match, the last one wins.
                String name = categoryId;
                if (categories != null) {
                    for (ContentsCategory c : categories) {
                        if (categoryId.equals(c.category)) name = c.categoryName;
                    }
                }
                addCategoryTitle(name);
                addCustomSettingItems(loader.getContenstSetting());
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }
}
