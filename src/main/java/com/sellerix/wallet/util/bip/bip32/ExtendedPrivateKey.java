package com.sellerix.wallet.util.bip.bip32;

import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.crypto.ChildNumber;
import org.bitcoinj.crypto.DeterministicKey;
import org.bitcoinj.crypto.HDKeyDerivation;
import org.bitcoinj.crypto.HDUtils;

/** A BIP32 private node (bitcoinj's DeterministicKey) with the network its addresses belong to. */
public class ExtendedPrivateKey {
    private final DeterministicKey key;
    private final NetworkParameters network;

    private ExtendedPrivateKey(DeterministicKey key, NetworkParameters network) {
        this.key = key;
        this.network = network;
    }

    public static ExtendedPrivateKey fromSeed(byte[] seed, NetworkParameters network) {
        return new ExtendedPrivateKey(HDKeyDerivation.createMasterPrivateKey(seed), network);
    }

    /** Derives a path such as m/44'/0'/0'/0 below this node (' = hardened). */
    public ExtendedPrivateKey derive(String path) {
        DeterministicKey child = key;
        for (ChildNumber number : HDUtils.parsePath(path.replace("m", "M").replace("'", "H"))) {
            child = HDKeyDerivation.deriveChildKey(child, number);
        }
        return new ExtendedPrivateKey(child, network);
    }

    /** The non-hardened private child at index. */
    public ExtendedPrivateKey cKDpriv(int index) {
        return new ExtendedPrivateKey(HDKeyDerivation.deriveChildKey(key, new ChildNumber(index, false)), network);
    }

    /** The public side of the non-hardened child at index. */
    public ExtendedPublicKey cKDpub(int index) {
        return cKDpriv(index).neuter();
    }

    public ExtendedPublicKey neuter() {
        return new ExtendedPublicKey(key, network);
    }

    public HdKey getHdKey() {
        return new HdKey(key);
    }
}
