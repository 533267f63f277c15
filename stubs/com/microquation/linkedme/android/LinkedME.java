// Stand-in for the LinkedME deep-link SDK (com.microquation.linkedme.android.LinkedME; a hosted service, not
// rebuilt): a plain singleton so the code runs. setImmediate(true) asks the SDK to hand over a pending link at once;
// with no service there is never a pending link, so there is nothing to do.
package com.microquation.linkedme.android;

public class LinkedME {
    private static final LinkedME INSTANCE = new LinkedME();

    public static LinkedME getInstance() {
        return INSTANCE;
    }

    public void setImmediate(boolean immediate) {
    }
}
