/*
 * Holds a result code and a token catalogue. Token carries symbol, chain id, icon, contract
 * address and bit, and the search and held-token beans extend it to share these getters.
 */
package com.sellerix.wallet.model.entry;

import java.util.ArrayList;

/** The data of comapi/v1/tokens/{chainId}. */
public class TokenModel {
    private String resultCode;
    /**
     * Declared as ArrayList rather than List, so whatever fills it must supply an ArrayList.
     */
    private ArrayList<Token> tokenLists;

    public String getResultCode() {
        return resultCode;
    }

    public ArrayList<Token> getTokenLists() {
        return tokenLists;
    }

    public static class Token {
        private String symbol;
        private String chainId;
        private String icon;
        private String address;
        /**
         * A string, so it must be parsed before any arithmetic.
         */
        private String bit;

        public String getSymbol() {
            return symbol;
        }

        public String getChainId() {
            return chainId;
        }

        public String getIcon() {
            return icon;
        }

        public String getAddress() {
            return address;
        }

        public String getBit() {
            return bit;
        }
    }
}
