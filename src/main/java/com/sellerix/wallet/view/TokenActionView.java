/*
 * Loading view that is told to refresh its list, or shown error or message text.
 */
package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;

public interface TokenActionView extends LoadingView {

    void refreshList();

    void showError(String msg);

    void showMessage(String msg);

}
