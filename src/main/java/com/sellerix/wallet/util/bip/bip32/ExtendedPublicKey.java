package com.sellerix.wallet.util.bip.bip32;

import org.bitcoinj.core.Address;
import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.core.Utils;
import org.bitcoinj.crypto.DeterministicKey;

/** The public key of a BIP32 node and its addresses. */
public class ExtendedPublicKey {
    private final DeterministicKey key;
    private final NetworkParameters network;

    ExtendedPublicKey(DeterministicKey key, NetworkParameters network) {
        this.key = key;
        this.network = network;
    }

    /** Pay-to-public-key-hash address ("1..." on mainnet), BIP44. */
    public String p2pkhAddress() {
        return key.toAddress(network).toBase58();
    }

    /** Segwit P2WPKH nested in P2SH ("3..." on mainnet), BIP49: redeem script OP_0 PUSH20 hash160(pubkey). */
    public String p2shAddress() {
        byte[] pubKeyHash = key.getPubKeyHash();
        byte[] redeemScript = new byte[22];
        redeemScript[1] = 0x14;
        System.arraycopy(pubKeyHash, 0, redeemScript, 2, 20);
        return Address.fromP2SHHash(network, Utils.sha256hash160(redeemScript)).toBase58();
    }
}
