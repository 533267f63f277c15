/*
 * Loading view that receives a CommonModel result, or message text to show.
 */
package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;
import com.sellerix.wallet.model.entry.CommonModel;

public interface ConfirmView extends LoadingView {
    void showCommonResult(CommonModel cm);
    void showMessage(String msg);
}
