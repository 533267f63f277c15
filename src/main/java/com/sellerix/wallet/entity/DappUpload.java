/*
 * Holds one dapp submission as a serializable bean with an Integer id and ten String fields. Every
 * String setter stores its argument with leading and trailing whitespace trimmed and keeps null as
 * null. The fields are private and there is no constructor, so a getter returns either null or a
 * trimmed value.
 */
package com.sellerix.wallet.entity;

import java.io.Serializable;

public class DappUpload implements Serializable {
    /**
     * A fixed serialization version; changing it makes instances serialized under the old value
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so an id that was never set reads as null rather than 0; unlike the String fields, it
     * is stored exactly as given.
     */
    private Integer dappId;

    private String userPhone;

    private String dappName;

    private String dappDesc;

    private String dappUrl;

    private String dappEmail;

    private String dappLogo;

    private String dappBanner;

    private String dappNet;

    private String contractName;

    private String dappAddress;

    public Integer getDappId() {
        return dappId;
    }

    public void setDappId(Integer dappId) {
        this.dappId = dappId;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        // A trim example: " abc " is stored as "abc". An input made only of spaces becomes ""
        // rather than null, so a later null check will not catch it.
        this.userPhone = userPhone == null ? null : userPhone.trim();
    }

    public String getDappName() {
        return dappName;
    }

    public void setDappName(String dappName) {
        this.dappName = dappName == null ? null : dappName.trim();
    }

    public String getDappDesc() {
        return dappDesc;
    }

    public void setDappDesc(String dappDesc) {
        this.dappDesc = dappDesc == null ? null : dappDesc.trim();
    }

    public String getDappUrl() {
        return dappUrl;
    }

    public void setDappUrl(String dappUrl) {
        this.dappUrl = dappUrl == null ? null : dappUrl.trim();
    }

    public String getDappEmail() {
        return dappEmail;
    }

    public void setDappEmail(String dappEmail) {
        this.dappEmail = dappEmail == null ? null : dappEmail.trim();
    }

    public String getDappLogo() {
        return dappLogo;
    }

    public void setDappLogo(String dappLogo) {
        this.dappLogo = dappLogo == null ? null : dappLogo.trim();
    }

    public String getDappBanner() {
        return dappBanner;
    }

    public void setDappBanner(String dappBanner) {
        this.dappBanner = dappBanner == null ? null : dappBanner.trim();
    }

    public String getDappNet() {
        return dappNet;
    }

    public void setDappNet(String dappNet) {
        this.dappNet = dappNet == null ? null : dappNet.trim();
    }

    public String getContractName() {
        return contractName;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName == null ? null : contractName.trim();
    }

    public String getDappAddress() {
        return dappAddress;
    }

    /**
     * The parameter name differs from the field it fills, but the trimmed value is stored in
     * dappAddress and read back by getDappAddress.
     */
    public void setDappAddress(String dappContractAddress) {
        this.dappAddress = dappContractAddress == null ? null : dappContractAddress.trim();
    }
}
