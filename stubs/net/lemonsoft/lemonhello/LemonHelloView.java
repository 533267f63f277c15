// Stand-in for LemonHello's LemonHelloView (net.lemonsoft:lemonhello, not served): the hello dialog on screen, an
// AlertDialog with the info's title, content and icon and one button per action (left to right in the order
// added; at most three); a button calls its action's delegate and the dialog stays until hide(). The library keeps
// the view in the private static field _defaultHelloViewObject, which screens clear by reflection.
package net.lemonsoft.lemonhello;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import java.util.List;

public class LemonHelloView {
    private static LemonHelloView _defaultHelloViewObject;
    private static final int[] BUTTONS = {DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE,
            DialogInterface.BUTTON_POSITIVE};

    private AlertDialog dialog;

    static LemonHelloView defaultHelloView() {
        if (_defaultHelloViewObject == null) {
            _defaultHelloViewObject = new LemonHelloView();
        }
        return _defaultHelloViewObject;
    }

    void showHelloWithInfo(Context context, final LemonHelloInfo info) {
        hide();
        dialog = new AlertDialog.Builder(context)
                .setIcon(info.icon)
                .setTitle(info.title)
                .setMessage(info.content)
                .setCancelable(false)
                .create();
        List<LemonHelloAction> actions = info.actions;
        int first = BUTTONS.length - actions.size();
        for (int i = 0; i < actions.size(); i++) {
            dialog.setButton(BUTTONS[first + i], actions.get(i).title, (DialogInterface.OnClickListener) null);
        }
        dialog.show();
        for (int i = 0; i < actions.size(); i++) {
            final LemonHelloAction action = actions.get(i);
            Button button = dialog.getButton(BUTTONS[first + i]);
            button.setTextColor(action.titleColor);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.delegate.onClick(LemonHelloView.this, info, action);
                }
            });
        }
    }

    public void hide() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
