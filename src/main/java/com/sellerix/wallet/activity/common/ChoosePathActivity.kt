/*
 * Lists derivation paths for a mnemonic ten at a time and reports the one the user taps. The
 * mnemonic comes from the "mnemonic" intent extra. Each load goes through the presenter's
 * loadAddresses with a page index, and the presenter answers through showWords or showError. Both
 * paging buttons are disabled while a load is running and are re-enabled by either callback.
 * Picking a row posts a PathSelectedEvent on the default EventBus and closes the screen.
 */
package com.sellerix.wallet.activity.common

import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.sellerix.wallet.R
import com.sellerix.wallet.adapter.PathAdapter
import com.sellerix.wallet.app.BasePresenter
import com.sellerix.wallet.app.MvpActivity
import com.sellerix.wallet.model.event.PathSelectedEvent
import com.sellerix.wallet.presenter.AddressDerivePresenter
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.view.SeedWordsView
import org.greenrobot.eventbus.EventBus

/**
 * 选择derive path
 */
class ChoosePathActivity : MvpActivity(), PathAdapter.OnPathClickListener, SeedWordsView {

    var presenter: AddressDerivePresenter? = null
        private set
    private var adapter: PathAdapter? = null
    private var paths: MutableList<String>? = null
    var mnemonic: String? = null
        private set
    /**
     * Zero-based page number, where page n covers indexes n*10 to n*10+9. Only showWords updates
     * it, so it holds the last page that loaded, not the page most recently requested.
     */
    var pageIndex: Int = 0
    private val logger: LogUtils = LogUtils.getInstance()


    override fun createPresenter(): BasePresenter<*> {
        return initPresenter()
    }

    protected fun initPresenter(): AddressDerivePresenter {
        return AddressDerivePresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choosepath)
        presenter = initPresenter()
        initView()
        initButtons()
    }

    fun initView() {
        mnemonic = intent.getExtras().getString("mnemonic")
        val titleTv = findViewById<TextView>(R.id.titleName)
        titleTv.text = "m/44'/60'/0'/0/(0-9)"

        paths = java.util.ArrayList()
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        val layoutManager = LinearLayoutManager(this)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        val recyclerView = findViewById<RecyclerView>(R.id.recycleView)
        recyclerView.layoutManager = layoutManager
        val decoration = DividerItemDecoration(this, layoutManager.getOrientation())
        findViewById<RecyclerView>(R.id.recycleView).addItemDecoration(decoration)
        adapter = PathAdapter(this)
        adapter?.setData(paths, pageIndex)
        recyclerView.adapter = adapter
        adapter?.setOnPathClickListener(this)
    }

    private fun initButtons() {
        findViewById<Button>(R.id.front).setOnClickListener {
            // On the first page this button only disables itself and makes no request.
            if (pageIndex == 0) {
                findViewById<Button>(R.id.front).isEnabled = false
            } else {
                findViewById<Button>(R.id.front).isEnabled = true
                presenter?.loadAddresses(mnemonic, pageIndex - 1)
                // Both buttons stay disabled until showWords or showError turns them back on, so a
                // second request cannot be sent while one is pending.
                findViewById<Button>(R.id.next).isEnabled = false
                findViewById<Button>(R.id.front).isEnabled = false
            }

        }
        findViewById<Button>(R.id.next).setOnClickListener {
            presenter?.loadAddresses(mnemonic, pageIndex + 1)
            findViewById<Button>(R.id.next).isEnabled = false
            findViewById<Button>(R.id.front).isEnabled = false
        }
    }

    override fun onResume() {
        super.onResume()
        presenter?.loadAddresses(mnemonic, pageIndex)
    }

    override fun showWords(strings: MutableList<String>?, pageIndex: Int) {
        this.pageIndex = pageIndex
        paths = strings
        adapter?.setData(paths, pageIndex)
        adapter?.refresh()
        val titleTv = findViewById<TextView>(R.id.titleName)
        // For example, pageIndex 2 gives the range (20-29).
        titleTv.text = "m/44'/60'/0'/0/(" + pageIndex * 10 + "-" + (pageIndex * 10 + 9) + ")"
        findViewById<Button>(R.id.next).isEnabled = true
        findViewById<Button>(R.id.front).isEnabled = true
    }

    override fun showError(t: Throwable?) {
        // Only turns paging back on. The list and pageIndex keep the last page that loaded.
        findViewById<Button>(R.id.next).isEnabled = true
        findViewById<Button>(R.id.front).isEnabled = true
    }

    override fun onPathSelected(position: Int) {
        // Sends the absolute index rather than the row position, so row 3 on page 1 gives 13.
        EventBus.getDefault().post(PathSelectedEvent(paths?.get(position), pageIndex * 10 + position))
        finish()
    }
}
