/*
 * Checks a user-arranged word list against a wallet mnemonic and hashes a string off the main
 * thread, reporting both to a FeedbackView. verifyMnemonic is synchronous and only toggles the
 * view's enabled state. processAsync runs HashHelper's hash on the io scheduler, delivers the
 * result on the Android main thread and tracks the subscription in a shared CompositeSubscription.
 * The view is kept in its own field and is not passed to attachView.
 */
package com.sellerix.wallet.presenter;

import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.entity.ChannelItem;
import com.sellerix.wallet.model.impl.HashHelper;
import com.sellerix.wallet.util.AES;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.view.FeedbackView;

import java.util.ArrayList;

import rx.Single;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ChannelPresenter extends BasePresenter<FeedbackView> {
    /**
     * Holds in-flight hashing subscriptions; a completion clears the whole set, not just its own
     * entry.
     */
    private CompositeSubscription subscriptions;
    private LogUtils log = LogUtils.getInstance();
    private FeedbackView channelView;

    public ChannelPresenter(FeedbackView channelView) {
        this.channelView = channelView;
        subscriptions = new CompositeSubscription();
    }

    // joins the item names with spaces and compares the result with the expected mnemonic
    public void verifyMnemonic(ArrayList<ChannelItem> itemList, String coinType, String mnemonic) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < itemList.size(); i++) {
            log.i("name=" + itemList.get(i).getName());
            sb.append(itemList.get(i).getName());
            // Breaking on the last index keeps the separator off the end: names a, b, c give "a b
            // c". An empty list gives an empty string.
            if (i == itemList.size() - 1) {
                break;
            }
            sb.append(" ");
        }
        // ETH compares against the decrypted value stored in Config and ignores the mnemonic
        // argument, while BTC compares against the argument. Any other coinType leaves the view's
        // enabled state untouched.
        if (coinType.equals("ETH")) {
            String walletMnemonic = AES.decrypt(Config.getWalletA());
            if (walletMnemonic.equals(sb.toString())) {
                channelView.setEnabled(true);
            } else {
                channelView.setEnabled(false);
            }
        } else if (coinType.equals("BTC")) {
            if (mnemonic.equals(sb.toString())) {
                channelView.setEnabled(true);
            } else {
                channelView.setEnabled(false);
            }
        }
    }

    public void processAsync(String input) {
        Subscription subscripition = encodeToSingle(input)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // For a Single, onCompleted follows onNext on success; clear unsubscribes
                        // and removes every tracked subscription, including ones from other
                        // processAsync calls.
                        subscriptions.clear();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors thrown by the hash arrive here on the main thread, and only the
                        // exception message is shown.
                        channelView.showMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(String output) {
                        showMessage(output);
                    }

                    public void showMessage(String data) {
                        channelView.showMessage(data);
                    }
                });
        // Adding the subscription ties this request to the set that onCompleted clears.
        subscriptions.add(subscripition);
    }

    /**
     * fromCallable defers the hash until subscription, so the work runs on the io thread chosen in
     * processAsync, and an exception thrown by hash becomes onError.
     */
    private Single<String> encodeToSingle(final String input) {
        return Single.fromCallable(() -> new HashHelper().hash(input));
    }
}
