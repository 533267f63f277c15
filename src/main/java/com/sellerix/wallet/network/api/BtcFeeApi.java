/*
 * Declares a single GET for recommended fees, which Gson parses into BtcFeeModel.
 */
package com.sellerix.wallet.network.api;

import com.sellerix.wallet.model.entry.BtcFeeModel;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface BtcFeeApi {
	
	@GET("v1/fees/recommended")
    Observable<BtcFeeModel> getRecommendedFees();

}
