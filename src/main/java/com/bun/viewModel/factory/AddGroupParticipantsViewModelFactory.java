/*
 * Builds AddGroupParticipantsViewModel instances for a ViewModelProvider from the group id given
 * at construction.
 */
package com.bun.viewModel.factory;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.bun.viewModel.AddGroupParticipantsViewModel;

public class AddGroupParticipantsViewModelFactory implements ViewModelProvider.Factory {

    private String groupId;

    public AddGroupParticipantsViewModelFactory(String groupId) {
        this.groupId = groupId;
    }

    public AddGroupParticipantsViewModel createAddGroupParticipantsViewModel(Class modelClass) {
        return new AddGroupParticipantsViewModel(groupId);
    }

    /**
     * The provider calls this when its store has no model for the key. Whatever class it asks for,
     * it gets a new view model for the same group id.
     */
    @SuppressWarnings("unchecked")
    @Override
    public ViewModel create(Class modelClass) {
        return createAddGroupParticipantsViewModel(modelClass);
    }
}
