package com.sellerix.wallet.model.event;

/** "submit-app": the dapp submission went through, close its first step. */
public class MessageEvent2 {
    private final String message;

    public MessageEvent2(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
