package com.bun.model.network;

import java.util.List;

/** The hash of a broadcast transaction and the node's errors, if any. */
public class SentTransaction {
    private final String txHash;
    private final List<BunError> errors;

    public SentTransaction(String txHash, List<BunError> errors) {
        this.txHash = txHash;
        this.errors = errors;
    }
}
