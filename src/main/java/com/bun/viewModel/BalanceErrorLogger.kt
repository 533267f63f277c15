/*
 * An RxJava error callback that logs a failed balance fetch to Log2, including the throwable's
 * string form.
 */
package com.bun.viewModel

import com.bun.util.log.Log2
import rx.functions.Action1

internal object BalanceErrorLogger : Action1<Throwable> {
    override fun call(e: Throwable) {
        logError(e)
    }

    fun logError(e: Throwable) {
        Log2.error("Error while fetching balance $e")
    }
}
