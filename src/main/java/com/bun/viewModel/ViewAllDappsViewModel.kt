package com.bun.viewModel

import android.arch.lifecycle.ViewModel
import android.content.Intent

/** Built by ViewAllDappsViewModelFactory; holds its constructor argument. */
class ViewAllDappsViewModel(private val intent: Intent) : ViewModel()
