/*
 * onCreate asks the subclass for its fragment once. If there is one, it applies the dark or light
 * theme from AppDatabase, inflates the settings layout by name, wires the header's back button and
 * title, and places the fragment in main_frame. Back presses go to that fragment first and reach
 * the activity only when the fragment does not consume them. Setup errors are logged, leaving
 * whatever part was already built.
 */
package com.lantatix.fineadscreensdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lantatix.fineadscreensdk.activity.fragment.BaseSettingFragment;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.db.AppDatabase;

/**
 * Base of the settings screens. A subclass that returns a fragment from getSettingFragment gets
 * the settings layout with that fragment in it; one that returns null builds its own content.
 */
public class BaseSettingActivity extends AppCompatActivity {

    public Context context;
    public ResourceLoader resourceLoader;
    public BaseSettingFragment settingFragment;

    /**
     * The single page this screen hosts, or null.
     */
    public BaseSettingFragment getSettingFragment() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        resourceLoader = ResourceLoader.createInstance(this);

        settingFragment = getSettingFragment();
        // Returning here skips the theme and layout, so a subclass without a fragment must call
        // setContentView itself.
        if (settingFragment == null)
            return;

        try {
            boolean darkTheme = AppDatabase.getDatabase(this).isDarkTheme();
            // The theme is set before setContentView so that the inflated views take its colours.
            setTheme(resourceLoader.style.get(darkTheme ? "FirstScreenTheme.DarkMode" : "FirstScreenTheme.LightMode"));
            setContentView(RManager.getLayout(this, "fassdk_activity_setting"));
            if (getSupportActionBar() != null)
                getSupportActionBar().hide();

            findViewById(resourceLoader.id.get("back")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // INVISIBLE still takes up the save button's space in the header.
            findViewById(resourceLoader.id.get("bt_save")).setVisibility(View.INVISIBLE);
            CharSequence title = getTitle();
            TextView tvTitle = findViewById(resourceLoader.id.get("tv_header_title"));
            if (tvTitle != null && title != null)
                tvTitle.setText(title);

            // After a recreation, the fragment manager has already restored the old fragment under
            // FRAGMENT_SETTING. So instead of a second one being added, the restored instance
            // replaces the fresh one from getSettingFragment, which keeps settingFragment pointed
            // at the fragment on screen.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(resourceLoader.id.get("main_frame"), settingFragment, "FRAGMENT_SETTING")
                        .commitAllowingStateLoss();
            } else {
                Fragment restored = getSupportFragmentManager().findFragmentByTag("FRAGMENT_SETTING");
                if (restored instanceof BaseSettingFragment)
                    settingFragment = (BaseSettingFragment) restored;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Hides the banner ad area of the screen, if the layout has one.
     */
    public void hideBanner() {
        try {
            View banner = findViewById(resourceLoader.id.get("fl_adview_banner"));
            if (banner != null)
                banner.setVisibility(View.GONE);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    public void onBackPressed() {
        // True from onBackButtonClick means the fragment handled the press itself.
        if (settingFragment != null && settingFragment.onBackButtonClick())
            return;
        super.onBackPressed();
    }
}
