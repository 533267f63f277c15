package com.sellerix.wallet.util.btc;

import com.sellerix.wallet.util.bip.bip32.HdKey;
import com.sellerix.wallet.util.bip.bip32.networks.Bitcoin;

import org.bitcoinj.core.ECKey;

/** Wallet import format of a key: Base58Check(0x80, key, 0x01), for a compressed public key. */
public class WIF {

    public static String getWif(HdKey hdKey) {
        return ECKey.fromPrivate(hdKey.getKey(), true).getPrivateKeyAsWiF(Bitcoin.MAIN_NET);
    }
}
