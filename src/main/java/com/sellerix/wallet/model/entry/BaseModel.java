package com.sellerix.wallet.model.entry;

/** The own server's envelope {code, data} whose data has its own shape. */
public class BaseModel<T> {
    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
