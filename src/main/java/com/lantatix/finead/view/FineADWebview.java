/*
 * Loads HTML markup into the WebView with JavaScript on and scroll bars off. It installs a client
 * that hands every URL the page tries to open to CommonUtil.goLandingURL and reports it to the
 * listener as a click of the loader's ad.
 */
package com.lantatix.finead.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantatix.common.util.CommonUtil;
import com.lantatix.finead.FineADListener;
import com.lantatix.finead.loader.FineADLoader;

/**
 * Shows an HTML ad (e.g. a bid's markup). A link the ad opens goes to the browser and counts as a
 * click of the loader's ad.
 */
public class FineADWebview extends WebView {

    public FineADWebview(Context context) {
        super(context);
    }

    public FineADWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void loadAD(final FineADLoader loader, String html, final FineADListener listener) {
        getSettings().setJavaScriptEnabled(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // Both overloads are kept: the request-based one serves newer platform levels and the
        // String one older ones, and both end in openLanding.
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return openLanding(request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openLanding(url);
            }

            private boolean openLanding(String url) {
                CommonUtil.goLandingURL(getContext(), url);
                if (listener != null) listener.onADClicked(loader);
                // Returning true stops the WebView from loading the URL itself, so the ad stays on
                // screen while the landing page opens elsewhere.
                return true;
            }
        });
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
