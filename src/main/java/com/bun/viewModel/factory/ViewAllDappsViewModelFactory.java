/*
 * Builds ViewAllDappsViewModel instances for a ViewModelProvider from the Intent given at
 * construction.
 */
package com.bun.viewModel.factory;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;

import com.bun.viewModel.ViewAllDappsViewModel;

public class ViewAllDappsViewModelFactory implements ViewModelProvider.Factory {

    private Intent intent;

    public ViewAllDappsViewModelFactory(Intent intent) {
        this.intent = intent;
    }

    public ViewAllDappsViewModel createViewAllDappsViewModel(Class modelClass) {
        return new ViewAllDappsViewModel(intent);
    }

    /**
     * Each call builds a new view model around the same Intent object, whatever class the provider
     * asks for.
     */
    @SuppressWarnings("unchecked")
    @Override
    public ViewModel create(Class modelClass) {
        return createViewAllDappsViewModel(modelClass);
    }
}
