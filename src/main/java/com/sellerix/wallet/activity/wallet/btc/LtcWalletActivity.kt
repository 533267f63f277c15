/*
 * The presenter created in createPresenter is kept in a lateinit field. onCreate then uses it to
 * load transactions for the stored LTC address. Results arrive in showTransactions, which replaces
 * the adapter's list and redraws it.
 */
package com.sellerix.wallet.activity.wallet.btc

import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.sellerix.wallet.R
import com.sellerix.wallet.adapter.LtcTransactionAdapter
import com.sellerix.wallet.app.BasePresenter
import com.sellerix.wallet.app.MvpActivity
import com.sellerix.wallet.model.entry.LtcTransactionModel
import com.sellerix.wallet.presenter.LtcTransactionPresenter
import com.sellerix.wallet.util.Config
import com.sellerix.wallet.view.LtcTransactionView

/** The LTC address of the imported phrase and its payments in and out (chain.so). */
class LtcWalletActivity : MvpActivity(), LtcTransactionView {
    private lateinit var presenter: LtcTransactionPresenter
    private lateinit var adapter: LtcTransactionAdapter

    /**
     * onCreate's load call needs this to have run first, or reading the lateinit field throws.
     */
    override fun createPresenter(): BasePresenter<*> = LtcTransactionPresenter(this).also { presenter = it }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ltc_wallet)
        findViewById<View>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.ltcAddress).text = Config.getLTCAddress()
        adapter = LtcTransactionAdapter(this)
        findViewById<ListView>(R.id.ltcTransactions).adapter = adapter
        presenter.loadLtcTransactions(Config.getLTCAddress())
    }

    override fun showTransactions(list: List<LtcTransactionModel.DataBean.TxsBean>) {
        adapter.setTransactions(list)
        // A full redraw follows each new list, since the adapter is given the whole list at once.
        adapter.notifyDataSetChanged()
    }
}
