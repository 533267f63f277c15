package com.sellerix.wallet.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sellerix.wallet.R;
import com.sellerix.wallet.network.api.RetrofitFactory;

/** Image loading for lists and headers: network images, with a placeholder or a default icon. */
public class ImageUtil {

    public static void loadImageOrPlaceholder(ImageView view, String url) {
        load(view, url, R.drawable.core_image_placeholder);
    }

    public static void loadImageOrWithDefaultIcon(ImageView view, String url) {
        load(view, url, R.mipmap.wallet_icon);
    }

    public static void loadFromNetwork(String url, ImageView view) {
        loadImageOrPlaceholder(view, url);
    }

    public static void loadImageFromLocal(ImageView view, int resId) {
        view.setImageResource(resId);
    }

    /** Loads through Glide even with no URL, so that a recycled view drops its earlier request. */
    private static void load(ImageView view, String url, int fallback) {
        Glide.with(view).load(TextUtils.isEmpty(url) ? null : RetrofitFactory.url(url))
                .apply(new RequestOptions().placeholder(fallback).error(fallback).fallback(fallback)).into(view);
    }
}
