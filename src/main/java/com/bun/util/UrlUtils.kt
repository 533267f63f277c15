package com.bun.util

import android.util.Patterns

object UrlUtils {
    /** A web address as typed in the dapp search, with or without its scheme. */
    @JvmStatic
    fun isUrl(text: String) = Patterns.WEB_URL.matcher(text.trim()).matches()
}
