/*
 * Maps an app update check: data wraps a result code and a DataBean with version number, download
 * link, size, update time, description and update flag.
 */
package com.sellerix.wallet.model.entry;

public class VersionModel {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private String resultCode;
        private DataBean data;

        public String getResultCode() {
            return resultCode;
        }

        public DataBean getData() {
            return data;
        }
    }

    public static class DataBean {
        private String versionNo;
        private String appUrl;
        private String appSize;
        /**
         * The only numeric field, a primitive long, so a missing time reads as 0.
         */
        private long appUpdateTime;
        private String updateDesc;
        /**
         * A string whose values this class does not define, so compare it as text.
         */
        private String updateFlag;

        public String getVersionNo() {
            return versionNo;
        }

        public String getAppUrl() {
            return appUrl;
        }

        public String getAppSize() {
            return appSize;
        }

        public long getAppUpdateTime() {
            return appUpdateTime;
        }

        public String getUpdateDesc() {
            return updateDesc;
        }

        public String getUpdateFlag() {
            return updateFlag;
        }
    }
}
