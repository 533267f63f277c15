package com.sellerix.wallet.entity;

import java.math.BigInteger;

/** Body and reply of comapi/v2/tx: the app sends from/to/value/data, the server fills gasPrice (wei), gas and nonce. */
public class TransactionWeb3 {
    private String from;
    private String to;
    private BigInteger value;
    private String data;
    private BigInteger gasPrice;
    private BigInteger gas;
    private BigInteger nonce;

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setValue(BigInteger value) {
        this.value = value;
    }

    public void setData(String data) {
        this.data = data;
    }

    public BigInteger getGasPrice() {
        return gasPrice;
    }

    public BigInteger getGas() {
        return gas;
    }

    public BigInteger getNonce() {
        return nonce;
    }
}
