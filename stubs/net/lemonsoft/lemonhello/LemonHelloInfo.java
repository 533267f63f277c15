// Stand-in for LemonHello's LemonHelloInfo (net.lemonsoft:lemonhello, not served): what a hello dialog says (title,
// content, warning icon) and its action buttons, in the order added.
package net.lemonsoft.lemonhello;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LemonHelloInfo {
    final String title;
    final String content;
    final int icon;
    final List<LemonHelloAction> actions = new ArrayList<>();

    LemonHelloInfo(String title, String content, int icon) {
        this.title = title;
        this.content = content;
        this.icon = icon;
    }

    public LemonHelloInfo addAction(LemonHelloAction action) {
        actions.add(action);
        return this;
    }

    public void show(Context context) {
        LemonHelloView.defaultHelloView().showHelloWithInfo(context, this);
    }
}
