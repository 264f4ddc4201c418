/*
 * A screen that shows FineADGameFragment, built with a fresh FineADGameConfig, as its whole
 * content. It closes when the action bar's home button is pressed, and startActivity can be called
 * from any context.
 */
package com.lantatix.finead.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.lantatix.finead.data.FineADGameConfig;
import com.lantatix.finead.fragment.FineADGameFragment;

/**
 * The mini-game list screen (the notification bar's game button): hosts FineADGameFragment with its
 * own toolbar and a back arrow.
 */
public class FineADGameActivity extends AppCompatActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, FineADGameActivity.class);
        // The new-task flag lets callers that are not Activities start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the earlier fragment, so adding one only on
        // a fresh start avoids stacking a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new FineADGameFragment(new FineADGameConfig(), true))
                    .commitNow();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home is the action bar's up arrow; finishing returns to whatever screen lies below.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
