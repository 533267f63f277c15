/*
 * Wraps a single lookup result: data holds a result code and the result value. Both are strings,
 * so a numeric result must be parsed before use.
 */
package com.sellerix.wallet.model.entry;

public class CcyMinAmountModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String resultCode;
        private String result;

        public String getResultCode() {
            return resultCode;
        }

        public String getResult() {
            return result;
        }
    }
}
