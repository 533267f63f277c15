package com.sellerix.wallet.model.contract;

/** Where an imported BTC wallet is kept. */
public interface WalletStore {

    /** Saves the encrypted phrase with its P2PKH ("1...") and P2SH ("3...") addresses and their encrypted keys; 1 = saved, 0 = failed. */
    int saveWallet(String encryptedSeed, String p2pkhAddress, String p2shAddress, String encryptedKey1, String encryptedKey3);
}
