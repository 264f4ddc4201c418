/*
 * Opens a mini game in a full-screen WebView. startActivity packs the game and its config as
 * Serializable extras, and onCreate reads them back. onCreate gives up when there is no game url,
 * appends the user id as a query parameter when one is set, and loads the page with JavaScript and
 * DOM storage on. Back steps through the page history before leaving, and onDestroy releases the
 * WebView.
 */
package com.lantatix.finead.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantatix.finead.data.FineADGame;
import com.lantatix.finead.data.FineADGameConfig;

/**
 * Plays a mini game: opens the game's page (for the configured user) in a full-screen web view.
 */
public class FineADGameLauncherActivity extends Activity {
    public static final String EXTRA_GAME = "EXTRA_GAME";
    public static final String EXTRA_GAME_CONFIG = "EXTRA_GAME_CONFIG";

    private WebView webView;

    public static void startActivity(Context context, FineADGame game, FineADGameConfig config) {
        Intent intent = new Intent(context, FineADGameLauncherActivity.class);
        intent.putExtra(EXTRA_GAME, game);
        intent.putExtra(EXTRA_GAME_CONFIG, config);
        // An Activity context starts the screen in the current task; any other context needs a new
        // task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FineADGame game = (FineADGame) getIntent().getSerializableExtra(EXTRA_GAME);
        FineADGameConfig config = (FineADGameConfig) getIntent().getSerializableExtra(EXTRA_GAME_CONFIG);
        // Without a game or its url nothing can load, so the screen closes at once and webView
        // stays null.
        if (game == null || TextUtils.isEmpty(game.getUrl())) {
            finish();
            return;
        }
        setTitle(game.getName());

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With a WebViewClient set, links the page follows load inside this WebView rather than in
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        Uri.Builder url = Uri.parse(game.getUrl()).buildUpon();
        if (config != null && !TextUtils.isEmpty(config.getUserID())) {
            // Added as one more parameter alongside any the game url already carries.
            url.appendQueryParameter("user_id", config.getUserID());
        }
        webView.loadUrl(url.build().toString());
    }

    @Override
    public void onBackPressed() {
        // Goes back one page while history exists; only then does back leave the screen.
        if (webView != null && webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // webView is null when onCreate finished early.
        if (webView != null) webView.destroy();
        super.onDestroy();
    }
}
