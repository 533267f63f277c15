/*
 * Maps a login reply: an int code, and data with a result code, a token string and the account
 * nickname.
 */
package com.sellerix.wallet.model.entry;

public class LoginModel {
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
        /**
         * Null if the reply did not set it, so check it before storing.
         */
        private String token;
        private String nickname;

        public String getResultCode() {
            return resultCode;
        }

        public String getToken() {
            return token;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
