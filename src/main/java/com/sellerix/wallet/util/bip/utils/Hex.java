/*
 * Passes the bytes straight to the Spongy Castle Hex encoder and adds nothing else.
 */
package com.sellerix.wallet.util.bip.utils;

/** Lower-case hex of bytes. */
public class Hex {

    public static String toHexString(byte[] bytes) {
        return org.spongycastle.util.encoders.Hex.toHexString(bytes);
    }
}
