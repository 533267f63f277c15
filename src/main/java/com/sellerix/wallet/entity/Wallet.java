/*
 * Collects one wallet row's id, backup flag, image, recovery phrase, address and private key; all
 * six fields are set-only here, with no getters.
 */
package com.sellerix.wallet.entity;

/** A row of tb_wallet (MsHelper). */
public class Wallet {
    private int id;
    /**
     * Backup flag stored as a String, not a boolean.
     */
    private String isbackup;
    private String img;
    private String mnemonic;
    private String address;
    private String privatekey;

    public void setId(int id) {
        this.id = id;
    }

    public void setIsbackup(String isbackup) {
        this.isbackup = isbackup;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setMnemonic(String mnemonic) {
        this.mnemonic = mnemonic;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPrivatekey(String privatekey) {
        this.privatekey = privatekey;
    }
}
