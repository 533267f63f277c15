/*
 * Realm entity recording one exchange order. It holds source and target currencies, an expected
 * amount, pay-in and pay-out addresses, a status, a KYC marker and a creation time, plus a source
 * address, a resulting amount and a rate. Every value is a String, including the amounts, the rate
 * and createdAt, so any arithmetic, comparison or date handling must parse them first. Each public
 * accessor forwards to a realmGet$ or realmSet$ method, so a managed proxy reads and writes the
 * database while an unmanaged copy uses the fields. Nothing in the class checks or links these
 * values.
 */
package com.sellerix.wallet.entity.realm;

import io.realm.IEXTransactionRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class IEXTransaction extends RealmObject implements IEXTransactionRealmProxyInterface {
    /**
     * The class keeps two separate identifiers, id and transactionId. Both come from the
     * constructor and are stored independently, and nothing here keeps them consistent.
     */
    private String id;
    private String transactionId;
    /**
     * Amounts kept as text preserve the decimal exactly as supplied, for example "0.0015", with no
     * floating-point rounding. However, string comparison puts "10" before "9", so numeric
     * ordering needs parsing.
     */
    private String amountExpectedFrom;
    /**
     * Holds whatever text the caller supplies, without parsing or format checks.
     */
    private String createdAt;
    private String currencyFrom;
    private String currencyTo;
    /**
     * A String rather than a boolean, so a truth test has to compare against the specific text the
     * caller stored.
     */
    private String kycRequired;
    private String payinAddress;
    private String payoutAddress;
    private String status;
    private String ccyType;
    private String addressurl;
    private String flag;
    /**
     * fromAddress, amountTo and rate are not constructor parameters and start as null.
     */
    private String fromAddress;
    private String amountTo;

    private String rate;

    public IEXTransaction() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * All thirteen parameters are Strings in field order from id to flag. Swapping two adjacent
     * arguments therefore still compiles and silently stores values in the wrong fields.
     */
    public IEXTransaction(String id, String transactionId, String amountExpectedFrom, String createdAt,
                          String currencyFrom, String currencyTo, String kycRequired, String payinAddress,
                          String payoutAddress, String status, String ccyType, String addressurl,
                          String flag) {
        // Context injection has to come before the realmSet$ calls so that a proxy writes into its
        // row rather than into the plain fields.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(id);
        realmSet$transactionId(transactionId);
        realmSet$amountExpectedFrom(amountExpectedFrom);
        realmSet$createdAt(createdAt);
        realmSet$currencyFrom(currencyFrom);
        realmSet$currencyTo(currencyTo);
        realmSet$kycRequired(kycRequired);
        realmSet$payinAddress(payinAddress);
        realmSet$payoutAddress(payoutAddress);
        realmSet$status(status);
        realmSet$ccyType(ccyType);
        realmSet$addressurl(addressurl);
        realmSet$flag(flag);
    }

    /**
     * Accessors for the three fields outside the constructor; they are the only way to fill
     * fromAddress, amountTo and rate.
     */
    public String getFromAddress() {
        return realmGet$fromAddress();
    }

    public void setFromAddress(String fromAddress) {
        realmSet$fromAddress(fromAddress);
    }

    public String getRate() {
        return realmGet$rate();
    }

    public void setRate(String rate) {
        realmSet$rate(rate);
    }

    public String getAmountTo() {
        return realmGet$amountTo();
    }

    public void setAmountTo(String amountTo) {
        realmSet$amountTo(amountTo);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getTransactionId() {
        return realmGet$transactionId();
    }

    public void setTransactionId(String transactionId) {
        realmSet$transactionId(transactionId);
    }

    public String getAmountExpectedFrom() {
        return realmGet$amountExpectedFrom();
    }

    public void setAmountExpectedFrom(String amountExpectedFrom) {
        realmSet$amountExpectedFrom(amountExpectedFrom);
    }

    public String getCreatedAt() {
        return realmGet$createdAt();
    }

    public void setCreatedAt(String createdAt) {
        realmSet$createdAt(createdAt);
    }

    public String getCurrencyFrom() {
        return realmGet$currencyFrom();
    }

    public void setCurrencyFrom(String currencyFrom) {
        realmSet$currencyFrom(currencyFrom);
    }

    public String getCurrencyTo() {
        return realmGet$currencyTo();
    }

    public void setCurrencyTo(String currencyTo) {
        realmSet$currencyTo(currencyTo);
    }

    public String getKycRequired() {
        return realmGet$kycRequired();
    }

    public void setKycRequired(String kycRequired) {
        realmSet$kycRequired(kycRequired);
    }

    public String getPayinAddress() {
        return realmGet$payinAddress();
    }

    public void setPayinAddress(String payinAddress) {
        realmSet$payinAddress(payinAddress);
    }

    public String getPayoutAddress() {
        return realmGet$payoutAddress();
    }

    public void setPayoutAddress(String payoutAddress) {
        realmSet$payoutAddress(payoutAddress);
    }

    public String getStatus() {
        return realmGet$status();
    }

    public void setStatus(String status) {
        realmSet$status(status);
    }

    public String getCcyType() {
        return realmGet$ccyType();
    }

    public void setCcyType(String ccyType) {
        realmSet$ccyType(ccyType);
    }

    public String getAddressurl() {
        return realmGet$addressurl();
    }

    public void setAddressurl(String addressurl) {
        realmSet$addressurl(addressurl);
    }

    public String getFlag() {
        return realmGet$flag();
    }

    public void setFlag(String flag) {
        realmSet$flag(flag);
    }

    /**
     * Plain-field implementations of the proxy interface, in alphabetical order. A managed proxy
     * overrides each of them.
     */
    @Override
    public String realmGet$addressurl() {
        return addressurl;
    }

    @Override
    public String realmGet$amountExpectedFrom() {
        return amountExpectedFrom;
    }

    @Override
    public String realmGet$amountTo() {
        return amountTo;
    }

    @Override
    public String realmGet$ccyType() {
        return ccyType;
    }

    @Override
    public String realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public String realmGet$currencyFrom() {
        return currencyFrom;
    }

    @Override
    public String realmGet$currencyTo() {
        return currencyTo;
    }

    @Override
    public String realmGet$flag() {
        return flag;
    }

    @Override
    public String realmGet$fromAddress() {
        return fromAddress;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$kycRequired() {
        return kycRequired;
    }

    @Override
    public String realmGet$payinAddress() {
        return payinAddress;
    }

    @Override
    public String realmGet$payoutAddress() {
        return payoutAddress;
    }

    @Override
    public String realmGet$rate() {
        return rate;
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$transactionId() {
        return transactionId;
    }

    @Override
    public void realmSet$addressurl(String addressurl) {
        this.addressurl = addressurl;
    }

    @Override
    public void realmSet$amountExpectedFrom(String amountExpectedFrom) {
        this.amountExpectedFrom = amountExpectedFrom;
    }

    @Override
    public void realmSet$amountTo(String amountTo) {
        this.amountTo = amountTo;
    }

    @Override
    public void realmSet$ccyType(String ccyType) {
        this.ccyType = ccyType;
    }

    @Override
    public void realmSet$createdAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void realmSet$currencyFrom(String currencyFrom) {
        this.currencyFrom = currencyFrom;
    }

    @Override
    public void realmSet$currencyTo(String currencyTo) {
        this.currencyTo = currencyTo;
    }

    @Override
    public void realmSet$flag(String flag) {
        this.flag = flag;
    }

    @Override
    public void realmSet$fromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$kycRequired(String kycRequired) {
        this.kycRequired = kycRequired;
    }

    @Override
    public void realmSet$payinAddress(String payinAddress) {
        this.payinAddress = payinAddress;
    }

    @Override
    public void realmSet$payoutAddress(String payoutAddress) {
        this.payoutAddress = payoutAddress;
    }

    @Override
    public void realmSet$rate(String rate) {
        this.rate = rate;
    }

    @Override
    public void realmSet$status(String status) {
        this.status = status;
    }

    @Override
    public void realmSet$transactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
