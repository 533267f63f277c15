package com.sellerix.wallet.model.event;

/** Asks the main screen to show a tab, named by its fragment (e.g. "CandyFragment"). */
public class FragmentEvent {
    private final String name;

    public FragmentEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
