// Stand-in for Realm's generated io.realm.IEXTransactionRealmProxyInterface (Realm Java, not usable on the JVM host): the
// realmGet$/realmSet$ accessors of com.sellerix.wallet.entity.realm.IEXTransaction, which the entity implements.
package io.realm;

public interface IEXTransactionRealmProxyInterface {
    String realmGet$addressurl();
    String realmGet$amountExpectedFrom();
    String realmGet$amountTo();
    String realmGet$ccyType();
    String realmGet$createdAt();
    String realmGet$currencyFrom();
    String realmGet$currencyTo();
    String realmGet$flag();
    String realmGet$fromAddress();
    String realmGet$id();
    String realmGet$kycRequired();
    String realmGet$payinAddress();
    String realmGet$payoutAddress();
    String realmGet$rate();
    String realmGet$status();
    String realmGet$transactionId();
    void realmSet$addressurl(String addressurl);
    void realmSet$amountExpectedFrom(String amountExpectedFrom);
    void realmSet$amountTo(String amountTo);
    void realmSet$ccyType(String ccyType);
    void realmSet$createdAt(String createdAt);
    void realmSet$currencyFrom(String currencyFrom);
    void realmSet$currencyTo(String currencyTo);
    void realmSet$flag(String flag);
    void realmSet$fromAddress(String fromAddress);
    void realmSet$id(String id);
    void realmSet$kycRequired(String kycRequired);
    void realmSet$payinAddress(String payinAddress);
    void realmSet$payoutAddress(String payoutAddress);
    void realmSet$rate(String rate);
    void realmSet$status(String status);
    void realmSet$transactionId(String transactionId);
}
