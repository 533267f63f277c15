package com.sellerix.wallet.model.event;

/** The address picked in ChoosePathActivity and its index i on m/44'/60'/0'/0/i. */
public class PathSelectedEvent {
    private final String address;
    private final int index;

    public PathSelectedEvent(String address, int index) {
        this.address = address;
        this.index = index;
    }

    public String getAddress() {
        return address;
    }

    public int getIndex() {
        return index;
    }
}
