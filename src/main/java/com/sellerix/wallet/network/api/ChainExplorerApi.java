/*
 * Declares block-explorer calls for account and token-transfer histories paged by a page value, an
 * address balance, and a network-specific address history.
 */
package com.sellerix.wallet.network.api;

import com.sellerix.wallet.model.entry.CurrencyModel;
import com.sellerix.wallet.model.entry.LtcTransactionModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ChainExplorerApi {

    /**
     * The fixed query pairs stay in the path and Retrofit appends address and page after them.
     * sort=desc asks for the newest entries first.
     */
    @POST("api?module=account&action=txlist&startblock=0&endblock=99999999&sort=desc&apikey=YourApiKeyToken&offset=10")
    Observable<CurrencyModel> getTransactions(@Query("address") String address, @Query("page") String page);

    /**
     * Same paging as above, narrowed to the given contractaddress.
     */
    @POST("api?module=account&action=tokentx&sort=desc&offset=10")
    Observable<CurrencyModel> getTokenTransfers(@Query("address") String address, @Query("page") String page,@Query("contractaddress") String contractaddress);

    /**
     * confirmations goes as a query value, and the reply is read as a String.
     */
    @GET("q/addressbalance/{address}")
    Observable<String> getAddressBalance(@Path("address") String address, @Query("confirmations") String confirmations);

    @GET("api/v2/address/{NETWORK}/{ADDRESS}")
    Observable<LtcTransactionModel> getLtcTransactions(@Path("NETWORK") String network, @Path("ADDRESS") String address);

}
