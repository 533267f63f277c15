/*
 * Loading view that adds no methods of its own to LoadingView.
 */
package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;

public interface MarkerView extends LoadingView {
}
