package com.bun.presenter.webchrome

import android.app.Activity
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.sellerix.wallet.util.Config

private const val HOST_NAME = "SOFAHost"

/** The web3 bridge of the dapp browser: lets the page at [address] read the wallet's account. */
class SofaHostWrapper(activity: Activity, private val webView: WebView, address: String) {

    init {
        webView.addJavascriptInterface(this, HOST_NAME)
    }

    /** The wallet's accounts as a JSON array (empty without a wallet). */
    @JavascriptInterface
    fun getAccounts(): String {
        val account = Config.getWalletAddress()
        return if (account.isEmpty()) "[]" else "[\"$account\"]"
    }

    fun release() {
        webView.removeJavascriptInterface(HOST_NAME)
    }
}
