package com.sellerix.wallet.model.entry;

/** One output of insight's /api/addr/{address}/utxo; the code reads none of its fields. */
public class BCHUnspentModel {
}
