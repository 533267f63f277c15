package com.sellerix.wallet.util;

import org.spongycastle.util.encoders.Hex;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256/CBC for the wallet's secrets. The key may be any byte string (the stored AES key, or the AES key
 * followed by the PIN): its SHA-256 is the cipher key. The output is the random IV followed by the cipher text.
 */
public class AESUtil {

    public static byte[] encryptAES(byte[] data, byte[] key) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        return addBytes(iv, cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data));
    }

    public static byte[] decryptAES(byte[] data, byte[] key) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, 16)).doFinal(data, 16, data.length - 16);
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] aesKey = MessageDigest.getInstance("SHA-256").digest(key);
        cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    public static byte[] addBytes(byte[] first, byte[] second) {
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static byte[] hexStringToByteArray(String hex) {
        return Hex.decode(hex);
    }

    public static String fromBytesToHex(byte[] bytes) {
        return Hex.toHexString(bytes);
    }
}
