package com.bun.viewModel

import android.arch.lifecycle.ViewModel
import com.bun.model.network.token.Token

/** Built by ViewTokenViewModelFactory; holds its constructor argument. */
class ViewTokenViewModel(private val token: Token) : ViewModel()
