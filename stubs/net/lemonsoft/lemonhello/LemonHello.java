// Stand-in for LemonHello (net.lemonsoft:lemonhello, not served), the library's entry: ready-made hello dialogs.
package net.lemonsoft.lemonhello;

public class LemonHello {

    public static LemonHelloInfo getWarningHello(String title, String content) {
        return new LemonHelloInfo(title, content, android.R.drawable.ic_dialog_alert);
    }
}
