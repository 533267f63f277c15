package com.bun.viewModel

import android.arch.lifecycle.ViewModel

/** Built by ViewERC721TokensViewModelFactory; holds its constructor argument. */
class ViewERC721TokensViewModel(private val contractAddress: String) : ViewModel()
