package com.sellerix.wallet.model.entry;

import java.util.List;

/** The data of comapi/v2/ercTokenFind/{address}: the ERC-20 tokens an address holds. */
public class ErcTokenModel {
    private String resultCode;
    private List<DataBean> data;

    public String getResultCode() {
        return resultCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String symbol;
        private String chainId;
        private String icon;
        private String address;
        /** decimals */
        private String bit;
        /** integer amount in the token's smallest unit */
        private String balance;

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

        public String getBalance() {
            return balance;
        }
    }
}
