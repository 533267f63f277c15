/*
 * A Func1 that turns each Balance into an Observable by converting getBalanceWithLocalBalance()
 * with toObservable(). Because it returns an Observable, it fits flatMap-style steps.
 */
package com.bun.viewModel

import com.bun.model.network.Balance
import rx.Observable
import rx.functions.Func1

internal object LocalBalanceMapper : Func1<Balance, Observable<Balance>> {
    override fun call(balance: Balance): Observable<Balance> {
        return toLocalBalance(balance)
    }

    fun toLocalBalance(balance: Balance): Observable<Balance> {
        return balance.getBalanceWithLocalBalance().toObservable()
    }
}
