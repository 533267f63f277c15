/*
 * Loading view that receives a CommonModel result or a plain message string.
 */
package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;
import com.sellerix.wallet.model.entry.CommonModel;

public interface SimpleResultView extends LoadingView {
    void showCommonResult(CommonModel commonModel);

    void showMessage(String msg);
}
