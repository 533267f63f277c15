/*
 * Maps an address's transaction list: a status string, and data holding transactions, each with a
 * time and optional incoming and outgoing parts whose value is text.
 */
package com.sellerix.wallet.model.entry;

import java.util.List;

/** chain.so /api/v2/address/LTC/{address} reply. */
public class LtcTransactionModel {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<TxsBean> txs;

        public List<TxsBean> getTxs() {
            return txs;
        }

        public static class TxsBean {
            private long time;
            /**
             * Either part may be null when unset, so check each before reading its value.
             */
            private ValueBean incoming;
            private ValueBean outgoing;

            public long getTime() {
                return time;
            }

            public ValueBean getIncoming() {
                return incoming;
            }

            public ValueBean getOutgoing() {
                return outgoing;
            }

            public static class ValueBean {
                /**
                 * The amount is kept as a decimal string, so parse it before adding.
                 */
                private String value;

                public String getValue() {
                    return value;
                }
            }
        }
    }
}
