/*
 * Maps a reply for a BTC send: data holds a result code, its description and txHex, a transaction
 * as a hex string.
 */
package com.sellerix.wallet.model.entry;

public class SendBtcTxModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String resultCode;
        private String resultDesc;
        private String txHex;

        public String getResultCode() {
            return resultCode;
        }

        public String getResultDesc() {
            return resultDesc;
        }

        public String getTxHex() {
            return txHex;
        }
    }
}
