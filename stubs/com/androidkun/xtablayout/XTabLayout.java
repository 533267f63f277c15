// Stand-in for XTabLayout (com.androidkun:XTabLayout, not served): a tab strip, here the design library's TabLayout
// with XTabLayout's own Tab and OnTabSelectedListener types, which LoginActivity uses.
package com.androidkun.xtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;

public class XTabLayout extends TabLayout {
    public static final int MODE_FIXED = TabLayout.MODE_FIXED;

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabSelectedListener(final OnTabSelectedListener listener) {
        clearOnTabSelectedListeners();
        addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each callback wraps the tab in a new Tab here, so the same tab compares unequal
                // across callbacks, while XTabLayout hands its listener the tab objects it keeps.
                listener.onTabSelected(new Tab(tab));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                listener.onTabUnselected(new Tab(tab));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                listener.onTabReselected(new Tab(tab));
            }
        });
    }

    public static class Tab {
        private final TabLayout.Tab tab;

        Tab(TabLayout.Tab tab) {
            this.tab = tab;
        }

        public View getCustomView() {
            return tab.getCustomView();
        }

        public int getPosition() {
            return tab.getPosition();
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
