package com.bun.viewModel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

/** The in-app browser's state: the page address, starting with [url] and following the links the user opens. */
class WebViewViewModel(private val url: String) : ViewModel() {

    /** The address of the page to show; CommonWebViewActivity loads [getAddress] whenever it changes. */
    val title = MutableLiveData<String>()

    fun getAddress(): String {
        val address = title.value ?: url
        return if (address.contains("://")) address else "http://$address"
    }

    /** Called as a page loads; the browser screen has no toolbar text to refresh. */
    fun updateToolbar() {}
}
