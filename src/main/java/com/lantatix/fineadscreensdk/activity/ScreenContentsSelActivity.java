/*
 * Builds one check box per category that ConfigManager knows, pre-checked for the ones already
 * selected. onClickOK maps the checked boxes back to category keys by position, because box i was
 * added for categories.get(i). After saving, it starts a database check through
 * ScreenContentsManager and returns RESULT_OK to the caller.
 */
package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.config.ScreenContentsManager;
import com.lantatix.fineadscreensdk.data.ContentsCategory;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.db.AppDatabase;
import com.ralvarel.english.util.ScreenPreference;

import java.util.ArrayList;

/**
 * Onboarding step that lets the user pick the contents categories of the lock screen. OK stores
 * the choice and marks the step done; back leaves it for the next start.
 */
public class ScreenContentsSelActivity extends BaseActivity2 {

    /**
     * Filled in the same order as categories; onClickOK relies on that index pairing.
     */
    public final ArrayList<CheckBox> checkBoxes = new ArrayList<>();
    /**
     * Stays an empty list when ConfigManager returns null, so the loops below then run zero times.
     */
    public ArrayList<ContentsCategory> categories = new ArrayList<>();

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ScreenContentsSelActivity.class);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean darkTheme = AppDatabase.getDatabase(this).isDarkTheme();
        // setTheme comes before setContentView, so the inflated layout takes the dark or light
        // style.
        setTheme(resourceLoader.style.get(darkTheme ? "FirstScreenTheme.DarkMode" : "FirstScreenTheme.LightMode"));
        setContentView(resourceLoader.inflateLayout(this, "fassdk_activity_contents_select"));

        LinearLayout list = findViewById(resourceLoader.id.get("ll_list"));
        try {
            ConfigManager configManager = ConfigManager.getInstance(this);
            ArrayList<ContentsCategory> all = configManager.getContentsCategory();
            if (all != null) categories = all;
            ArrayList<String> selected = configManager.getSelectedContentsCategory();
            for (ContentsCategory category : categories) {
                CheckBox checkBox = new CheckBox(this);
                checkBox.setText(category.categoryName);
                // A box starts checked only when the stored selection holds this category's key. A
                // null selection leaves every box unchecked.
                checkBox.setChecked(selected != null && selected.contains(category.category));
                checkBox.setMinHeight(resourceLoader.getDimension("fassdk_setting_item_height"));
                list.addView(checkBox);
                checkBoxes.add(checkBox);
            }
        } catch (Exception e) {
            // An error while building stops adding boxes. The boxes already added stay paired with
            // the first categories by index.
            LogUtil.printStackTrace(e);
        }

        findViewById(resourceLoader.id.get("bt_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOK();
            }
        });
    }

    public void onClickOK() {
        ArrayList<String> selected = new ArrayList<>();
        for (int i = 0; i < checkBoxes.size(); i++) {
            if (checkBoxes.get(i).isChecked())
                selected.add(categories.get(i).category);
        }
        // Having nothing checked is refused with a toast only when there were categories to choose
        // from. With none offered, the empty list is saved and the step still completes.
        if (selected.isEmpty() && !categories.isEmpty()) {
            Toast.makeText(this, resourceLoader.getString("fassdk_contents_select_empty"), Toast.LENGTH_SHORT).show();
            return;
        }
        ConfigManager.getInstance(this).setSelectedContentsCategory(selected);
        // The selected categories that come with a contents database fetch it now.
        ScreenContentsManager.getInstance(getApplicationContext()).doCheckAndUpdateDB(null);
        ScreenPreference.getInstance(this).setSelectScreenContents(true);
        // RESULT_OK tells a caller that started this screen for a result that the selection was
        // saved.
        setResult(RESULT_OK);
        finish();
    }
}
