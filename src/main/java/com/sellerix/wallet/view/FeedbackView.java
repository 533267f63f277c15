/*
 * Plain view, not a loading view, that shows messages and toggles its enabled state.
 */
package com.sellerix.wallet.view;

public interface FeedbackView  {

    void showMessage(String msg);

    void setEnabled(boolean enabled);

}
