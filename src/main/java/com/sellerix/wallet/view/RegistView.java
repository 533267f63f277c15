/*
 * Loading view with separate CommonModel callbacks for a general result and a send-code result,
 * plus a RegistModel and message text.
 */
package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;
import com.sellerix.wallet.model.entry.CommonModel;
import com.sellerix.wallet.model.entry.RegistModel;

public interface RegistView extends LoadingView {
    void showCommonResult(CommonModel cm);
    void showRegist(RegistModel rm);
    void showMessage(String msg);

    void showSendCodeResult(CommonModel commonModel);
}
