/*
 * Loading view that receives the transaction entries nested as TxsBean inside an
 * LtcTransactionModel response.
 */
package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;
import com.sellerix.wallet.model.entry.LtcTransactionModel;

import java.util.List;

public interface LtcTransactionView extends LoadingView {
    void showTransactions(List<LtcTransactionModel.DataBean.TxsBean> list);
}
