package com.sellerix.wallet.app;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/** A presenter of view V: runs the view's server calls off the main thread and answers on it. */
public class BasePresenter<V> {

    protected V view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void attachView(V view) {
        this.view = view;
    }

    /** Stops the calls still running for the view, which is going away. */
    public void detachView() {
        // clear disposes the running calls but, unlike dispose, leaves the composite usable, so
        // calls subscribed after a later attachView still run.
        disposables.clear();
    }

    /** Runs the call on the io scheduler and delivers its result on the main thread. */
    public <T> void subscribe(Observable<T> observable, DisposableObserver<T> observer) {
        // Kept so detachView can cancel it; a cancelled call delivers nothing more to the view.
        disposables.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }
}
