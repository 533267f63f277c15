package com.sellerix.wallet.presenter;

import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.view.ImportView;

import org.bitcoinj.crypto.MnemonicCode;

import java.util.Arrays;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** Imports a BTC wallet from its BIP39 phrase: checks the phrase, then derives, encrypts and stores it as WalletImportPresenter does. */
public class SeedPresenter extends BasePresenter<ImportView> {

    public SeedPresenter(ImportView view) {
        attachView(view);
    }

    /** onImportResult(1) for a valid phrase (words and checksum), 0 otherwise. */
    public void verifyMasterSeed(String mnemonic) {
        Single.fromCallable(() -> {
            MnemonicCode.INSTANCE.check(Arrays.asList(mnemonic.split(" ")));
            return 1;
        }).onErrorReturn(e -> 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> view.onImportResult(result));
    }

    public void deriveAddresses(String mnemonic) {
        Single.defer(() -> new WalletImportPresenter(null).deriveAddressesAndEncrypt(mnemonic))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result == 1) {
                        view.onImportSuccess();
                    } else {
                        view.onImportError();
                    }
                }, e -> view.onImportError());
    }
}
