/*
 * A Func1 predicate over OutgoingPaymentResult. hasPaymentResult returns true only when the result
 * is non-null, which lets a filter step drop null results.
 */
package com.bun.viewModel

import com.bun.model.local.OutgoingPaymentResult
import rx.functions.Func1

internal object NonNullPaymentResultFilter : Func1<OutgoingPaymentResult?, Boolean> {
    override fun call(result: OutgoingPaymentResult?): Boolean {
        return hasPaymentResult(result)
    }

    fun hasPaymentResult(result: OutgoingPaymentResult?): Boolean {
        return result != null
    }
}
