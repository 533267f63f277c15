/*
 * Holds one wallet row as name, address and private key; only name and address can be read back,
 * and the other fields are set-only here.
 */
package com.sellerix.wallet.entity;

/** A row of tb_wallet read as an account (MsHelper.queryWalletList). */
public class Account {
    /**
     * Row id; written but never read in this class.
     */
    private int id;
    private String name;
    private String address;
    private String privatekey;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPrivatekey(String privatekey) {
        this.privatekey = privatekey;
    }
}
