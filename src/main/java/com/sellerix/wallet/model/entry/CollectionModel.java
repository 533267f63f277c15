/*
 * Maps per-type collectible counts: data holds a result code and a list of entries, each with
 * image, count, type and contract. Unlike most beans in this package, the entries have setters, so
 * a caller can build or edit an entry directly instead of only reading one.
 */
package com.sellerix.wallet.model.entry;

import java.util.List;

public class CollectionModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String resultCode;
        /**
         * Null until set, so check it before iterating.
         */
        private List<NumOfCollectiblesBean> numOfCollectibles;

        public String getResultCode() {
            return resultCode;
        }

        public List<NumOfCollectiblesBean> getNumOfCollectibles() {
            return numOfCollectibles;
        }

        public static class NumOfCollectiblesBean {
            private String image;
            /**
             * The count is a string, so it must be parsed before summing or comparing.
             */
            private String num;
            private String type;
            private String contract;

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getContract() {
                return contract;
            }

            public void setContract(String contract) {
                this.contract = contract;
            }
        }
    }
}
