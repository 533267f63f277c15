/*
 * Loading view that receives an AreaModel of areas, or a message string.
 */
package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;
import com.sellerix.wallet.model.entry.AreaModel;

public interface AreaView extends LoadingView {
    void showAreas(AreaModel model);
    void showMessage(String msg);
}
