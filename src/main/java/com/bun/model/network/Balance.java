package com.bun.model.network;

import rx.Single;

/** An ETH balance as a hex wei string (ChainService.getBalance). */
public class Balance {
    private final String unconfirmedBalance;

    public Balance(String unconfirmedBalance) {
        this.unconfirmedBalance = unconfirmedBalance;
    }

    /** No local-currency rate is kept beside the balance, so the local balance is the balance itself. */
    public Single<Balance> getBalanceWithLocalBalance() {
        // The same object is emitted at once; nothing is fetched.
        return Single.just(this);
    }
}
