/*
 * Fetches currency data for an exchange screen and hands each result to a CurrencyView2. Every
 * load method passes an AppApi call to the inherited subscribe, together with an ApiSubscriber.
 * Its onSuccess forwards the model to a view callback, its onFailure reports the failure, and its
 * onFinish hides the loading indicator. The load methods are usable only on an instance built with
 * the view-taking constructor, since that is where apiService is created.
 */
package com.sellerix.wallet.presenter

import com.sellerix.wallet.app.BasePresenter
import com.sellerix.wallet.model.entry.BaseModel
import com.sellerix.wallet.model.entry.CcyFromModel
import com.sellerix.wallet.model.entry.CcyMinAmountModel
import com.sellerix.wallet.model.entry.CcyModel
import com.sellerix.wallet.network.api.ApiSubscriber
import com.sellerix.wallet.network.api.AppApi
import com.sellerix.wallet.network.api.RetrofitFactory
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.view.CurrencyView2

class CurrencyPresenter2 : BasePresenter<CurrencyView2>{

    private val logger = LogUtils.getInstance()
    /**
     * Set only by the view-taking constructor, so any load call on an instance made with the
     * no-argument constructor throws UninitializedPropertyAccessException.
     */
    private lateinit var apiService: AppApi

    constructor() : super()

    constructor(view: CurrencyView2) : this() {
        attachView(view)
        apiService = RetrofitFactory.createRetrofit("https://wallet-api.example/server/").create(AppApi::class.java)
    }

    fun loadCurrencies() {
        subscribe(apiService.getCcyList(), object : ApiSubscriber<BaseModel<CcyModel?>>(){
            override fun onSuccess(model: BaseModel<CcyModel?>) {
                logger.i("model=$model")
                view.onCurrenciesLoaded(model)
            }
            override fun onFailure(msg: String) {
                view.showError(msg)
            }
            override fun onFinish() {
                view.hideLoading()
            }
        })
    }

    fun loadFromCurrencies() {
        subscribe(apiService.getCcyFromList(), object : ApiSubscriber<BaseModel<CcyFromModel?>>(){
            override fun onSuccess(model: BaseModel<CcyFromModel?>) {
                view.onFromCurrenciesLoaded(model)
            }
            override fun onFailure(msg: String) {
                view.showError(msg)
            }
            override fun onFinish() {
                view.hideLoading()
            }
        })
    }

    /**
     * Unlike the other loaders, a failure here calls onMinAmountFailed rather than showError, so
     * the failure message text never reaches the view.
     */
    fun loadMinAmount(fromCcy: String, toCcy: String) {
        subscribe(apiService.getMinAmount(fromCcy, toCcy), object : ApiSubscriber<CcyMinAmountModel>(){
            override fun onSuccess(model: CcyMinAmountModel) {
                view.onMinAmountLoaded(model)
            }

            override fun onFailure(msg: String) {
                view.onMinAmountFailed()
            }

            override fun onFinish() {
                view.hideLoading()
            }
        })
    }

    /**
     * The amount is sent as a string, and the reply is parsed into the same CcyMinAmountModel type
     * that the minimum-amount request uses.
     */
    fun loadExchangeAmount(fromCcy: String, toCcy: String, amount: String) {
        subscribe(apiService.getExchangeAmount(fromCcy, toCcy, amount), object : ApiSubscriber<CcyMinAmountModel>(){
            override fun onSuccess(model: CcyMinAmountModel) {
                view.onExchangeAmountLoaded(model)
            }

            override fun onFailure(msg: String) {
                view.showError(msg)
            }

            override fun onFinish() {
                view.hideLoading()
            }
        })
    }
}
