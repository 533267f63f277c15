package com.sellerix.wallet.network.api;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds a Retrofit client with Gson and RxJava2 adapters.
 */
public class RetrofitFactory {

    /** The wallet.server setting (a base URL) sends every host the app calls to one server, the host kept as
     *  the first path segment; unset, the code's own URLs stay as they are. */
    public static String url(String url) {
        String server = System.getProperty("wallet.server", "");
        return server.isEmpty() ? url : server + "/" + url.replaceFirst("^[a-z]+://", "");
    }

    /**
     * baseUrl must end with "/", or Retrofit rejects it.
     */
    public static Retrofit createRetrofit(String baseUrl){
        // Each call builds its own OkHttpClient.
        OkHttpClient okHttpClient=new OkHttpClient.Builder()
                .build();
        return new Retrofit.Builder()
                .baseUrl(url(baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();
    }
}
