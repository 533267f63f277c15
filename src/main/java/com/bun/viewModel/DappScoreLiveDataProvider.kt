/*
 * A function object that supplies LiveData for DappScoreModel. invoke forwards to
 * createDappScoreLiveData, so each call returns a new MutableLiveData with no value set yet.
 */
package com.bun.viewModel

import android.arch.lifecycle.MutableLiveData
import com.sellerix.wallet.model.entry.DappScoreModel

internal object DappScoreLiveDataProvider : () -> MutableLiveData<DappScoreModel> {

    override fun invoke(): MutableLiveData<DappScoreModel> = createDappScoreLiveData()

    fun createDappScoreLiveData(): MutableLiveData<DappScoreModel> {
        return MutableLiveData()
    }
}
