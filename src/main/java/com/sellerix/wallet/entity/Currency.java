/*
 * Holds one token row. Every field except id is a String, including balance, price and decimals,
 * so any numeric work happens where they are read, as CurrencyAdapter does with BigDecimal.
 */
package com.sellerix.wallet.entity;

/** A token row of tb_currency (MsHelper): name is the symbol, num the balance, dec the decimals, state 1/2 = shown. */
public class Currency {
    /**
     * id, address and chainId have only setters here.
     */
    private int id;
    private String name;
    private String address;
    private String img;
    private String state;
    private String chainId;
    /**
     * Decimal string; CurrencyAdapter multiplies it by price, so it must parse as a BigDecimal
     * whenever a price is set.
     */
    private String num;
    /**
     * Unit price in USD; null or empty means no value is shown.
     */
    private String price;
    private String contract;
    private String dec;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setChainId(String chainId) {
        this.chainId = chainId;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public String getDec() {
        return dec;
    }

    public void setDec(String dec) {
        this.dec = dec;
    }
}
