/*
 * Turns an RxJava 2 observer of Retrofit results into three callbacks. onSuccess runs for each
 * item, onFailure gets a message string, and onFinish runs once the stream ends, whether it
 * completed or failed. Each event is logged first.
 */
package com.sellerix.wallet.network.api;

import com.sellerix.wallet.util.LogUtils;

import java.net.HttpURLConnection;

import retrofit2.HttpException;

public abstract  class ApiSubscriber<M> extends io.reactivex.observers.DisposableObserver<M> {

    private LogUtils logUtils=LogUtils.getInstance();

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if(e instanceof HttpException){
            HttpException exception=(HttpException)e;
            int code=exception.code();
            String msg=exception.getMessage();
            logUtils.i("onFailure code="+code+" msg="+msg);
            // Retrofit reports non-2xx responses as HttpException. A 502 or 404 replaces the text
            // with one fixed message and a 504 with another, while any other code, such as 500,
            // keeps the exception's own message.
            if(code == HttpURLConnection.HTTP_BAD_GATEWAY || code == HttpURLConnection.HTTP_NOT_FOUND){
                msg="network go wrong";
            }else if(code == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                msg="network is busy";
            }
            onFailure(msg);
        }else{
            logUtils.i("onFailure "+(e.getMessage()!=null?e.getMessage():""));
            // On this branch a null message becomes an empty string.
            onFailure(e.getMessage()!=null?e.getMessage():"");
        }
        // onFinish follows onFailure here and onComplete below, so subclasses can put cleanup in
        // one place.
        onFinish();
    }

    @Override
    public void onNext(M m) {
        logUtils.i("onSuccess:"+m);
        onSuccess(m);
    }

    @Override
    public void onComplete() {
        logUtils.i("onFinish");
        onFinish();
    }

    public abstract  void onSuccess(M m);

    public abstract void onFailure(String msg);

    public abstract void onFinish();
}
