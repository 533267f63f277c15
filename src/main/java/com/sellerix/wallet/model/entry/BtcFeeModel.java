package com.sellerix.wallet.model.entry;

/** Recommended BTC fees in satoshi per byte (bitcoinfees.earn.com v1/fees/recommended). */
public class BtcFeeModel {
    private int fastestFee;
    private int halfHourFee;
    private int hourFee;

    public int getFastestFee() {
        return fastestFee;
    }

    public int getHalfHourFee() {
        return halfHourFee;
    }

    public int getHourFee() {
        return hourFee;
    }
}
