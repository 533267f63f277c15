package com.bun.viewModel

import android.arch.lifecycle.ViewModel

/** Built by AddGroupParticipantsViewModelFactory; holds its constructor argument. */
class AddGroupParticipantsViewModel(private val groupId: String) : ViewModel()
