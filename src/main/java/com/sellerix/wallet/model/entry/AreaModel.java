/*
 * Holds a nested area reply: the outer data wraps a result code and a list of entries, each
 * pairing a preCode with a country name. Every field is read through getters only, with no
 * setters.
 */
package com.sellerix.wallet.model.entry;

import java.util.List;

public class AreaModel {
    /**
     * Stays null until set, so check it before reading the nested list.
     */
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

        public static class DataBean {
            private String preCode;
            private String country;

            public String getPreCode() {
                return preCode;
            }

            public String getCountry() {
                return country;
            }
        }
    }
}
