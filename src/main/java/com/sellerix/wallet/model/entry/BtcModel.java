/*
 * Maps an address's transaction list. Each item carries a block time plus its inputs (vin) and
 * outputs (vout), and an output names its receiving addresses through scriptPubKey. The item beans
 * implement Serializable, which Java requires of every nested bean for an item to be serialized as
 * a whole.
 */
package com.sellerix.wallet.model.entry;

import java.io.Serializable;
import java.util.List;

/** Insight api/addrs/{address}/txs reply. */
public class BtcModel {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean implements Serializable {
        /**
         * A primitive long, so an item without a block time reads as 0.
         */
        private long blocktime;
        private List<VinBean> vin;
        private List<VoutBean> vout;

        public long getBlocktime() {
            return blocktime;
        }

        public List<VinBean> getVin() {
            return vin;
        }

        public List<VoutBean> getVout() {
            return vout;
        }

        public static class VinBean implements Serializable {
            private String addr;
            /** BTC */
            private double value;

            public String getAddr() {
                return addr;
            }

            public double getValue() {
                return value;
            }
        }

        public static class VoutBean implements Serializable {
            /** BTC */
            private String value;
            private ScriptPubKeyBean scriptPubKey;

            /**
             * Unlike VinBean's double value, the output value stays a string, so it must be parsed
             * before arithmetic.
             */
            public String getValue() {
                return value;
            }

            public ScriptPubKeyBean getScriptPubKey() {
                return scriptPubKey;
            }

            public static class ScriptPubKeyBean implements Serializable {
                /**
                 * Stays null if never set, so check it before iterating the addresses.
                 */
                private List<String> addresses;

                public List<String> getAddresses() {
                    return addresses;
                }
            }
        }
    }
}
