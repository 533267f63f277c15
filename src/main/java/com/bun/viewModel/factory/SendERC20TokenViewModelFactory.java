/*
 * Builds SendERC20TokenViewModel instances for a ViewModelProvider, handing each one the ERCToken
 * given at construction.
 */
package com.bun.viewModel.factory;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.bun.model.network.token.ERCToken;
import com.bun.viewModel.SendERC20TokenViewModel;

public class SendERC20TokenViewModelFactory implements ViewModelProvider.Factory {

    private ERCToken token;

    public SendERC20TokenViewModelFactory(ERCToken token) {
        this.token = token;
    }

    public SendERC20TokenViewModel createSendERC20TokenViewModel(Class modelClass) {
        return new SendERC20TokenViewModel(token);
    }

    /**
     * Each call returns a new view model, whatever class is asked for. Every such model gets the
     * one token object passed to the constructor.
     */
    @SuppressWarnings("unchecked")
    @Override
    public ViewModel create(Class modelClass) {
        return createSendERC20TokenViewModel(modelClass);
    }
}
