package com.sellerix.wallet.util.bip.bip32;

import org.bitcoinj.crypto.DeterministicKey;

/** The key of one node of an HD tree. */
public class HdKey {
    private final DeterministicKey key;

    HdKey(DeterministicKey key) {
        this.key = key;
    }

    /** The 32-byte private key. */
    public byte[] getKey() {
        return key.getPrivKeyBytes();
    }
}
