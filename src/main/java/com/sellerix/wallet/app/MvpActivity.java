/*
 * Adds a presenter lifecycle and a shared loading dialog to BaseMvpActivity. The presenter is
 * built in onCreate after the language is applied and detached in onDestroy. showLoading and
 * hideLoading reuse one dialog.
 */
package com.sellerix.wallet.app;

import android.os.Bundle;

import com.sellerix.wallet.widget.LoadingDialog;

/** A screen with a presenter (made by createPresenter, detached when the screen goes) and a loading dialog. */
public abstract class MvpActivity extends BaseMvpActivity {

    private BasePresenter presenter;
    private LoadingDialog loadingDialog;

    protected abstract BasePresenter createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    public void showLoading() {
        // Created on first use and reused afterwards.
        if (loadingDialog == null) loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity is destroyed, so no dialog stays attached to a dead
        // window.
        hideLoading();
        if (presenter != null) presenter.detachView();
        super.onDestroy();
    }
}
