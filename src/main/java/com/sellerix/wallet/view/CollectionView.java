/*
 * Loading view with two result callbacks, one for a BaseModel wrapping CollectionNewModel data and
 * one for a single CollectionModel, plus an error message callback.
 */
package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;
import com.sellerix.wallet.model.entry.BaseModel;
import com.sellerix.wallet.model.entry.CollectionModel;
import com.sellerix.wallet.model.entry.CollectionNewModel;

public interface CollectionView extends LoadingView {
    void showCollections(BaseModel<CollectionNewModel> model);
    void showCollection(CollectionModel model);
    void showError(String msg);
}
