/*
 * Loading view that is handed a single true or false status.
 */
package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;

public interface BooleanView extends LoadingView {
    void showStatus(boolean status);

}
