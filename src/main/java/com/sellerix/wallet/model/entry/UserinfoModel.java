/*
 * Maps a reply whose data holds a result code and a single URL string, which is null when unset.
 */
package com.sellerix.wallet.model.entry;

public class UserinfoModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String resultCode;
        private String url;

        public String getResultCode() {
            return resultCode;
        }

        public String getUrl() {
            return url;
        }
    }
}
