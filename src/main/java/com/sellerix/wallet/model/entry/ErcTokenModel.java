package com.sellerix.wallet.model.entry;

import java.util.List;

/** The data of comapi/v2/ercTokenFind/{address}: the ERC-20 tokens an address holds. */
public class ErcTokenModel {
    private String resultCode;
    private List<DataBean> data;

    public String getResultCode() {
        return resultCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** A catalogue token with the amount held, in the token's smallest unit. */
    public static class DataBean extends TokenModel.Token {
        private String balance;

        public String getBalance() {
            return balance;
        }
    }
}
