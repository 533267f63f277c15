/*
 * A predicate for RxJava filter steps. It returns true for any non-null Balance and false for
 * null, so null balances are dropped.
 */
package com.bun.viewModel

import com.bun.model.network.Balance
import rx.functions.Func1

internal object NonNullBalanceFilter : Func1<Balance?, Boolean> {
    override fun call(balance: Balance?): Boolean {
        return hasBalance(balance)
    }

    fun hasBalance(balance: Balance?): Boolean {
        return balance != null
    }
}
