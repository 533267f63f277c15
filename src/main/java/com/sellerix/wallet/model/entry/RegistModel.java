/*
 * Maps a registration reply: an int code and data with a string result code, the only outcome it
 * exposes.
 */
package com.sellerix.wallet.model.entry;

public class RegistModel {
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

        public String getResultCode() {
            return resultCode;
        }
    }
}
