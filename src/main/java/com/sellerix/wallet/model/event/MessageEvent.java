package com.sellerix.wallet.model.event;

/** A tagged signal, e.g. "Forget" or "Register" to close a finished flow's screens. */
public class MessageEvent {
    private final String tag;

    public MessageEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
