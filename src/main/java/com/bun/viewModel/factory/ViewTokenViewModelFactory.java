/*
 * Builds ViewTokenViewModel instances for a ViewModelProvider from the Token given at
 * construction.
 */
package com.bun.viewModel.factory;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.bun.model.network.token.Token;
import com.bun.viewModel.ViewTokenViewModel;

public class ViewTokenViewModelFactory implements ViewModelProvider.Factory {

    private Token token;

    public ViewTokenViewModelFactory(Token token) {
        this.token = token;
    }

    public ViewTokenViewModel createViewTokenViewModel(Class modelClass) {
        return new ViewTokenViewModel(token);
    }

    /**
     * Whatever class the provider asks for, each call returns a new view model sharing that one
     * Token object.
     */
    @SuppressWarnings("unchecked")
    @Override
    public ViewModel create(Class modelClass) {
        return createViewTokenViewModel(modelClass);
    }
}
