package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;

public interface ImportView extends LoadingView {
    /** 1 = the phrase is a valid BIP39 phrase, 0 = it is not. */
    void onImportResult(int result);

    void onImportSuccess();

    void onImportError();
}
