/*
 * Shows a small drop-down menu in a popup pinned to the top-right of the screen, a third of the
 * display wide and drawn with a shadow around its inner panel. The constructor inflates the
 * layout, turns on focus, outside-touch dismissal and the animation style, and wires both menu
 * entries to the listener. Call setListener before any entry is tapped, because each click handler
 * first dismisses the popup and then calls the listener. toggleAtAnchor shows the popup when it is
 * hidden and dismisses it when it is showing.
 */
package com.sellerix.wallet.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.hitomi.cslibrary.CrazyShadow;
import com.hitomi.cslibrary.base.CrazyShadowDirection;
import com.sellerix.wallet.R;
import com.sellerix.wallet.util.Util;

public class AccountPopupWindow extends PopupWindow{

    private Context context;

    private View contentView;

    private AccountMenuListener listener;

    public void setListener(AccountMenuListener listener) {
        this.listener = listener;
    }

    public AccountPopupWindow(Activity context){

        this.context = context;

        contentView =
                ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_menu,null);

        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        // Display width in pixels; on a 1080-pixel-wide screen the popup is 1080 / 3 = 360 pixels
        // wide.
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        setContentView(contentView);
        setWidth(w / 3);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        // Being focusable and outside-touchable, the popup closes on a tap outside it or on the
        // back key.
        setFocusable(true);

        setOutsideTouchable(true);

        update();

        setAnimationStyle(R.style.popupAnimation);

        //add shadow
        new CrazyShadow.Builder().setContext(context).setDirection(CrazyShadowDirection.ALL)
                .setShadowRadius(Util.dip2px(context,3))
                .setCorner(Util.dip2px(context,8)).setImpl("wrapper")
                .action(contentView.findViewById(R.id.popup));

        // The create_account entry reports onOpenHistory and the switch_account entry reports
        // onOpenBookmarks.
        contentView.findViewById(R.id.create_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onOpenHistory();
            }
        });
        contentView.findViewById(R.id.switch_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onOpenBookmarks();
            }
        });
    }

    public void toggleAtAnchor(View anchor,boolean canShowReport){
        if(!isShowing()){
            // Both offsets count from the top-right corner: 12dp in from the right, then 60dp down
            // when canShowReport is true and 120dp down otherwise.
            if (canShowReport){
                showAtLocation(anchor,Gravity.TOP | Gravity.RIGHT,Util.dip2px(context,12),Util.dip2px(context,60));
            }else {
                showAtLocation(anchor,Gravity.TOP | Gravity.RIGHT,Util.dip2px(context,12),Util.dip2px(context,120));
            }
        }else{
            dismiss();
        }
    }

   public interface AccountMenuListener{
        void onOpenHistory();
        void onOpenBookmarks();
    }
}
