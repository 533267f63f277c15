package com.bun.viewModel

import android.arch.lifecycle.ViewModel
import com.bun.model.network.token.ERCToken

/** Built by SendERC20TokenViewModelFactory; holds its constructor argument. */
class SendERC20TokenViewModel(private val token: ERCToken) : ViewModel()
