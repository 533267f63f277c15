/*
 * One callback hands the screen its history as a list of URL strings.
 */
package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;

import java.util.List;

public interface HistoryView extends LoadingView {
    void showHistory(List<String> urls);
}
