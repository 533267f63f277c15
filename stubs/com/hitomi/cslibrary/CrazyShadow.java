// Stand-in for the shadow library CrazyShadow (com.hitomi:crazyshadow, com.hitomi.cslibrary; not served). Only its
// Builder is used. The shadow is drawn as the view's elevation over a rounded outline, whatever the direction and
// impl asked for.
package com.hitomi.cslibrary;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public class CrazyShadow {

    public static class Builder {
        private float shadowRadius;
        private float corner;

        public Builder setContext(Context context) {
            return this;
        }

        public Builder setDirection(int direction) {
            return this;
        }

        public Builder setShadowRadius(float shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        public Builder setCorner(float corner) {
            this.corner = corner;
            return this;
        }

        public Builder setImpl(String impl) {
            return this;
        }

        public void action(View view) {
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
