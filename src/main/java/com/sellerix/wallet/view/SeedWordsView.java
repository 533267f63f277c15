package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;

import java.util.List;

/**
 * Seed words come with an accounts count, and errors arrive as a Throwable.
 */
public interface SeedWordsView extends LoadingView {

    /**
     * Displays seed words as a result
     */
    void showWords(List<String> words, int accountsNumber);

    /**
     * Displays error
     */
    void showError(Throwable caughtError);
}
