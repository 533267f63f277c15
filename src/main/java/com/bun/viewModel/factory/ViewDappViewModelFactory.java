/*
 * Builds ViewDappViewModel instances for a ViewModelProvider from the Intent given at
 * construction.
 */
package com.bun.viewModel.factory;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;

import com.bun.viewModel.ViewDappViewModel;

public class ViewDappViewModelFactory implements ViewModelProvider.Factory {

    private Intent intent;

    public ViewDappViewModelFactory(Intent intent) {
        this.intent = intent;
    }

    public ViewDappViewModel createViewDappViewModel(Class modelClass) {
        return new ViewDappViewModel(intent);
    }

    /**
     * Whatever class the provider asks for, each call returns a new ViewDappViewModel wrapping
     * that same Intent.
     */
    @SuppressWarnings("unchecked")
    @Override
    public ViewModel create(Class modelClass) {
        return createViewDappViewModel(modelClass);
    }
}
