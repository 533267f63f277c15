/*
 * Shows a list of countries or areas, lets the user pick one, and returns the pick to the caller.
 * The list starts empty. The presenter is asked for areas on every resume, and showAreas swaps the
 * new list into the adapter only when the response result code is "000". Tapping a row sends that
 * row's preCode and country back with result code 2 and closes the screen.
 */
package com.sellerix.wallet.activity.common

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.sellerix.wallet.R
import com.sellerix.wallet.adapter.AreaAdapter
import com.sellerix.wallet.app.BasePresenter
import com.sellerix.wallet.app.MvpActivity
import com.sellerix.wallet.model.entry.AreaModel
import com.sellerix.wallet.presenter.AreaPresenter
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.view.AreaView

/**
 * 国家地区选择
 */
class AreaActivity : MvpActivity(), AreaAdapter.OnAreaClickListener, AreaView {

    private var presenter: AreaPresenter? = null
    private var adapter: AreaAdapter? = null
    /**
     * Starts as an empty list in initRecyclerView and is later replaced by showAreas. It is the
     * same list handed to the adapter, so a clicked position indexes it directly.
     */
    private var areas: List<AreaModel.DataBeanX.DataBean>? = null
    private val logger: LogUtils = LogUtils.getInstance()

    override fun createPresenter(): BasePresenter<*> {
        return initPresenter()
    }

    protected fun initPresenter(): AreaPresenter {
        return AreaPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_area)
        presenter = initPresenter()
        initRecyclerView()
    }

    fun initRecyclerView() {
        areas = ArrayList()

        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        val layoutManager = LinearLayoutManager(this)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        val recyclerView = findViewById<RecyclerView>(R.id.recycleview)
        recyclerView.layoutManager = layoutManager
        val decoration = DividerItemDecoration(this, layoutManager.getOrientation())
        findViewById<RecyclerView>(R.id.recycleview).addItemDecoration(decoration)
        val areaAdapter = AreaAdapter(this)
        adapter = areaAdapter
        adapter?.setAreas(areas)
        recyclerView.adapter = areaAdapter
        areaAdapter.setOnAreaClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Loads again on every resume, so coming back to this screen fetches the list again.
        presenter?.loadAreas()
    }

    override fun showAreas(areaModel: AreaModel?) {
        val resultCode = areaModel?.getData()?.getResultCode()
        // equals on the nullable code gives false for a null response or null data, which leaves
        // the current list unchanged. Any code other than "000" is also ignored and shows no
        // message.
        if (resultCode.equals("000")) {
            areas = areaModel?.getData()?.getData()
            adapter?.setAreas(areas)
            adapter?.refresh()
        }
    }

    override fun showMessage(message: String?) {
        toastShow(message)
    }

    override fun onAreaSelected(position: Int) {
        val intent = Intent()
        val preCode = areas?.get(position)?.getPreCode()
        intent.putExtra("preCode", preCode)
        val country = areas?.get(position)?.getCountry()
        intent.putExtra("country", country)
        // Returns result code 2 with the extras "preCode" and "country". Both are null if areas is
        // null.
        setResult(2, intent)
        finish()
    }
}
