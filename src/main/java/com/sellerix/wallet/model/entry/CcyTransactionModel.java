/*
 * Maps a created transaction. The outer data wraps a result code and one DataBean with the id, the
 * expected input amount, the pay-in and payout addresses and the creation time. DataBean is
 * declared at the top level, not inside DataBeanX, which only refers to it.
 */
package com.sellerix.wallet.model.entry;

public class CcyTransactionModel {
    private DataBeanX data;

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
        private String id;
        /**
         * Kept as a string, so the full decimal text survives until it is parsed.
         */
        private String amountExpectedFrom;
        private String payinAddress;
        private String payoutAddress;
        private String createdAt;

        public String getId() {
            return id;
        }

        public String getAmountExpectedFrom() {
            return amountExpectedFrom;
        }

        public String getPayinAddress() {
            return payinAddress;
        }

        public String getPayoutAddress() {
            return payoutAddress;
        }

        public String getCreatedAt() {
            return createdAt;
        }
    }
}
