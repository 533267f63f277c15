/*
 * Loads images into views through Glide, first turning each path into a full URL with
 * RetrofitFactory.url. The option variants add a solid-colour placeholder and error image, built
 * from the stored context. The no-cache variant also skips Glide's memory and disk caches.
 */
package com.sellerix.wallet.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sellerix.wallet.network.api.RetrofitFactory;

/** Loads network images into views; the placeholders are colour resources. Glide is reached only when loading. */
public class GlideManager {

    private final Context context;

    public GlideManager(Context context) {
        this.context = context;
    }

    public void loadUrlImage(String url, ImageView view) {
        Glide.with(view).load(RetrofitFactory.url(url)).into(view);
    }

    public void loadUrlImageOption(String url, ImageView view, int placeholderColor) {
        load(url, view, placeholder(placeholderColor));
    }

    /** For images that change at the same URL, such as captchas. */
    public void loadUrlImageOptionNoCache(String url, ImageView view, int placeholderColor) {
        // Skipping both caches makes every load fetch the URL again instead of showing an earlier
        // copy.
        load(url, view, placeholder(placeholderColor).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE));
    }

    private RequestOptions placeholder(int color) {
        // The colour argument is a colour resource id; the same drawable serves as both the
        // placeholder and the error image.
        ColorDrawable drawable = new ColorDrawable(ContextCompat.getColor(context, color));
        return new RequestOptions().placeholder(drawable).error(drawable);
    }

    private void load(String url, ImageView view, RequestOptions options) {
        Glide.with(view).load(RetrofitFactory.url(url)).apply(options).into(view);
    }
}
