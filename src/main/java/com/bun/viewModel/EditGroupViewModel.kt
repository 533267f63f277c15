package com.bun.viewModel

import android.arch.lifecycle.ViewModel

/** Built by EditGroupViewModelFactory; holds its constructor argument. */
class EditGroupViewModel(private val groupId: String) : ViewModel()
