/*
 * Maps a price lookup: data holds a result code, the coin symbol and its unit price as a string,
 * which must be parsed before it can multiply a balance.
 */
package com.sellerix.wallet.model.entry;

public class CurrencyPriceModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String resultCode;
        private String symbol;
        private String unitPrice;

        public String getResultCode() {
            return resultCode;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getUnitPrice() {
            return unitPrice;
        }
    }
}
