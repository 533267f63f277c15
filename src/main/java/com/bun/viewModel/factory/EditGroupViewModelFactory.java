/*
 * Builds EditGroupViewModel instances for a ViewModelProvider from the group id given at
 * construction.
 */
package com.bun.viewModel.factory;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.bun.viewModel.EditGroupViewModel;

public class EditGroupViewModelFactory implements ViewModelProvider.Factory {

    private String groupId;

    public EditGroupViewModelFactory(String groupId) {
        this.groupId = groupId;
    }

    public EditGroupViewModel createEditGroupViewModel(Class modelClass) {
        return new EditGroupViewModel(groupId);
    }

    /**
     * Whatever class the provider asks for, each call returns a new EditGroupViewModel for that
     * same group id.
     */
    @SuppressWarnings("unchecked")
    @Override
    public ViewModel create(Class modelClass) {
        return createEditGroupViewModel(modelClass);
    }
}
