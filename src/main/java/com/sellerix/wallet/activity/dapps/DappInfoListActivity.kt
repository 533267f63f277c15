/*
 * Shows a paged list of asset events for one contract, named by the "contract" intent extra, and
 * opens each event's transaction in a web view. Each request goes through DappPresenter.loadDapps,
 * which answers through showDappInfo. page and loadMode are set before each request, so the
 * response knows whether to replace list or extend it. Pull-down reloads page 1. Pull-up asks for
 * the next page only while the server-reported total exceeds the rows held.
 */
package com.sellerix.wallet.activity.dapps

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.sellerix.wallet.R
import com.sellerix.wallet.activity.wallet.eth.CommonWebViewActivity
import com.sellerix.wallet.adapter.DappActivityAdapter
import com.sellerix.wallet.app.BasePresenter
import com.sellerix.wallet.app.MvpActivity
import com.sellerix.wallet.model.entry.DappActivity
import com.sellerix.wallet.model.entry.DappActivity.DataBean.AssetEventsBean
import com.sellerix.wallet.presenter.DappPresenter
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.view.DappView
import com.sellerix.wallet.widget.swiperefreshlayout.RefreshDirection
import com.sellerix.wallet.widget.swiperefreshlayout.SwipeRefreshLayout
import kotlinx.android.synthetic.main.activity_dapp_info_list.*

class DappInfoListActivity : MvpActivity(), DappActivityAdapter.OnItemClickListener, DappView {

    private lateinit var dappInfoAdapter: DappActivityAdapter
    private lateinit var list: MutableList<AssetEventsBean>
    // Server-reported count of all events, compared with list.size to decide whether another page
    // exists.
    private var total = 0
    private var contract: String? = null
    private val logger: LogUtils = LogUtils.getInstance()
    private val presenter = providePresenter()
    // 1-based page number sent with each request; incremented on pull-up and reset to 1 on
    // pull-down.
    private var page = 1
    // 1 means the next response replaces list; 2 means it is appended.
    private var loadMode = 1


    override fun createPresenter(): BasePresenter<*> = providePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_dapp_info_list)

        init()
    }

    protected fun providePresenter(): DappPresenter {
        return DappPresenter(this)
    }

    private fun init() {
        initData()
        initListeners()
    }

    private fun initData() {
        list = ArrayList()
        contract = intent.extras.getString("contract")
        page = 1
        presenter.loadDapps(contract, page)
    }

    private fun initListeners() {
        imgBack.setOnClickListener {
            finish()
        }
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh(direction: RefreshDirection?) {
                if (direction == RefreshDirection.BOTTOM) {
                    // Example: with total 25 and 20 rows held, page 2 is requested; once 25 rows
                    // are held, the spinner just stops.
                    if (total > list.size) {
                        loadNextPage()
                    } else {
                        refreshLayout.isRefreshing = false
                    }
                } else if (direction == RefreshDirection.TOP) {
                    reloadFirstPage()
                }
            }
        })
    }

    private fun loadNextPage() {
        page++
        loadMode = 2
        refreshLayout.isRefreshing = true
        presenter.loadDapps(contract, page)
    }

    private fun reloadFirstPage() {
        // Cleared first, so the row count is zero until the new first page arrives.
        list.clear()
        loadMode = 1
        page = 1
        presenter.loadDapps(contract, page)
    }

    override fun onItemClick(position: Int) {
        // Builds an Etherscan transaction URL from the tapped row's hash; position indexes list,
        // the same list handed to the adapter.
        val address = "https://etherscan.io/tx/" + list[position].transaction.transaction_hash
        val intent = Intent(this, CommonWebViewActivity::class.java)
        intent.putExtra("address", address)
        intent.putExtra("exitAction", true)
        startActivityForResult(intent, 100)
    }

    override fun showDappInfo(bean: DappActivity) {
        logger.i("code:" + bean.code)
        logger.i("resultCode:" + bean.data.resultCode)
        logger.i("resultCode:" + bean.data.assetEvents.size)


        try {
            total = bean.data.total

            // A new adapter and layout manager are built on every response; the accumulated list
            // is what carries rows across pages.
            dappInfoAdapter = DappActivityAdapter(this)
            dappInfoAdapter.setOnItemClickListener(this@DappInfoListActivity)
            val manager = LinearLayoutManager(this@DappInfoListActivity)
            manager.orientation = LinearLayoutManager.VERTICAL
            mRecyclerView.layoutManager = manager

            val assetEvents = bean.data.assetEvents
            val curDataList = assetEvents as MutableList<AssetEventsBean>

            // An empty page changes neither list nor the attached adapter, but the spinner below
            // is still stopped.
            if (bean.data.assetEvents.size > 0) {
                if (loadMode == 1) { //reload
                    // Reload adopts the response's own list object, so later appends go into it.
                    list = curDataList
                    dappInfoAdapter.setAssets(list)
                } else if (loadMode == 2) { //loadmore
                    list.addAll(curDataList)
                    dappInfoAdapter.setAssets(list)
                }
                mRecyclerView.adapter = dappInfoAdapter
            }
            refreshLayout.isRefreshing = false
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun hideLoading() {

    }


}
