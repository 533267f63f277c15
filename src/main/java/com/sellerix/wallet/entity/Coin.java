/*
 * Holds one ETH wallet: display name, address, recovery phrase, private key and owning wallet id.
 * CoinAdapter shows the name and address and compares the address with Config's wallet address to
 * tick the one in use.
 */
package com.sellerix.wallet.entity;

/** An ETH wallet of tb_coin (MsHelper.getCoinMon). */
public class Coin {
    private String name;
    private String mnemonic;
    private String address;
    private String privatekey;
    /**
     * Set-only here; no getter exposes it.
     */
    private int walletid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMnemonic() {
        return mnemonic;
    }

    public void setMnemonic(String mnemonic) {
        this.mnemonic = mnemonic;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPrivatekey() {
        return privatekey;
    }

    public void setPrivatekey(String privatekey) {
        this.privatekey = privatekey;
    }

    public void setWalletid(int walletid) {
        this.walletid = walletid;
    }
}
