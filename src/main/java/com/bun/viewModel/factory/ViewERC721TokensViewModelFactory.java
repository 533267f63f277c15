/*
 * Builds ViewERC721TokensViewModel instances for a ViewModelProvider from the contract address
 * string given at construction.
 */
package com.bun.viewModel.factory;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.bun.viewModel.ViewERC721TokensViewModel;

public class ViewERC721TokensViewModelFactory implements ViewModelProvider.Factory {

    private String contractAddress;

    public ViewERC721TokensViewModelFactory(String contractAddress) {
        this.contractAddress = contractAddress;
    }

    public ViewERC721TokensViewModel createViewERC721TokensViewModel(Class modelClass) {
        return new ViewERC721TokensViewModel(contractAddress);
    }

    /**
     * Whatever class the provider asks for, each call returns a new view model for that same
     * contract address.
     */
    @SuppressWarnings("unchecked")
    @Override
    public ViewModel create(Class modelClass) {
        return createViewERC721TokensViewModel(modelClass);
    }
}
