package com.bun.model.local;

/** A dapp's pending web3 transaction (TransactionSigner.pendingTransaction): value "0x…" hex wei, gasPrice decimal gwei. */
public class UnsignedW3Transaction {
    private String to;
    private String value;
    private String gasPrice;
    private String data;

    public String getTo() {
        return to;
    }

    public String getValue() {
        return value;
    }

    public String getGasPrice() {
        return gasPrice;
    }

    public String getData() {
        return data;
    }
}
