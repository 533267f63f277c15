/*
 * Maps one page of the dapp store reply: a result code, then data holding the ad entries, the
 * content rows and the paging numbers. Only itemType has a setter, so every other field is
 * read-only here and stays null or zero unless the reply fills it.
 */
package com.sellerix.wallet.entity;

import java.util.List;

/** The data of comapi/v3/list/...: one page of the dapp store (ads on top, rows below). */
public class Dapp {
    /**
     * Status of the request, kept as text rather than a number.
     */
    private String resultCode;
    private DataBean data;

    public String getResultCode() {
        return resultCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Each list stays null if the reply omits it, so readers must not assume an empty list.
         */
        private List<DappAdBean> dappAd;
        private List<DappRowBean> dappRow;
        private PageBean page;

        public List<DappAdBean> getDappAd() {
            return dappAd;
        }

        public List<DappRowBean> getDappRow() {
            return dappRow;
        }

        public PageBean getPage() {
            return page;
        }

        /**
         * pageNo and totalPage tell which page this reply holds and how many exist; being ints, a
         * missing value reads as 0.
         */
        public static class PageBean {
            private int pageNo;
            private int totalPage;

            public int getPageNo() {
                return pageNo;
            }

            public int getTotalPage() {
                return totalPage;
            }
        }

        /**
         * An ad carries cover and icon images plus text, but unlike a row it has no url field.
         */
        public static class DappAdBean {
            /**
             * Long ids, matching DappRowBean's dappId.
             */
            private long dappId;
            private String name;
            private String cover;
            private String icon;
            private String description;

            public long getDappId() {
                return dappId;
            }

            public String getName() {
                return name;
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
        }

        /** type 1 = game card, otherwise an article; itemType is the adapter's layout key. */
        public static class DappRowBean {
            private long dappId;
            private String name;
            private String url;
            private String cover;
            private String icon;
            private String description;
            /**
             * type comes from the reply while itemType is set locally through setItemType, so the
             * two can differ.
             */
            private int type;
            /**
             * Ordering number from the reply; this class does not sort by it.
             */
            private int rank;
            private int itemType;

            public long getDappId() {
                return dappId;
            }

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

            public int getType() {
                return type;
            }

            public int getRank() {
                return rank;
            }

            public int getItemType() {
                return itemType;
            }

            /**
             * The only setter in this file, letting a row be tagged with a layout key after it is
             * read.
             */
            public void setItemType(int itemType) {
                this.itemType = itemType;
            }
        }
    }
}
