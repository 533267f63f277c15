package com.bun.model.local.dapp;

/** A dapp category; id -1 is "all dapps". */
public class DappCategory {
    private final String name;
    private final int id;

    public DappCategory(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
