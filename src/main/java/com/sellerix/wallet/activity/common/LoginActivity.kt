/*
 * Login screen with two tabs, phone and nickname, bound to a ViewPager whose pages come from
 * RegistrationPagerAdapter. Each tab uses a custom text view that turns white and selected when
 * chosen and black when left, and choosing a tab moves the pager to the same position.
 */
package com.sellerix.wallet.activity.common

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.androidkun.xtablayout.XTabLayout
import com.sellerix.wallet.R
import com.sellerix.wallet.adapter.RegistrationPagerAdapter
import com.sellerix.wallet.app.BaseMvpActivity
import com.sellerix.wallet.util.LogUtils
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity: BaseMvpActivity(), XTabLayout.OnTabSelectedListener {
    private val logger = LogUtils.getInstance()
    // Filled in setupTabs; its order must match the tab positions 0 and 1.
    private val titles = ArrayList<String>()
    private lateinit var pagerAdapter: RegistrationPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        setupTabs()
    }

    private fun setupTabs() {
        imgBack.setOnClickListener { finish() }

        tab_layout.setTabMode(XTabLayout.MODE_FIXED)
        pagerAdapter = RegistrationPagerAdapter(this, supportFragmentManager)
        viewpager.adapter = pagerAdapter
        // setupWithViewPager creates the tabs from the adapter, so it must run before the loop
        // below. The adapter must supply at least as many pages as there are titles, or getTabAt
        // returns null and tab!! throws.
        tab_layout.setupWithViewPager(viewpager)

        titles.add(resources.getString(R.string.phone))
        titles.add(resources.getString(R.string.nickname_hint))
        val tabCount = titles.size
        for (i in 0 until tabCount) {
            val tab = tab_layout.getTabAt(i)
            tab?.setCustomView(R.layout.item_login_tab_layout)
            val tabView = tab!!.customView?.findViewById<View>(R.id.tab_text) as TextView
            tabView.text = titles[i]
            // The first tab is styled by hand because the listener is attached only after the
            // loop, so the initial selection triggers no callback.
            if (i == 0) {
                tabView.isSelected = true
                tabView.setTextColor(Color.WHITE)
            }
        }

        tab_layout.setOnTabSelectedListener(this)
    }

    override fun onTabReselected(tab: XTabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: XTabLayout.Tab?) {
        (tab!!.customView?.findViewById<View>(R.id.tab_text) as TextView).apply {
            isSelected = false
            setTextColor(Color.BLACK)
        }
    }

    override fun onTabSelected(tab: XTabLayout.Tab?) {
        (tab!!.customView?.findViewById<View>(R.id.tab_text) as TextView).apply {
            setTextColor(Color.WHITE)
            isSelected = true
        }
        // Keeps the pager in step with the tab the user tapped.
        viewpager.currentItem = tab.position
    }
}
