package com.sellerix.wallet.model.entry;

import java.util.List;

public class TokenSearchModel {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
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
}
