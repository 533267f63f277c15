/*
 * Maps a generic status reply: an int code at the top level and, inside data, a string result code
 * with its description text.
 */
package com.sellerix.wallet.model.entry;

public class CommonModel {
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

        public String getResultCode() {
            return resultCode;
        }

        public String getResultDesc() {
            return resultDesc;
        }
    }
}
