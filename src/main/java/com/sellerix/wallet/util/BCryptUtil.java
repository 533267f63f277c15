/*
 * Thin wrappers over jBCrypt for the wallet PIN: gensalt feeds hashpw, and checkpw compares a
 * typed PIN with a stored hash.
 */
package com.sellerix.wallet.util;

import org.mindrot.jbcrypt.BCrypt;

/** The wallet PIN's hash (jBCrypt). */
public class BCryptUtil {

    public static String gensalt(int rounds) {
        return BCrypt.gensalt(rounds);
    }

    public static String hashpw(String password, String salt) {
        return BCrypt.hashpw(password, salt);
    }

    public static boolean checkpw(String password, String hash) {
        return BCrypt.checkpw(password, hash);
    }
}
