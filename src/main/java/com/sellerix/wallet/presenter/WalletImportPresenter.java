/*
 * Imports a wallet from a mnemonic. It derives two Bitcoin addresses and their private keys,
 * records the addresses in Config, encrypts both keys and the mnemonic with the AES key from
 * Config, and saves them through a WalletStore. generateWallet runs that work off the main thread
 * and turns the resulting Integer into a list refresh or an error message on a TokenActionView.
 * fetchAddressInfo is a separate balance lookup for one address.
 */
package com.sellerix.wallet.presenter;

import com.sellerix.wallet.R;
import com.sellerix.wallet.app.BaseApplication;
import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.model.contract.WalletStore;
import com.sellerix.wallet.model.impl.HashHelper;
import com.sellerix.wallet.network.api.ApiSubscriber;
import com.sellerix.wallet.network.api.ChainExplorerApi;
import com.sellerix.wallet.network.api.RetrofitFactory;
import com.sellerix.wallet.util.AESUtil;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.util.bip.bip32.ExtendedPrivateKey;
import com.sellerix.wallet.util.bip.bip32.HdKey;
import com.sellerix.wallet.util.bip.bip32.networks.Bitcoin;
import com.sellerix.wallet.util.bip.bip39.SeedCalculator;
import com.sellerix.wallet.util.btc.WIF;
import com.sellerix.wallet.view.TokenActionView;

import rx.Single;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class WalletImportPresenter extends BasePresenter<TokenActionView> {

    private LogUtils logger;
    private CompositeSubscription subscriptions;
    private ChainExplorerApi blockchainApi;

    public WalletImportPresenter(TokenActionView view) {
        logger = LogUtils.getInstance();
        attachView(view);
        subscriptions = new CompositeSubscription();
        blockchainApi = RetrofitFactory.createRetrofit("https://blockchain.info/")
                .create(ChainExplorerApi.class);
    }

    public void generateWallet(String mnemonic) {
        // Single.defer calls deriveAddressesAndEncrypt only at subscription, so seed computation,
        // derivation, encryption and saving all run on the io thread. An exception thrown during
        // derivation arrives in onError and is shown to the user.
        Subscription subscription = Single.defer(() -> deriveAddressesAndEncrypt(mnemonic))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        // clear() unsubscribes and removes every subscription in the composite, so
                        // a second import still running would also be cancelled.
                        subscriptions.clear();
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.i("e:" + e.getMessage());
                        view.showError(e.getMessage());
                    }

                    @Override
                    public void onNext(Integer integer) {
                        handleResult(integer);
                    }

                    private void handleResult(Integer result) {
                        logger.i("result=" + result);
                        // Only 1 counts as success. The 0 returned after an exception, or any
                        // other value from saveWallet, shows the save_error string.
                        if (result == 1) {
                            view.refreshList();
                        } else {
                            view.showError(BaseApplication.getInstance().getString(R.string.save_error));
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 派生BTC地址，加密私钥和助记词后保存
     */
    public Single<Integer> deriveAddressesAndEncrypt(String mnemonic) {
        // Derive wallets
        SeedCalculator seedCalculator = new SeedCalculator();
        String PASSPHRASE = "";
        byte[] seed = seedCalculator.calculateSeed(mnemonic, PASSPHRASE);
        ExtendedPrivateKey masterKey = ExtendedPrivateKey.fromSeed(seed, Bitcoin.MAIN_NET);
        // Both paths start from one master key. Purpose 44 feeds p2pkhAddress for address 1 and
        // purpose 49 feeds p2shAddress for address 3, each on account 0 and external chain 0.
        ExtendedPrivateKey extendedPrivateKey44 = masterKey.derive("m/44'/0'/0'/0");
        ExtendedPrivateKey extendedPrivateKey49 = masterKey.derive("m/49'/0'/0'/0");

        //private key
        HdKey hdKey44 = extendedPrivateKey44.cKDpriv(0).getHdKey();
        // Each key and its address use child index 0 of the same chain, so every saved key
        // controls the address saved beside it. Changing one index without the other would break
        // that pairing.
        HdKey hdKey49 = extendedPrivateKey49.cKDpriv(0).getHdKey();

        String p2pkhAddress1 = extendedPrivateKey44.cKDpub(0).p2pkhAddress();
        String p2shAddress3 = extendedPrivateKey49.cKDpub(0).p2shAddress();
        logger.i("1 address:" + p2pkhAddress1 + " 3 address:" + p2shAddress3);
        // Config is updated before encryption and saving, so these addresses are set even when the
        // method later returns 0.
        Config.setBTCAddress(p2pkhAddress1);
        Config.setBTCAddress1(p2pkhAddress1);
        Config.setBTCAddress3(p2shAddress3);

        //wallet import format private key
        String privateKey = WIF.getWif(hdKey44);
        // The keys are encrypted as WIF strings, not as raw key bytes.
        String privateKey49 = WIF.getWif(hdKey49);
        if (mnemonic != null) {
            WalletStore walletStore = new HashHelper();
            try {
                // The AES key is kept in Config as hex and converted to bytes. Each secret is
                // encrypted separately with it and hex-encoded, which gives three independent
                // ciphertexts.
                byte[] aesKey = AESUtil.hexStringToByteArray(Config.getAesKey());
                byte[] encrypted1 = AESUtil.encryptAES(privateKey.getBytes(), aesKey);
                String result1 = AESUtil.fromBytesToHex(encrypted1);
                logger.i("1 私钥 加密后");
                byte[] encrypted3 = AESUtil.encryptAES(privateKey49.getBytes(), aesKey);
                String result3 = AESUtil.fromBytesToHex(encrypted3);
                logger.i("3 私钥 加密后");

                byte[] encryptedSeed = AESUtil.encryptAES(mnemonic.getBytes(), aesKey);
                String seedresult = AESUtil.fromBytesToHex(encryptedSeed);
                logger.i("master seed 加密后");

                // saveWallet's Integer is passed straight through. Its arguments are the encrypted
                // mnemonic, address 1, address 3, the encrypted key for 1 and the encrypted key
                // for 3.
                return Single.just(walletStore.saveWallet(seedresult, p2pkhAddress1, p2shAddress3, result1,
                        result3));
            } catch (Exception e) {
                e.printStackTrace();
                logger.i("e:" + e.getMessage());
            }
        }
        // Reached when encryption or saving throws, and handleResult turns this 0 into the
        // save_error message.
        return Single.just(0);
    }

    public void fetchAddressInfo(String address) {
        // Same balance request as BtcBalancePresenter.loadBalance, but here a failure is shown
        // through showError instead of being dropped.
        subscribe(blockchainApi.getAddressBalance(address, "6"),
                new ApiSubscriber<String>() {
                    @Override
                    public void onSuccess(String result) {
                        handleAddressInfo(result);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        view.showError(errorMessage);
                    }

                    @Override
                    public void onFinish() {
                    }

                    private void handleAddressInfo(String result) {
                        view.showMessage(result);
                    }
                });
    }
}
