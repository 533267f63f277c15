/*
 * Derives ten addresses per page from a mnemonic off the main thread and hands them to the
 * attached view. loadAddresses runs deriveAddresses in a deferred Single on the io scheduler. It
 * then delivers the list on the Android main thread to showWords, together with the page number.
 * Each call adds its subscription to the presenter's composite.
 */
package com.sellerix.wallet.presenter;

import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.util.bip.bip32.ExtendedPrivateKey;
import com.sellerix.wallet.util.bip.bip32.networks.Bitcoin;
import com.sellerix.wallet.util.bip.bip39.SeedCalculator;
import com.sellerix.wallet.util.bip.utils.Hex;
import com.sellerix.wallet.view.SeedWordsView;

import java.util.ArrayList;
import java.util.List;

import org.web3j.crypto.Credentials;

import rx.Single;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AddressDerivePresenter extends BasePresenter<SeedWordsView> {

    private LogUtils logger=LogUtils.getInstance();
    private CompositeSubscription subscriptions;

    public AddressDerivePresenter(SeedWordsView view){
        this.attachView(view);
        subscriptions=new CompositeSubscription();
    }

    public void loadAddresses(String mnemonic,int page){
        // defer postpones deriveAddresses until subscription, so key derivation runs on the io
        // thread instead of the caller's.
        Subscription subscription=Single.defer(() -> deriveAddresses(mnemonic,page)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<String>>() {
                    @Override
                    public void onCompleted() {
                        view.hideLoading();
                        // A Single gives this subscriber onNext and then onCompleted, so the words
                        // are already shown when loading is hidden.
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the stream without onCompleted, so only showError runs.
                        view.showError(e);
                    }

                    @Override
                    public void onNext(List<String> words) {
                        handleWords(words);
                    }

                    private void handleWords(List<String> words){
                        view.showWords(words,page);
                    }
                });
        subscriptions.add(subscription);
    }

    private Single<List<String>> deriveAddresses(String mnemonic,int page){

        List<String> addresses=new ArrayList<>();
        // The seed uses an empty passphrase, so the mnemonic alone decides the addresses.
        byte[] seed = new SeedCalculator().calculateSeed(mnemonic, "");
        ExtendedPrivateKey rootPrivateKey = ExtendedPrivateKey.fromSeed(seed, Bitcoin.MAIN_NET);
        String basePath="m/44'/60'/0'/0";
        ExtendedPrivateKey keyM = rootPrivateKey.derive(basePath);
        keyM.neuter();

        // ten child addresses per page
        for(int i=page*10;i<=(page*10+9);i++){

            // Page n covers child indices 10n to 10n+9, so page 2 yields children 20 to 29. Each
            // child's private key bytes go as hex into web3j Credentials, and its address is
            // collected in index order.
            ExtendedPrivateKey secretKey = keyM.cKDpriv(i);
            String privateKeyStr = Hex.toHexString(secretKey.getHdKey().getKey());
            Credentials credentials = Credentials.create(privateKeyStr);
            String address = credentials.getAddress();
            addresses.add(address);
        }
        return Single.just(addresses);
    }

}
