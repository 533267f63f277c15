/*
 * Adapts WebView browser-chrome events for the app: file chooser requests go to the callback
 * passed to the constructor, load progress goes to an optional listener, and the latest page title
 * and touch icon URL are kept in fields. The title is later read through getTitle, while the icon
 * bitmap and touch icon URL are also logged.
 */
package com.bun.presenter.webchrome

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.ConsoleMessage
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.sellerix.wallet.util.LogUtils

class WebChromeHandler(private val fileChooserCallback: (ValueCallback<Array<Uri>>) -> Boolean):
    WebChromeClient() {

    // The file picker is handled entirely by the supplied callback
    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // Short-circuiting keeps the callback from ever getting null; with no callback, false
        // tells WebView the chooser was not handled.
        return filePathCallback != null && fileChooserCallback(filePathCallback)
    }

    /**
     * While null, progress values (0 to 100) are simply dropped.
     */
    private var progressListener: ((Int) -> Unit)? = null

    private var logUtils: LogUtils = LogUtils.getInstance()

    /**
     * Passing null detaches the current listener.
     */
    fun setProgressListener(listener: ((Int) -> Unit)?) {
        progressListener = listener
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        progressListener?.invoke(newProgress)
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        return super.onConsoleMessage(consoleMessage)
    }

    // Remembers the last received page title
    override fun onReceivedTitle(view: WebView, title: String?) {
        super.onReceivedTitle(view, title)
        try {
            // A null title overwrites any earlier one.
            this.title = title
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onReceivedIcon(view: WebView, icon: Bitmap) {
        super.onReceivedIcon(view, icon)
        logUtils.i(icon)
    }

    override fun onReceivedTouchIconUrl(view: WebView, url: String, precomposed: Boolean) {
        super.onReceivedTouchIconUrl(view, url, precomposed)
        logUtils.i(url)
        this.touchIconUrl = url
    }

    /**
     * Returns null until the first title arrives, or when the latest title was null.
     */
    fun getTitle(): String? {
        return title
    }

    private var title: String? = null
    private var touchIconUrl: String? = null

}
