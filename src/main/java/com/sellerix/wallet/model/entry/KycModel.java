/*
 * Maps a status check reply: an int code, and data with a result code, a description and a status
 * string whose possible values this class does not fix.
 */
package com.sellerix.wallet.model.entry;

public class KycModel {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String resultCode;
        private String resultDesc;
        private String status;

        public String getResultCode() {
            return resultCode;
        }

        public String getResultDesc() {
            return resultDesc;
        }

        public String getStatus() {
            return status;
        }
    }
}
