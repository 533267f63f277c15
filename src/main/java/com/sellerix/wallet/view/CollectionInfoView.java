/*
 * Loading view that receives one CollectioninfoModel, or a message string to show.
 */
package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;
import com.sellerix.wallet.model.entry.CollectioninfoModel;

public interface CollectionInfoView extends LoadingView {
    void showCollectionInfo(CollectioninfoModel model);
    void showMessage(String msg);
}
