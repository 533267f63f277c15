package com.sellerix.wallet.entity;

/** One re-typed word of the recovery phrase (ChannelAdapter, ChannelPresenter). */
public class ChannelItem {
    private String name;

    public ChannelItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
