/*
 * A function object that supplies LiveData for OpenSourceModel. invoke forwards to
 * createOpenSourceLiveData, so each call returns a new MutableLiveData with no value set yet.
 */
package com.bun.viewModel

import android.arch.lifecycle.MutableLiveData
import com.sellerix.wallet.model.entry.OpenSourceModel

internal object OpenSourceLiveDataProvider : () -> MutableLiveData<OpenSourceModel> {

    override fun invoke(): MutableLiveData<OpenSourceModel> = createOpenSourceLiveData()

    fun createOpenSourceLiveData(): MutableLiveData<OpenSourceModel> {
        return MutableLiveData()
    }
}
