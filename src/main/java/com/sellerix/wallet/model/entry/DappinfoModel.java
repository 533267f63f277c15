/*
 * Maps one app's details: an int code, and data wrapping a result code and a DataBean with name,
 * link, cover, icon, description, short view, a contract list and three detail images.
 */
package com.sellerix.wallet.model.entry;

public class DappinfoModel {
    private int code;
    private DataBeanX data;

    public int getCode() {
        return code;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private String resultCode;
        private DataBean data;

        public String getResultCode() {
            return resultCode;
        }

        public DataBean getData() {
            return data;
        }
    }

    public static class DataBean {
        private String name;
        private String url;
        private String cover;
        private String icon;
        private String description;
        private String shortView;
        /** "name:contract|name:contract" */
        private String dappContracts;
        /**
         * Three fixed image fields rather than a list, so a fourth image would need a new field
         * and getter.
         */
        private String detailJpg1;
        private String detailJpg2;
        private String detailJpg3;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getCover() {
            return cover;
        }

        public String getIcon() {
            return icon;
        }

        public String getDescription() {
            return description;
        }

        public String getShortView() {
            return shortView;
        }

        /**
         * Returns the raw text. Split it on '|' into pairs, then split each pair on ':' into name
         * and contract; for example "A:0x1|B:0x2" gives the two pairs A/0x1 and B/0x2.
         */
        public String getDappContracts() {
            return dappContracts;
        }

        public String getDetailJpg1() {
            return detailJpg1;
        }

        public String getDetailJpg2() {
            return detailJpg2;
        }

        public String getDetailJpg3() {
            return detailJpg3;
        }
    }
}
