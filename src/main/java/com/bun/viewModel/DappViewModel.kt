package com.bun.viewModel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.bun.model.network.dapp.Dapp

/** The dapps the browser's search list offers. */
class DappViewModel : ViewModel() {
    val dapps = MutableLiveData<List<Dapp>>()
}
