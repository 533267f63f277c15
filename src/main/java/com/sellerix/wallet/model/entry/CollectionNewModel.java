/*
 * Holds a result code beside a map of Collection entries, each with an image, a total, a name and
 * an address. The map key and the entry's address are separate fields.
 */
package com.sellerix.wallet.model.entry;

import java.util.Map;

/** The data of collectibles/assetsOwner: the owner's collectibles keyed by contract. */
public class CollectionNewModel {
    private String resultCode;
    /**
     * Being a map, it holds each key once. Its iteration order depends on the map implementation
     * that fills it.
     */
    private Map<String, Collection> userCollectibles;

    public String getResultCode() {
        return resultCode;
    }

    public Map<String, Collection> getUserCollectibles() {
        return userCollectibles;
    }

    public static class Collection {
        private String image;
        /**
         * A primitive int, so a missing total reads as 0.
         */
        private int total;
        private String name;
        private String address;

        public String getImage() {
            return image;
        }

        public int getTotal() {
            return total;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }
    }
}
