/*
 * Shows a screen that lists exchange transactions. A presenter loads the transactions and calls
 * back through showTransactions or showEmpty, which switch between the recycler list and a tip
 * view. After the first non-empty list arrives, the activity asks the presenter for the status of
 * each transaction whose status is not matched by the skip text. initViews fills the transactions
 * field with an empty list before the adapter sees it, so the later non-null assertions hold once
 * onCreate has run.
 */
package com.sellerix.wallet.activity.wallet.iex

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.sellerix.wallet.R
import com.sellerix.wallet.adapter.TransactionAdapter
import com.sellerix.wallet.app.BasePresenter
import com.sellerix.wallet.app.MvpActivity
import com.sellerix.wallet.entity.realm.IEXTransaction
import com.sellerix.wallet.presenter.TransactionPresenter
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.view.ExchangeView

import java.util.ArrayList

/**
 * 币币交易明细页面
 * @ClassName:      ExchangeTransactionActivity
 * @PackageName:    com.sellerix.wallet.activity.wallet.iex
 */
class ExchangeTransactionActivity:MvpActivity(),ExchangeView {

    override fun showMessage(msg: String) {

    }

    private lateinit var presenter: TransactionPresenter
    private lateinit var adapter: TransactionAdapter
    private var transactions: List<IEXTransaction>? = null
    /**
     * Becomes true on the first non-empty list, so status requests go out at most once per
     * activity instance, even if a list is delivered again.
     */
    private var loaded = false
    private val logUtils: LogUtils = LogUtils.getInstance()

    override fun createPresenter(): BasePresenter<*> {
        return newPresenter()
    }

    protected fun newPresenter(): TransactionPresenter {
        return TransactionPresenter(this)
    }

     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_exchange_transaction)

        initViews()
        setupBackClick()

    }

    private fun initViews() {
        presenter = newPresenter()

        val tvTitle = findViewById(R.id.tvTitle) as TextView
        tvTitle.text = resources.getString(R.string.recond)

        // Starts empty, so the adapter has data and the non-null assertions succeed before the
        // presenter responds.
        transactions = ArrayList()

        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL

        val recyclerView = findViewById(R.id.recyclerView) as RecyclerView
        recyclerView.layoutManager = manager

        adapter = TransactionAdapter(this)
        adapter.setData(transactions!!)

        recyclerView.adapter = adapter

        presenter.loadTransactions()
    }
    private fun setupBackClick() {
        val mImgBack = findViewById(R.id.imgBack) as ImageView

        mImgBack.setOnClickListener { finish() }
    }

    override fun showEmpty() {
        val none = resources.getString(R.string.none)
        showTip(none)
    }

    override fun showTransactions(list: List<IEXTransaction>) {
        showList()
        this.transactions = list
        adapter.setData(transactions!!)
        adapter.notifyDataSetChanged()

        // An empty list still shows the empty recycler view rather than the tip; only showEmpty
        // switches to the tip.
        if (!list.isEmpty() && !loaded) {
            loaded = true

            loadPendingDetails()
        }
    }

    /**
     * Hides the list and shows the tip view with the given text; showList reverses both
     * visibilities.
     */
    private fun showTip(content: String) {
        val tip = findViewById(R.id.tip) as View
        tip.visibility = View.VISIBLE
        val recyclerView = findViewById(R.id.recyclerView) as RecyclerView
        recyclerView.visibility = View.GONE
        val tvTip = findViewById(R.id.tvTip) as TextView
        tvTip.text = content
    }

    private fun showList() {
        val tip = findViewById(R.id.tip) as View
        tip.visibility = View.GONE
        val recyclerView = findViewById(R.id.recyclerView) as RecyclerView
        recyclerView.visibility = View.VISIBLE
    }

    // Sends a request for every transaction whose status is not one of finished/failed/refunded/overdue
    private fun loadPendingDetails() {
        for (i in transactions!!.indices) {
            val status = transactions!![i].status
            // This is a substring match on the joined text. For example, a status of "failed" is
            // skipped, and any other value triggers requestStatus with that transaction's id.
            if ("finished-failed-refunded-overdue".contains(status)) {
                continue
            }

            val id = transactions!![i].transactionId
            presenter!!.requestStatus(id)
        }
    }

    /**
     * Delegates to the presenter created in initViews, so it needs onCreate to have run first.
     */
    override fun loadTransactions() {
        presenter!!.loadTransactions()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
