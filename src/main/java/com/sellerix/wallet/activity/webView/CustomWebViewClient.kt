/*
 * Four optional callbacks are set from outside, each invoked from one WebView hook and doing
 * nothing while unset. shouldOverrideUrlLoading always returns true, so the WebView never
 * navigates by itself. http and https links go to the url listener. Any other scheme is opened
 * with ACTION_VIEW, and a missing handler is only logged.
 */
package com.sellerix.wallet.activity.webView

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * WebViewClient of the in-app browser: web links are handed to the url listener (the screen loads them itself),
 * other schemes go to the app that handles them; page start, first paint and finish are reported.
 */
class CustomWebViewClient(private val context: Context) : WebViewClient() {

    private var updateToolbarAction: (() -> Unit)? = null
    private var urlTitleListener: ((String) -> Unit)? = null
    private var closeListener: (() -> Unit)? = null
    private var pageFinishedListener: ((String) -> Unit)? = null

    fun setUpdateToolbarAction(action: () -> Unit) {
        updateToolbarAction = action
    }

    fun setUrlTitleListener(listener: (String) -> Unit) {
        urlTitleListener = listener
    }

    fun setCloseListener(listener: () -> Unit) {
        closeListener = listener
    }

    fun setPageFinishedListener(listener: (String) -> Unit) {
        pageFinishedListener = listener
    }

    @Suppress("OverridingDeprecatedMember")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            urlTitleListener?.invoke(url)
        } else {
            try {
                // NEW_TASK is required when the context is not an Activity.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
        // Returning true cancels the WebView's own load for both branches.
        return true
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        updateToolbarAction?.invoke()
    }

    override fun onPageCommitVisible(view: WebView, url: String) {
        super.onPageCommitVisible(view, url)
        // Runs when the new page's content is first about to be drawn, before loading finishes.
        closeListener?.invoke()
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        // Called with the final url once the page has finished loading.
        pageFinishedListener?.invoke(url)
    }
}
