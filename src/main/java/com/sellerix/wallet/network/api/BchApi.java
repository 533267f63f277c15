/*
 * Declares the block-explorer calls BchPresenter uses: a fee estimate read as a string map, an
 * address's unspent outputs, and broadcast of a raw transaction.
 */
package com.sellerix.wallet.network.api;

import com.sellerix.wallet.model.entry.BCHUnspentModel;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BchApi {

    @GET("api/utils/estimatefee")
    Observable<Map<String, String>> getFeeEstimate();

    @GET("api/addr/{paymentAddress}/utxo")
    Observable<List<BCHUnspentModel>> getUnspentOutputs(@Path("paymentAddress") String paymentAddress);

    /**
     * The transaction hex travels as the request query value, not as a body.
     */
    @POST("api/tx/send")
    Observable<String> sendRawTransaction(@Query("request") String hex);

}
