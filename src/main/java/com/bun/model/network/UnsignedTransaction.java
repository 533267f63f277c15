package com.bun.model.network;

/** The gas part of a dapp's pending transaction (TransactionSigner.unsignedTransaction); gas is "0x…" hex or "". */
public class UnsignedTransaction {
    private String gasPrice;
    private String gas;
    private String value;

    public String getGasPrice() {
        return gasPrice;
    }

    public String getGas() {
        return gas;
    }

    public String getValue() {
        return value;
    }
}
