/*
 * Loads the stored History records asynchronously and passes their URL strings to a HistoryView.
 */
package com.sellerix.wallet.presenter

import android.content.Context
import com.sellerix.wallet.app.BaseApplication
import com.sellerix.wallet.app.BasePresenter
import com.sellerix.wallet.entity.realm.History
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.util.RealmUtil
import com.sellerix.wallet.view.HistoryView
import io.realm.RealmResults

class HistoryPresenter(view: HistoryView) : BasePresenter<HistoryView>() {

    private val logger: LogUtils = LogUtils.getInstance()
    /**
     * Kept in a field so the async results, and the change listener attached to them, stay
     * referenced after loadHistoryUrls returns.
     */
    private var results: RealmResults<History>? = null

    init {
        attachView(view)
    }

    fun loadHistoryUrls() {
        var realm = RealmUtil.getInstance(BaseApplication.getInstance() as Context).getRealm()
        results = realm.where(History::class.java).findAllAsync()
        // The listener runs once the async query completes, and copyFromRealm detaches the records
        // so their url values can still be read after the realm is closed below.
        results!!.addChangeListener { element ->
            val list = realm.copyFromRealm(element)
            val urls = mutableListOf<String>()
            for (i in 0 until list.size) {
                val bean = list[i]
                urls.add(bean.url)
            }
            view.showHistory(urls)
            // the realm is only needed for the first result
            if (realm != null && !realm.isClosed) {
                realm.close()
                realm = null
            }
        }
    }
}
