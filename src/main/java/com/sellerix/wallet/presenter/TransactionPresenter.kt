/*
 * Shows locally stored exchange transactions and refreshes their status from the server.
 * loadTransactions reads all IEXTransaction records newest first and hands unmanaged copies to the
 * ExchangeView. requestStatus asks the API for one transaction's status, and on an accepted reply
 * updateTransactionStatus writes it in an async Realm transaction and then asks the view to
 * reload. Each Realm access opens its own instance from RealmUtil and closes it when done.
 */
package com.sellerix.wallet.presenter

import android.content.Context
import com.sellerix.wallet.app.BaseApplication
import com.sellerix.wallet.app.BasePresenter
import com.sellerix.wallet.entity.realm.IEXTransaction
import com.sellerix.wallet.model.entry.CcyMinAmountModel
import com.sellerix.wallet.network.api.ApiSubscriber
import com.sellerix.wallet.network.api.AppApi
import com.sellerix.wallet.network.api.RetrofitFactory
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.util.RealmUtil
import com.sellerix.wallet.view.ExchangeView
import io.realm.Realm
import io.realm.RealmAsyncTask
import io.realm.RealmResults
import io.realm.Sort

class TransactionPresenter : BasePresenter<ExchangeView> {

    private val logger: LogUtils = LogUtils.getInstance()
    private lateinit var apiService: AppApi
    /**
     * Assigned in updateTransactionStatus and read by that call's success callback, and each new
     * call replaces the previous task.
     */
    private lateinit var updateTask: RealmAsyncTask

    constructor() : super()

    constructor(view: ExchangeView) : this() {
        attachView(view)
        apiService = RetrofitFactory.createRetrofit("https://wallet-api.example/server/").create(AppApi::class.java)
    }

    fun loadTransactions() {
        val realm: Realm = RealmUtil.getInstance(BaseApplication.getInstance() as Context).getRealm()
        val transactions: RealmResults<IEXTransaction> = realm.where(IEXTransaction::class.java).findAll().sort("createdAt", Sort.DESCENDING)
        logger.i("size:" + transactions.size)
        // An empty table leads to showEmpty rather than an empty list being shown.
        if (transactions.size > 0) {
            val list: MutableList<IEXTransaction> = mutableListOf()
            for (it: IEXTransaction in transactions) {
                // The record is copied into a new unmanaged object because managed results can no
                // longer be used once the realm is closed at the end of this method.
                val transaction = IEXTransaction()
                transaction.amountExpectedFrom = it.amountExpectedFrom
                transaction.amountTo = it.amountTo.toString()
                transaction.createdAt = it.createdAt
                transaction.currencyFrom = it.currencyFrom
                transaction.currencyTo = it.currencyTo
                transaction.id = it.id
                transaction.payinAddress = it.payinAddress
                transaction.payoutAddress = it.payoutAddress
                transaction.status = it.status
                transaction.fromAddress = it.fromAddress
                transaction.rate = it.rate
                transaction.transactionId = it.transactionId
                list.add(transaction)
            }
            view.showTransactions(list)
        } else {
            view.showEmpty()
        }
        if (realm != null && !realm.isClosed)
            realm.close()
    }

    fun requestStatus(id: String) {
        subscribe(apiService.getCcyStatus(id), object : ApiSubscriber<CcyMinAmountModel>() {
            override fun onSuccess(model: CcyMinAmountModel) {
                try {
                    // The status is written only when resultCode equals this exact string, and
                    // other codes are ignored without notifying the view. Any exception from
                    // reading the model or starting the update is caught and printed.
                    if (model.data.resultCode == "000") {
                        updateTransactionStatus(model.data.result, id)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(msg: String) {
                view.showMessage(msg)
            }

            override fun onFinish() {

            }
        })
    }

    fun updateTransactionStatus(result: String, id: String) {
        val realm: Realm = RealmUtil.getInstance(BaseApplication.getInstance() as Context).getRealm()
        // UpdateTransactionStatus takes the id as the transactionId to look up and the server
        // result as the new status.
        updateTask = realm.executeTransactionAsync(UpdateTransactionStatus(id, result), object : Realm.Transaction.OnSuccess {
            override fun onSuccess() {
                logger.i("更新交易记录成功啦")
                // The view reloads only after the write commits, so its list shows the new status.
                // The realm is closed in both the success and the error callbacks because the
                // async call returns before the write finishes.
                view.loadTransactions()
                if (!updateTask.isCancelled) {
                    updateTask.cancel()
                }
                if (!realm.isClosed)
                    realm.close()
            }
        }, object : Realm.Transaction.OnError {
            override fun onError(error: Throwable) {
                logger.i("error:${error.message}")
                if (!realm.isClosed)
                    realm.close()
            }
        })
    }
}
