/*
 * Maps a transaction listing: a result list whose entries carry hash, timestamp, sender, receiver,
 * value, gas limit and gas price, all as strings.
 */
package com.sellerix.wallet.model.entry;

import java.util.List;

/** Etherscan's account txlist / tokentx reply. */
public class CurrencyModel {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String hash;
        /**
         * Seconds since the Unix epoch, kept as text.
         */
        private String timeStamp;
        private String from;
        private String to;
        /**
         * A decimal string in the chain's smallest unit. Parse it into a big-number type, since
         * such amounts can exceed a long.
         */
        private String value;
        private String gas;
        private String gasPrice;

        public String getHash() {
            return hash;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getFrom() {
            return from;
        }

        public String getTo() {
            return to;
        }

        public String getValue() {
            return value;
        }

        public String getGas() {
            return gas;
        }

        public String getGasPrice() {
            return gasPrice;
        }
    }
}
