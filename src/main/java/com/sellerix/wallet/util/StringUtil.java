package com.sellerix.wallet.util;

public class StringUtil {

    /** A decimal number without trailing zeros or a trailing dot: "1.500" becomes "1.5", "2.000" "2". */
    public static String subZeroAndDot(String number) {
        if (number.indexOf('.') > 0) {
            number = number.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return number;
    }

    /** An address shortened to its first and last four characters. */
    public static String subAddressFour(String address) {
        if (address == null) return "";
        return address.length() <= 8 ? address : address.substring(0, 4) + "..." + address.substring(address.length() - 4);
    }

    public static boolean isWebUrl(String url) {
        return url.matches("(?i)^https?://\\S+");
    }

    public static boolean isLetterOrDigit(String text) {
        return text.matches("^[A-Za-z0-9]+$");
    }

    public static boolean isInteger(String text) {
        return text != null && text.matches("^\\d+$");
    }
}
