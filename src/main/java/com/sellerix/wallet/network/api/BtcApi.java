/*
 * Declares two Retrofit calls. One gets unspent outputs for the addresses passed as a single
 * active query value, the other an address's transactions between from and to.
 */
package com.sellerix.wallet.network.api;

import com.sellerix.wallet.model.entry.BtcModel;
import com.sellerix.wallet.model.entry.BtcUnspentModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BtcApi {

	@POST("unspent")
    Observable<BtcUnspentModel> getUnspent(@Query("active") String addresses);

	@GET("api/addrs/{address}/txs")
    Observable<BtcModel> getTransactions(@Path("address") String address, @Query("from") String from, @Query("to") String to);

}
