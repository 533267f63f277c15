/*
 * Maps a page of NFT events: an int code, and data holding a result code, a total count and a list
 * of events. Each event gives its type and creation date, the asset (token id, name, preview
 * image, contract name), the from and to accounts, and the transaction, which has its hash and its
 * own from and to accounts. AccountBean serves both the event and its transaction, so every
 * address pair reads the same way.
 */
package com.sellerix.wallet.model.entry;

import java.util.List;

/** collectibles/assetEvents: a contract's NFT events in OpenSea's event shape. */
public class DappActivity {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String resultCode;
        /**
         * Reported separately from the list, so it need not equal the size of assetEvents. As a
         * primitive, it is 0 when unset.
         */
        private int total;
        private List<AssetEventsBean> assetEvents;

        public String getResultCode() {
            return resultCode;
        }

        public int getTotal() {
            return total;
        }

        public List<AssetEventsBean> getAssetEvents() {
            return assetEvents;
        }

        public static class AssetEventsBean {
            private String event_type;
            /**
             * The creation date is kept as text, so parse it before sorting or formatting.
             */
            private String created_date;
            private AssetBean asset;
            /**
             * Either account may be null when unset, so check it before calling getAddress.
             */
            private AccountBean from_account;
            private AccountBean to_account;
            private TransactionBean transaction;

            public String getEvent_type() {
                return event_type;
            }

            public String getCreated_date() {
                return created_date;
            }

            public AssetBean getAsset() {
                return asset;
            }

            public AccountBean getFrom_account() {
                return from_account;
            }

            public AccountBean getTo_account() {
                return to_account;
            }

            public TransactionBean getTransaction() {
                return transaction;
            }

            public static class AssetBean {
                /**
                 * A string, because NFT token ids are 256-bit values that no Java integer type can
                 * hold.
                 */
                private String token_id;
                private String name;
                private String image_preview_url;
                private AssetContractBean asset_contract;

                public String getToken_id() {
                    return token_id;
                }

                public String getName() {
                    return name;
                }

                public String getImage_preview_url() {
                    return image_preview_url;
                }

                public AssetContractBean getAsset_contract() {
                    return asset_contract;
                }

                public static class AssetContractBean {
                    /**
                     * Only the contract's name is read here; the asset's own name sits on
                     * AssetBean.
                     */
                    private String name;

                    public String getName() {
                        return name;
                    }
                }
            }

            public static class AccountBean {
                private String address;

                public String getAddress() {
                    return address;
                }
            }

            public static class TransactionBean {
                private String transaction_hash;
                /**
                 * These accounts are read independently of the event's from_account and
                 * to_account.
                 */
                private AccountBean from_account;
                private AccountBean to_account;

                public String getTransaction_hash() {
                    return transaction_hash;
                }

                public AccountBean getFrom_account() {
                    return from_account;
                }

                public AccountBean getTo_account() {
                    return to_account;
                }
            }
        }
    }
}
