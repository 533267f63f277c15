package com.sellerix.wallet.util;

import org.web3j.utils.Convert;
import org.web3j.utils.Numeric;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/** Ether unit conversions and the hex data field of a transaction. */
public class EthUtil {

    public static BigDecimal weiToEth(BigInteger wei) {
        return Convert.fromWei(new BigDecimal(wei), Convert.Unit.ETHER);
    }

    public static BigDecimal weiToGwei(String wei) {
        return Convert.fromWei(wei, Convert.Unit.GWEI);
    }

    public static BigInteger gweiToWei(String gwei) {
        return Convert.toWei(gwei, Convert.Unit.GWEI).toBigInteger();
    }

    /** The text as 0x-prefixed hex of its UTF-8 bytes. */
    public static String str2HexStr(String text) {
        return Numeric.toHexString(text.getBytes(StandardCharsets.UTF_8));
    }
}
