/*
 * Loading view that is handed a single string result to display.
 */
package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;

public interface StringView extends LoadingView {
    void showResult(String data);

}
