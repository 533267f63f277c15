package com.sellerix.wallet.app;

/** A view that shows a loading state while its presenter works. */
public interface LoadingView {
    /**
     * MvpFragment has public methods with these signatures, so a subclass of it that implements
     * this interface needs none of its own.
     */
    void showLoading();

    void hideLoading();
}
