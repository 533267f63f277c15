/*
 * Loading view that receives a list of BCHUnspentModel entries, or a message string to show.
 */
package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;
import com.sellerix.wallet.model.entry.BCHUnspentModel;

import java.util.List;

public interface BchUnspentView extends LoadingView {
    void showUnspent(List<BCHUnspentModel> model);
    void showMessage(String msg);
}
