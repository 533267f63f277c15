/*
 * Builds WebViewViewModel instances for a ViewModelProvider from the url string given at
 * construction.
 */
package com.bun.viewModel.factory;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.bun.viewModel.WebViewViewModel;

public class WebViewViewModelFactory implements ViewModelProvider.Factory {

    private String url;

    public WebViewViewModelFactory(String url) {
        this.url = url;
    }

    public WebViewViewModel createWebViewViewModel(Class modelClass) {
        return new WebViewViewModel(url);
    }

    /**
     * Whatever class is requested, each call returns a new WebViewViewModel for the same url.
     */
    @SuppressWarnings("unchecked")
    @Override
    public ViewModel create(Class modelClass) {
        return createWebViewViewModel(modelClass);
    }
}
