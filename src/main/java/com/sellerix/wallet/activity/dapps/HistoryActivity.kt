/*
 * Lists visited URLs supplied by HistoryPresenter and reopens a tapped one in the in-app web view.
 * The list is requested in every onResume, so it is fetched again on return from the web view, and
 * HistoryPresenter answers through showHistory. showTip and showContent switch between a message
 * panel and the refreshable list.
 */
package com.sellerix.wallet.activity.dapps

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.sellerix.wallet.R
import com.sellerix.wallet.activity.wallet.eth.CommonWebViewActivity
import com.sellerix.wallet.adapter.HistoryAdapter
import com.sellerix.wallet.app.BasePresenter
import com.sellerix.wallet.app.MvpActivity
import com.sellerix.wallet.presenter.HistoryPresenter
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.util.MemoryUtil
import com.sellerix.wallet.view.HistoryView
import kotlinx.android.synthetic.main.activity_history.*

class HistoryActivity : MvpActivity(), HistoryView {

    private lateinit var presenter: HistoryPresenter
    private lateinit var historyList: ArrayList<String>

    private val logger: LogUtils = LogUtils.getInstance()

    override fun createPresenter(): BasePresenter<*> = providePresenter()

    protected fun providePresenter(): HistoryPresenter {
        return HistoryPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)

        // Assigned here rather than at declaration; onResume relies on it being set.
        presenter = providePresenter()
        initBackButton()
    }

    fun initBackButton() {
        imgBack.setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        // Fetched on every resume, so entries added while away appear.
        presenter.loadHistoryUrls()
    }

    override fun showHistory(list: List<String>) {

        try {
            // The cast requires an ArrayList; any other List type throws and lands in the catch,
            // which shows the data_error message.
            historyList = list as ArrayList<String>
            logger.i("history record \uff1a" + historyList.size)
            // With no entries, the "none" message replaces the list and no adapter is built.
            if (historyList.size == 0) {
                var strTip = resources.getString(R.string.none)
                showTip(strTip)
                return
            } else {
                showContent()
            }

            val adapter = HistoryAdapter(historyList, object : HistoryAdapter.HistoryClickListener {
                override fun onHistoryClick(s: String) {
                    openUrl(s)
                }

                override fun onClearClick() {

                }
            })
            recycleView.adapter = adapter
            recycleView.layoutManager = LinearLayoutManager(this)
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
            var strTip = resources.getString(R.string.data_error)
            showTip(strTip)
        }

    }

    private fun openUrl(url: String?) {
        // The !! throws on a null URL; an empty one shows a toast instead of opening the web view.
        if (url!!.length != 0) {
            val intent = Intent(this, CommonWebViewActivity::class.java)
            intent.putExtra("address", url)
            intent.putExtra("exitAction", true)
            startActivityForResult(intent, 100)

        } else {
            toastShow(R.string.invalid_url)
        }
    }

    private fun showTip(message: String) {
        // The tip and refreshLayout are shown one at a time; showContent reverses both.
        tip.visibility = View.VISIBLE
        refreshLayout.visibility = View.GONE

        tvTip.text = message
    }

    private fun showContent() {
        tip.visibility = View.GONE
        refreshLayout.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        MemoryUtil.fixInputMethodManagerLeak(this)
    }

}
