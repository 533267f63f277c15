/*
 * Holds a dialog's window and a helper wrapping its content view. It also holds ControllerParams,
 * a set of settings a builder fills in before the dialog exists. apply pushes those settings onto
 * the window: it picks the content view, sets the animation, flags, gravity and size, then replays
 * any view settings queued by id before the content existed. Button listeners are buffered until
 * apply and go straight to the helper afterwards. findViewById returns views only after apply.
 */
package com.sellerix.wallet.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.sellerix.wallet.R;
import com.sellerix.wallet.widget.password.DialogViewHelper;
import com.sellerix.wallet.widget.password.ViewParams;

import java.util.HashMap;

public class DialogController {

    private Window window;
    private PasswordDialog dialog;
    private DialogViewHelper content;

    public DialogController(Window window, PasswordDialog dialog) {
        this.window = window;
        this.dialog = dialog;
    }

    public Window getWindow() {
        return window;
    }

    private PasswordDialog getDialog() {
        return dialog;
    }

    public void setContent(DialogViewHelper content){
        this.content = content;
    }

    public static class ControllerParams{
        public int layoutRes;
        public View view;
        public boolean cancelable = true;
        public Context context;

        public DialogInterface.OnCancelListener onCancelListener;
        public DialogInterface.OnDismissListener onDismissListener;
        public DialogInterface.OnKeyListener onKeyListener;
        private int animationRes;
        private int windowFlags;
        private int gravity;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height=ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * Pending per-view settings keyed by view id. They are filled before apply, then emptied
         * and set to null by it.
         */
        private HashMap<Integer,ViewParams> listenerMap;
        private DialogViewHelper contentHolder;
        private PasswordDialog dialog;

        public ControllerParams(Context context){
            this.context = context;
            listenerMap = new HashMap<>();
        }

        public void apply(DialogController controller){
            Window window = controller.getWindow();
            dialog = controller.getDialog();

            // A layout resource is inflated first, but a non-null view replaces it because it is
            // set later. With neither, the window's decor view is wrapped, so contentHolder is
            // never null once apply returns.
            if (layoutRes != 0){
                contentHolder = DialogViewHelper.inflate(context,layoutRes);
                window.setContentView(contentHolder.getContentView());
            }

            if (view != null){
                window.setContentView(view);
                contentHolder = new DialogViewHelper();
                contentHolder.setContentView(view);
            }

            if (contentHolder == null){
                contentHolder = new DialogViewHelper();
                contentHolder.setContentView(window.getDecorView());
            }

            controller.setContent(contentHolder);

            // The animation, flags and gravity stay 0 unless setDefaults or setBottomDefaults ran
            // first.
            window.setWindowAnimations(animationRes);

            window.addFlags(windowFlags);

            window.setGravity(gravity);

            // Width and height, both WRAP_CONTENT unless changed, are written into the window
            // attributes and passed to the dialog's onWindowAttributesChanged.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = height;
            lp.width = width;
            dialog.onWindowAttributesChanged(lp);

            // Each queued entry sets its view's text, click listener, visibility and image. The
            // map is then cleared and set to null, which is safe because later setButtonListener
            // calls take the contentHolder branch.
            if (listenerMap != null && listenerMap.size()>0){
                for (Integer id : listenerMap.keySet()){
                    ViewParams titleBtn = listenerMap.get(id);
                    contentHolder.setText(id,titleBtn.text);
                    contentHolder.setOnClickListener(id,titleBtn.clickListener);
                    contentHolder.setVisibility(id,titleBtn.visibility);
                    contentHolder.setImage(id,titleBtn.image);
                }
                listenerMap.clear();
                listenerMap = null;
            }
        }

        /**
         * Before apply, the listener is merged into any existing entry for that id, so other
         * fields already queued for the view are kept.
         */
        public void setButtonListener(int id, View.OnClickListener listener){
            if (contentHolder != null){
                contentHolder.setOnClickListener(id,listener);
            }else{
                ViewParams titleBtn;
                if (listenerMap.containsKey(id)){
                    titleBtn = listenerMap.get(id);
                }else{
                    titleBtn = new ViewParams();
                }
                titleBtn.clickListener = listener;
                listenerMap.put(id,titleBtn);
            }
        }

        public void dismiss(){
            if (dialog != null){
                dialog.dismiss();
            }
        }

        /**
         * Returns null until apply has created the content helper.
         */
        public <T extends View> T findViewById(int id){
            if (contentHolder !=null){
                return contentHolder.getView(id);
            }
            return null;
        }

        /**
         * Dims what lies behind the window and uses the menu animation. setBottomDefaults adds
         * bottom-centre gravity on top of these.
         */
        public void setDefaults(){
            this.animationRes = R.style.main_menu_animstyle;
            this.windowFlags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }

        public void setBottomDefaults(){
            setDefaults();
            this.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }

        public void setWidth(int width){
            this.width = width;
        }
    }
}
