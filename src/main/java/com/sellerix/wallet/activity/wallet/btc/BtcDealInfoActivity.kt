/*
 * Shows one BTC transaction item, passed in the launching intent's extras under "data", as two
 * vertical lists: its vin entries in the input RecyclerView and its vout entries in the output
 * RecyclerView. onCreate sets the layout, then setupViews reads the item and attaches one adapter
 * to each list.
 */
package com.sellerix.wallet.activity.wallet.btc

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.sellerix.wallet.R
import com.sellerix.wallet.adapter.VinAdapter
import com.sellerix.wallet.adapter.VoutAdapter
import com.sellerix.wallet.app.BaseMvpActivity
import com.sellerix.wallet.model.entry.BtcModel.ItemsBean
import com.sellerix.wallet.util.LogUtils

class BtcDealInfoActivity : BaseMvpActivity() {

    private var vinAdapter: VinAdapter? = null
    private var voutAdapter: VoutAdapter? = null

    private var bean: ItemsBean? = null

    private val logger = LogUtils.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_btctransactioninfo)

        setupViews()
    }

    private fun setupViews() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        // The extras and the "data" entry are force-unwrapped and cast, so starting this screen
        // without an ItemsBean under "data" throws here.
        bean = intent.extras!!.get("data") as ItemsBean

        // Each RecyclerView needs its own LayoutManager instance, because one attached to a
        // RecyclerView cannot be attached to a second.
        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val input = findViewById<RecyclerView>(R.id.input)
        input.layoutManager = mLayoutManager
        vinAdapter = VinAdapter(this)
        vinAdapter?.setItems(bean!!.vin)
        input.adapter = vinAdapter

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val output = findViewById<RecyclerView>(R.id.output)
        output.layoutManager = layoutManager
        voutAdapter = VoutAdapter(this)
        voutAdapter?.setItems(bean!!.vout)
        output.adapter = voutAdapter
    }
}
