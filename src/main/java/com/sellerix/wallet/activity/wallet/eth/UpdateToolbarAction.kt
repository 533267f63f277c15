/*
 * Wraps a view model so that calling this object as a no-argument function refreshes the model's
 * toolbar.
 */
package com.sellerix.wallet.activity.wallet.eth

import com.bun.viewModel.WebViewViewModel

// Callable reference to WebViewViewModel::updateToolbar
internal class UpdateToolbarAction(private val model: WebViewViewModel) : () -> Unit {
    override fun invoke() = updateToolbar()

    fun updateToolbar() = model.updateToolbar()

}
