/*
 * Supplies a TransactionManager2 by reading accountManager from the BaseApplication instance on
 * each call. invoke forwards to createTransactionManager, so both return the same object.
 */
package com.bun.viewModel

import com.bun.manager.TransactionManager2
import com.sellerix.wallet.app.BaseApplication

internal object TransactionManagerProvider : () -> TransactionManager2 {

    override fun invoke(): TransactionManager2 = createTransactionManager()

    fun createTransactionManager(): TransactionManager2 {
        return BaseApplication.getInstance().accountManager
    }
}
