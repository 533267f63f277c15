/*
 * Callbacks through which a view is handed a CommonModel result or a message string.
 */
package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;
import com.sellerix.wallet.model.entry.CommonModel;

/**
 * 动作结果view
 */
public interface ActionResultView extends LoadingView {
    void showCommonResult(CommonModel commonModel);

    void showMessage(String msg);
}
