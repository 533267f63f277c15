package com.bun.util.log

import com.sellerix.wallet.util.LogUtils

/** The com.bun code's log, written to the app's LogUtils. */
object Log2 {
    @JvmStatic
    fun error(message: String) = LogUtils.getInstance().e(message)
}
