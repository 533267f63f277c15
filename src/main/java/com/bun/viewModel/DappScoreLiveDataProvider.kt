package com.bun.viewModel

import android.arch.lifecycle.MutableLiveData as k
import com.sellerix.wallet.model.entry.DappScoreModel

internal object DappScoreLiveDataProvider : () -> k<DappScoreModel> {

    override fun invoke(): k<DappScoreModel> = createDappScoreLiveData()

    fun createDappScoreLiveData(): k<DappScoreModel> {
        return k()
    }
}
