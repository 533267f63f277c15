/*
 * Carries a dapp payment through the server and the chain. requestApikey checks the dapp's key,
 * requestTransaction has the server fill gas price, gas limit and nonce, sendTransaction signs and
 * broadcasts, and saveTxRecord reports the hash. Each step answers the TransactionView separately,
 * so the view drives the order and passes values from one answer into the next call. Server calls
 * go through a Retrofit service and the chain call through Web3jUtil, all via
 * BasePresenter.subscribe, off the main thread and cancelled by detachView.
 */
package com.sellerix.wallet.presenter;

import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.entity.Apikey;
import com.sellerix.wallet.entity.TransactionWeb3;
import com.sellerix.wallet.entity.TxHashResult;
import com.sellerix.wallet.network.api.ApiSubscriber;
import com.sellerix.wallet.network.api.AppApi;
import com.sellerix.wallet.network.api.RetrofitFactory;
import com.sellerix.wallet.transfer.TransactionSigner;
import com.sellerix.wallet.util.AES;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.EthUtil;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.util.Web3jUtil;
import com.sellerix.wallet.view.TransactionView;

import org.web3j.crypto.Credentials;
import org.web3j.crypto.RawTransaction;
import org.web3j.protocol.core.methods.response.EthSendTransaction;

import java.math.BigInteger;

import io.reactivex.Observable;

/**
 * Pays a dapp's request: checks the dapp's key, lets the server fill gas and nonce, signs with the wallet key,
 * sends it to the chain and reports the hash back to the server.
 */
public class PayPresenter extends BasePresenter<TransactionView> {
    private AppApi apiService;
    private LogUtils logger = LogUtils.getInstance();

    public PayPresenter(TransactionView view) {
        attachView(view);
        apiService = RetrofitFactory.createRetrofit("https://wallet-server.example/server/").create(AppApi.class);
    }

    public void requestApikey(String key) {
        // The reply goes to showApikey without being read here. Any failure, whatever its message,
        // becomes showRequestError.
        subscribe(apiService.getApiKey(key), new ApiSubscriber<Apikey>() {
            @Override
            public void onSuccess(Apikey apikey) {
                view.showApikey(apikey);
            }

            @Override
            public void onFailure(String msg) {
                view.showRequestError();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /** The transaction with the gas price, gas limit and nonce the server worked out. */
    public void requestTransaction(TransactionWeb3 transaction) {
        // The chain id from Config is sent with the body. The view gets the object from the reply,
        // not the one passed in.
        subscribe(apiService.sendWeb3Transaction(transaction, Config.getChainId()), new ApiSubscriber<TransactionWeb3>() {
            @Override
            public void onSuccess(TransactionWeb3 filled) {
                view.showTransaction(filled);
            }

            @Override
            public void onFailure(String msg) {
                view.showRequestError();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /** Signs and sends; showMessage(tx hash) when the node accepts it, showPayError() otherwise. */
    public void sendTransaction(BigInteger value, String to, String gasPriceGwei, String data, BigInteger nonce, BigInteger gasLimit) {
        // fromCallable defers the body until subscription, so decrypting the key, signing and the
        // blocking send() all run on the io scheduler.
        Observable<String> send = Observable.fromCallable(() -> {
            // The private key is decrypted from Config's stored wallet on every payment and lives
            // only inside this call.
            Credentials credentials = Credentials.create(AES.decrypt(Config.getWalletB()));
            // The gas price arrives as gwei text and is turned into wei, so "20" becomes
            // 20000000000. A null data becomes empty, which makes a plain value transfer.
            RawTransaction rawTransaction = RawTransaction.createTransaction(nonce, EthUtil.gweiToWei(gasPriceGwei),
                    gasLimit, to, value, data == null ? "" : data);
            EthSendTransaction sent = Web3jUtil.getInstance()
                    .ethSendRawTransaction(TransactionSigner.signRawTransaction(rawTransaction, credentials)).send();
            // A node rejection comes back as a reply carrying an error, not as an exception.
            // Throwing sends it down the same failure path, which ends in showPayError.
            if (sent.hasError()) {
                throw new IllegalStateException(sent.getError().getMessage());
            }
            return sent.getTransactionHash();
        });
        subscribe(send, new ApiSubscriber<String>() {
            @Override
            public void onSuccess(String txHash) {
                view.showMessage(txHash);
            }

            @Override
            public void onFailure(String msg) {
                view.showPayError();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /** Tells the server the request paidId was paid by txHash. */
    public void saveTxRecord(String paidId, String txHash) {
        subscribe(apiService.markTxPaid(paidId, txHash, Config.getChainId()), new ApiSubscriber<TxHashResult>() {
            @Override
            public void onSuccess(TxHashResult result) {
                view.showTxHash(result);
            }

            @Override
            public void onFailure(String msg) {
                // A failed report is only logged, and the view is not told.
                logger.i("txPaid failed: " + msg);
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
