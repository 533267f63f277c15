package com.sellerix.wallet.util.bip.bip32.networks;

import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.params.MainNetParams;

/** The Bitcoin networks keys are derived for. */
public class Bitcoin {
    public static final NetworkParameters MAIN_NET = MainNetParams.get();
}
