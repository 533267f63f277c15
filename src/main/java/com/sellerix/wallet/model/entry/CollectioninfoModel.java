/*
 * Maps a reply with a numeric code and data holding a list of user collectibles, each reduced to
 * an id and an image.
 */
package com.sellerix.wallet.model.entry;

import java.util.List;

public class CollectioninfoModel {
    /**
     * A top-level int status, separate from the lists inside data.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<UserCollectiblesBean> userCollectibles;

        public List<UserCollectiblesBean> getUserCollectibles() {
            return userCollectibles;
        }

        public static class UserCollectiblesBean {
            private String collId;
            private String collImage;

            public String getCollId() {
                return collId;
            }

            public String getCollImage() {
                return collImage;
            }
        }
    }
}
