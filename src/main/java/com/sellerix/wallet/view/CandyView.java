/*
 * Loading view that receives a CandyModel, and CommonModel results paired with the int position of
 * the list row.
 */
package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;
import com.sellerix.wallet.model.entry.CandyModel;
import com.sellerix.wallet.model.entry.CommonModel;

public interface CandyView extends LoadingView {
    void showCandy(CandyModel info);
    void showCandyResult(CommonModel model, int position);
    void showError(String msg);

}
