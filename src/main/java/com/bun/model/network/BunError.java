package com.bun.model.network;

/** An error the Ethereum node returned with a sent transaction. */
public class BunError {
    private final String code;
    private final String message;

    public BunError(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
