/*
 * Resolves a SettingsManager by reading contractManager from the BaseApplication instance on every
 * call. This object caches nothing.
 */
package com.bun.viewModel

import com.bun.manager.SettingsManager
import com.sellerix.wallet.app.BaseApplication

internal object SettingsManagerProvider : () -> SettingsManager {

    override fun invoke(): SettingsManager = createSettingsManager()

    fun createSettingsManager(): SettingsManager {
        return BaseApplication.getInstance().contractManager
    }
}
