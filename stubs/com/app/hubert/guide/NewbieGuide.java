// Stand-in for NewbieGuide (com.github.huburt-Hu:NewbieGuide, not served): a first-run guide laid over an activity.
// Its pages show one after another over a dimmed screen, a tap moving on; a guide is shown once per label (kept in
// shared preferences) unless alwaysShow(true).
package com.app.hubert.guide;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class NewbieGuide {

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private final List<GuidePage> pages = new ArrayList<>();
        private String label;
        private boolean alwaysShow;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder alwaysShow(boolean alwaysShow) {
            this.alwaysShow = alwaysShow;
            return this;
        }

        public Builder addGuidePage(GuidePage page) {
            pages.add(page);
            return this;
        }

        /**
         * No label is required here, while the library throws IllegalArgumentException when
         * setLabel was never called.
         */
        public void show() {
            SharedPreferences shown = activity.getSharedPreferences("NewbieGuide", Activity.MODE_PRIVATE);
            if (!alwaysShow && shown.getBoolean(label, false)) {
                return;
            }
            shown.edit().putBoolean(label, true).apply();
            showPage(0);
        }

        private void showPage(final int index) {
            if (index >= pages.size()) {
                return;
            }
            final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            final FrameLayout cover = new FrameLayout(activity);
            cover.setBackgroundColor(0xb2000000);
            // Only the page layout is drawn, on a fixed dim colour, while the library also cuts
            // out the page's highlighted views.
            LayoutInflater.from(activity).inflate(pages.get(index).getLayoutResId(), cover, true);
            cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    decor.removeView(cover);
                    showPage(index + 1);
                }
            });
            decor.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
