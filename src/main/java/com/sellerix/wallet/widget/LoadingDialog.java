/*
 * A modal loading indicator: it spins an icon and cycles one to three dots beside a title while it
 * is visible. show starts the animation and posts the first of a chain of handler messages.
 * dismiss, or the window losing focus, cancels the animation and drops every pending message,
 * which stops the dots. Tapping the content closes the dialog only while cancelable is true, and
 * setCancelable keeps that flag matched with the base dialog's.
 */
package com.sellerix.wallet.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellerix.wallet.R;

public class LoadingDialog extends Dialog{
    private ImageView routeIcon;
    private Animation animation;
    private final int dotsMessage = 1;
    private final int dotDelay = 300; // 300ms
    private final int maxDots = 3;
    private final char dotChar = '.';
    private TextView titleView;
    private boolean cancelable = true;
    private TextView pointView;

    public LoadingDialog(Context context) {
        super(context, R.style.Dialog_bocop);
        setCanceledOnTouchOutside(false);
        initViews(context);
    }

    private void initViews(Context context){
        View view = View.inflate(context.getApplicationContext(), R.layout.activity_loding_dialog,null);
        setContentView(view);
        // Taps on the content follow the cancelable flag. Outside touches are turned off in the
        // constructor instead.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cancelable){
                    dismiss();
                }
            }
        });
        routeIcon = (ImageView) findViewById(R.id.iv_route);
        titleView = (TextView) findViewById(R.id.tv);
        pointView = (TextView) findViewById(R.id.tv_point);
        initAnimation(context);
    }

    private void initAnimation(Context context){
        animation = AnimationUtils.loadAnimation(context.getApplicationContext(),R.anim.tips);
        LinearInterpolator interpolator = new LinearInterpolator();
        animation.setInterpolator(interpolator);
    }

    @Override
    public void setCancelable(boolean flag) {
        cancelable = flag;
        super.setCancelable(flag);
    }

    @Override
    public void show() {
        routeIcon.startAnimation(animation);
        // The message is handled only after control returns to the handler's looper. By then
        // super.show has run, so the first tick sees isShowing as true and schedules the next one.
        handler.sendEmptyMessage(dotsMessage);
        super.show();
    }

    @Override
    public void dismiss() {
        animation.cancel();
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    private Handler handler = new Handler() {

        // The count survives from one tick to the next and across show calls. It goes back to 0
        // only when a tick finds the dialog hidden.
        private int dotCount = 0;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == dotsMessage) {
                StringBuilder loadingDot = new StringBuilder();
                // The count runs 1, 2, 3, then resets and becomes 1 again, so every 300 ms the
                // text changes ".", "..", "...", ".".
                if (dotCount >= maxDots) {
                    dotCount = 0;
                }
                dotCount++;
                for (int index = 0; index < dotCount; index++) {
                    loadingDot.append(dotChar);
                }
                pointView.setText(loadingDot.toString());
                if (isShowing()) {
                    sendEmptyMessageDelayed(dotsMessage, dotDelay);
                } else {
                    dotCount = 0;
                }
            }
        }
    };

    @Override
    public void setTitle(CharSequence title) {
        // The title goes into the layout's text view, not the window title.
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus stops the spin and the dots. Regaining focus does not restart them; only
        // another show does.
        if(!hasFocus){
            animation.cancel();
            handler.removeCallbacksAndMessages(null);
        }
    }
}
