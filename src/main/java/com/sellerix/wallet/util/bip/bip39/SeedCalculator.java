package com.sellerix.wallet.util.bip.bip39;

import org.bitcoinj.crypto.MnemonicCode;

import java.util.Arrays;

/** The BIP39 seed of a space-separated phrase and passphrase. */
public class SeedCalculator {

    public byte[] calculateSeed(String mnemonic, String passphrase) {
        return MnemonicCode.toSeed(Arrays.asList(mnemonic.split(" ")), passphrase);
    }
}
