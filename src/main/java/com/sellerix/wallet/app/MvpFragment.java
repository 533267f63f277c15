package com.sellerix.wallet.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.sellerix.wallet.widget.LoadingDialog;

/**
 * A fragment with a presenter, made by createPresenter in onCreate (before the views) and detached when
 * the fragment goes, and a loading dialog.
 */
public abstract class MvpFragment extends Fragment {

    private BasePresenter presenter;
    private LoadingDialog loadingDialog;

    protected abstract BasePresenter createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made here rather than in onCreateView, so the presenter already exists when the subclass
        // builds its views.
        presenter = createPresenter();
    }

    /** The fragment's root view (the support library 28 Fragment has no requireView). */
    public View requireView() {
        View view = getView();
        if (view == null) throw new IllegalStateException("Fragment " + this + " has no view yet");
        return view;
    }

    /** A view of the fragment's layout, or null before it is made. */
    public View findViewById(int id) {
        // Before onCreateView and after onDestroyView there is no root view, so this returns null
        // rather than throwing.
        return getView() == null ? null : getView().findViewById(id);
    }

    /** Forgets views a subclass keeps. */
    public void clearViews() {
    }

    public void toastShow(String msg) {
        // requireContext throws when the fragment is not attached, so toasts only work while it
        // is.
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void toastShow(int resId) {
        toastShow(getString(resId));
    }

    public void showLoading() {
        // The dialog is made on first use and reused after that.
        if (loadingDialog == null) loadingDialog = new LoadingDialog(requireContext());
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        // Hidden before the presenter is detached, so no dialog is left on screen.
        hideLoading();
        // Null when createPresenter returned null.
        if (presenter != null) presenter.detachView();
        super.onDestroy();
    }
}
