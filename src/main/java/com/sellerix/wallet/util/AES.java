package com.sellerix.wallet.util;

import java.nio.charset.StandardCharsets;

/** The wallet's phrase and ETH private key as stored in Config: AESUtil under Config's AES key, hex-encoded. */
public class AES {

    public static String encrypt(String plain) {
        try {
            return AESUtil.fromBytesToHex(AESUtil.encryptAES(plain.getBytes(StandardCharsets.UTF_8), key()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An unset value (no wallet yet) stays unset. */
    public static String decrypt(String hex) {
        if (hex.isEmpty()) return hex;
        try {
            return new String(AESUtil.decryptAES(AESUtil.hexStringToByteArray(hex), key()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] key() {
        return AESUtil.hexStringToByteArray(Config.getAesKey());
    }
}
