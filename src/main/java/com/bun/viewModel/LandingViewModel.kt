/*
 * loadData either signals close at once when a wallet address is already stored, or builds and
 * saves a wallet off the main thread. It reports the outcome through the holders: loading, a toast
 * resource, an error message, a navigation signal, and closeEvent false on failure. onCleared
 * clears the subscriptions, dropping a result still pending.
 */
package com.bun.viewModel

import android.arch.lifecycle.ViewModel
import com.sellerix.wallet.R
import com.sellerix.wallet.util.Config
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/** The free wallet: [loadData] creates an ETH wallet from a new phrase and makes it the current one. */
class LandingViewModel : ViewModel() {

    val loading by lazy(BooleanHolderProvider)
    val toast by lazy(IntegerHolderProvider)
    val message by lazy(StringHolderProvider)
    val navigateToMain by lazy(UnitHolderProvider)
    val closeEvent by lazy(BooleanHolderProvider)

    private val keyManager by lazy(KeyManagerProvider)
    private val subscriptions by lazy(SubscriptionsProvider)

    fun loadData() {
        if (Config.getWalletAddress().isNotEmpty()) {
            closeEvent.value = true
            return
        }
        loading.value = true
        // Phrase creation and saving run together on the io scheduler. Their result is delivered
        // on the main thread, where the holders are set.
        subscriptions.add(Single.fromCallable { keyManager.saveEthWallet(keyManager.createMnemonic(), 0) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loading.value = false
                    toast.value = R.string.success
                    navigateToMain.value = Unit
                }, {
                    loading.value = false
                    message.value = it.toString()
                    toast.value = R.string.create_error
                    closeEvent.value = false
                }))
    }

    override fun onCleared() {
        subscriptions.clear()
    }
}
