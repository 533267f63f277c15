// Stand-in for the shadow library CrazyShadow (com.hitomi:crazyshadow, shrunk to com.c.a.a_2; not served). Only its
// Builder (a_3) is used: a(Context) = setContext, a(int) = setDirection, b(int) = setShadowRadius,
// a(float) = setCorner, a(String) = setImpl, a(View) = action. The shadow is drawn as the view's elevation over a
// rounded outline, which falls below the view: the direction the one caller asks for (BOTTOM = 0x1000).
package com.c.a;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public class a_2 {

    public static class a_3 {
        private int shadowRadius;
        private float corner;

        public a_3 a(Context context) {
            return this;
        }

        public a_3 a(int direction) {
            return this;
        }

        public a_3 b(int shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        public a_3 a(float corner) {
            this.corner = corner;
            return this;
        }

        public a_3 a(String impl) {
            return this;
        }

        public void a(View view) {
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View v, Outline outline) {
                    outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), corner);
                }
            });
            view.setElevation(shadowRadius);
        }
    }
}
