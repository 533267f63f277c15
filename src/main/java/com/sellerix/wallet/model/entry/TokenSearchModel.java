/*
 * Maps a token search reply: data wraps a result code and a list of matches, each a catalogue
 * Token with no extra fields.
 */
package com.sellerix.wallet.model.entry;

import java.util.List;

public class TokenSearchModel {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private String resultCode;
        private List<DataBean> data;

        public String getResultCode() {
            return resultCode;
        }

        public List<DataBean> getData() {
            return data;
        }

        /** A catalogue token, as in comapi/v1/tokens. */
        public static class DataBean extends TokenModel.Token {
        }
    }
}
