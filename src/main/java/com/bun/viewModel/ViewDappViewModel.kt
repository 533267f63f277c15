package com.bun.viewModel

import android.arch.lifecycle.ViewModel
import android.content.Intent

/** Built by ViewDappViewModelFactory; holds its constructor argument. */
class ViewDappViewModel(private val intent: Intent) : ViewModel()
