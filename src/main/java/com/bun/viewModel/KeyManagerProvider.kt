/*
 * Supplies the KeyManager held by the BaseApplication instance. Each call reads it again, and this
 * object keeps no reference of its own.
 */
package com.bun.viewModel

import com.bun.manager.KeyManager
import com.sellerix.wallet.app.BaseApplication

internal object KeyManagerProvider : () -> KeyManager {

    override fun invoke(): KeyManager = createKeyManager()

    fun createKeyManager(): KeyManager {
        return BaseApplication.getInstance().keyManager
    }
}
