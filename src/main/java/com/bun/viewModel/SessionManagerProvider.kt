/*
 * Returns the walletManager property of the BaseApplication instance, typed as SessionManager,
 * each time invoke or createSessionManager runs.
 */
package com.bun.viewModel

import com.bun.manager.SessionManager
import com.sellerix.wallet.app.BaseApplication

internal object SessionManagerProvider : () -> SessionManager {

    override fun invoke(): SessionManager = createSessionManager()

    fun createSessionManager(): SessionManager {
        return BaseApplication.getInstance().walletManager
    }
}
