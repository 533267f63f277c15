package com.bun.viewModel

import android.arch.lifecycle.MutableLiveData as k
import com.sellerix.wallet.model.entry.OpenSourceModel

internal object OpenSourceLiveDataProvider : () -> k<OpenSourceModel> {

    override fun invoke(): k<OpenSourceModel> = createOpenSourceLiveData()

    fun createOpenSourceLiveData(): k<OpenSourceModel> {
        return k()
    }
}
