package com.sellerix.wallet.entity;

/** Reply of sdk/apikey: resultCode "000" when the dapp's key is valid. */
public class Apikey {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String resultCode;

        public String getResultCode() {
            return resultCode;
        }
    }
}
