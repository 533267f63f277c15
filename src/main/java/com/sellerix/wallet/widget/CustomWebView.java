/*
 * A WebView that turns WebViewClient page events into calls on one optional OnLoadWebListener, and
 * exposes a JavaScript bridge object named buntoyandroid. Each page event fans out to several
 * listener methods. All of them have empty defaults, so a screen overrides only the ones it needs.
 * Bridge calls arrive on a WebView background thread and are posted to the UI thread before the
 * listener is read.
 */
package com.sellerix.wallet.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView for the app's own pages (candy, collectibles): reports page start, finish and errors to an
 * {@link OnLoadWebListener}, and lets the page ask, through the "buntoyandroid" JS bridge, to open an address
 * or the login screen.
 */
public class CustomWebView extends WebView {

    private OnLoadWebListener listener;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // JavaScript has to be on for the pages and the bridge to run, and DOM storage lets the
        // pages use localStorage.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new JsBridge(), "buntoyandroid");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener == null) return;
                listener.onLoadStarted();
                listener.onPageStarted(url);
                listener.onShowProgress();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener == null) return;
                listener.onLoadFinished();
                listener.onPageFinished();
                listener.onHideProgress();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures are reported, so an image or script that fails inside a
                // page does not mark the whole page as failed.
                if (listener == null || !request.isForMainFrame()) return;
                listener.onLoadError();
                listener.onReceivedError();
                listener.onHideProgress();
            }
        });
    }

    public void setOnLoadWebListener(OnLoadWebListener listener) {
        this.listener = listener;
    }

    /** The screenshot of the page has been saved: show the page afresh. */
    public void onScreenShotTaken() {
        reload();
    }

    public void refreshContent() {
        reload();
    }

    private class JsBridge {
        @JavascriptInterface
        public void openAddress(String address) {
            post(() -> {
                if (listener != null) listener.openAddress(address);
            });
        }

        @JavascriptInterface
        public void openLogin() {
            post(() -> {
                if (listener != null) listener.openLogin();
            });
        }
    }

    /** Screens implement the callbacks they need. */
    public interface OnLoadWebListener {
        default void onLoadStarted() {}

        default void onLoadFinished() {}

        default void onLoadError() {}

        default void openAddress(String address) {}

        default void openLogin() {}

        default void onPageStarted(String url) {}

        default void onShowProgress() {}

        default void onPageFinished() {}

        default void onReceivedError() {}

        default void onHideProgress() {}
    }
}
