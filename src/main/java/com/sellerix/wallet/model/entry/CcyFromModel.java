/*
 * Maps a coin list: a result code and coins with name, image, address URL, type and decimals.
 * DataBean is not final, so CcyModel's bean extends it and shares these getters.
 */
package com.sellerix.wallet.model.entry;

import java.util.List;

/** order/changelly/getCcy, read by the "from" list (CcyModel reads the same reply for the "to" list). */
public class CcyFromModel {
    private String resultCode;
    private List<DataBean> data;

    public String getResultCode() {
        return resultCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String image;
        private String addressurl;
        private String ccyType;
        /**
         * Kept as a string, so it must be parsed before it can scale an amount.
         */
        private String decimals;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getAddressurl() {
            return addressurl;
        }

        public String getCcyType() {
            return ccyType;
        }

        public String getDecimals() {
            return decimals;
        }
    }
}
