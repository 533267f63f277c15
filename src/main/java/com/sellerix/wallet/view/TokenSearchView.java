/*
 * Loading view for token lookup that gets a BaseModel of TokenModel entries, a TokenSearchModel
 * result, an already-added notice, error text, and whether an add succeeded.
 */
package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;
import com.sellerix.wallet.model.entry.BaseModel;
import com.sellerix.wallet.model.entry.TokenModel;
import com.sellerix.wallet.model.entry.TokenSearchModel;

public interface TokenSearchView extends LoadingView {

    void showTokens(BaseModel<TokenModel> data);

    /**
     * 返回查询的数据
     * @param data
     */
    void showTokenSearch(TokenSearchModel data);
    void showAlreadyAdded();
    void showError(String error);
    void showAddResult(boolean added);
}
