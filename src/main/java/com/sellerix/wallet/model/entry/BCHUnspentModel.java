/*
 * Describes one unspent BCH output: the funding transaction id, its output index vout, its locking
 * script and its amount in satoshis. All are read-only.
 */
package com.sellerix.wallet.model.entry;

/** One output of insight's /api/addr/{address}/utxo. */
public class BCHUnspentModel {
    private String txid;
    private long vout;
    private String scriptPubKey;
    private long satoshis;

    public String getTxid() {
        return txid;
    }

    public long getVout() {
        return vout;
    }

    public String getScriptPubKey() {
        return scriptPubKey;
    }

    public long getSatoshis() {
        return satoshis;
    }
}
