/*
 * Maps an unspent-output listing: a list of outputs, each with the funding transaction hash, the
 * output index, the output script, the value and a confirmation count.
 */
package com.sellerix.wallet.model.entry;

import java.util.List;

/** blockchain.info "unspent" reply. */
public class BtcUnspentModel {
    private List<UnspentOutputsBean> unspent_outputs;

    public List<UnspentOutputsBean> getUnspent_outputs() {
        return unspent_outputs;
    }

    public static class UnspentOutputsBean {
        private String tx_hash_big_endian;
        /**
         * Index of this output within its transaction; together with the hash it picks out exactly
         * one output.
         */
        private long tx_output_n;
        /** hex output script */
        private String script;
        /** satoshi */
        private long value;
        /**
         * A primitive int, so an output without a count reads as 0 confirmations.
         */
        private int confirmations;

        public String getTx_hash_big_endian() {
            return tx_hash_big_endian;
        }

        public long getTx_output_n() {
            return tx_output_n;
        }

        public String getScript() {
            return script;
        }

        public long getValue() {
            return value;
        }

        public int getConfirmations() {
            return confirmations;
        }
    }
}
