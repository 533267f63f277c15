/*
 * Four pages share the screen, and showTab makes the one matching the radio group's checked id
 * visible. The two pagers get new adapters on every creation. The dapps and me fragments are added
 * only on a fresh start. EventBus registration here is paired with unregistering in onDestroy.
 */
package com.sellerix.wallet.activity.common

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.sellerix.wallet.R
import com.sellerix.wallet.adapter.MainPagerAdapter
import com.sellerix.wallet.adapter.TabPagerAdapter
import com.sellerix.wallet.app.BaseMvpActivity
import com.sellerix.wallet.fragment.ActFragment
import com.sellerix.wallet.fragment.CandyFragment
import com.sellerix.wallet.fragment.DappNewFragment
import com.sellerix.wallet.fragment.MyInfoFragment
import com.sellerix.wallet.model.event.FragmentEvent
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The main tabs: wallet (tokens and collectibles), dapps, candy (candy list and activity page) and me.
 * FragmentEvent("CandyFragment") switches to the candy tab; "EVENT_REFRESH_LANGUAGE" (language, network or
 * wallet switched) rebuilds the screen.
 */
class MainActivity : BaseMvpActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        walletPager.adapter = MainPagerAdapter(this, supportFragmentManager)
        walletTabs.setupWithViewPager(walletPager)
        candyPager.adapter = TabPagerAdapter(this, supportFragmentManager,
                listOf(getString(R.string.bun_tab_candy), getString(R.string.bun_tab_act)),
                listOf(CandyFragment(), ActFragment()))
        candyTabs.setupWithViewPager(candyPager)
        // After recreation the fragment manager restores these fragments itself, and adding them
        // again would stack duplicates.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.dappsPage, DappNewFragment())
                    .add(R.id.mePage, MyInfoFragment())
                    .commit()
        }
        mainTabs.setOnCheckedChangeListener { _, checkedId -> showTab(checkedId) }
        // The change listener fires only on later changes, so the current choice is applied here.
        // With nothing checked the id is -1 and every page stays hidden.
        showTab(mainTabs.checkedRadioButtonId)
        EventBus.getDefault().register(this)
    }

    private fun showTab(tabId: Int) {
        walletPage.visibility = if (tabId == R.id.tabWallet) View.VISIBLE else View.GONE
        dappsPage.visibility = if (tabId == R.id.tabDapps) View.VISIBLE else View.GONE
        candyPage.visibility = if (tabId == R.id.tabCandy) View.VISIBLE else View.GONE
        mePage.visibility = if (tabId == R.id.tabMe) View.VISIBLE else View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFragmentEvent(event: FragmentEvent) {
        if (event.name == "CandyFragment") {
            mainTabs.check(R.id.tabCandy)
            // Item 0 is the candy list, the first of the two candy pages.
            candyPager.currentItem = 0
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: String) {
        // recreate reruns onCreate with saved state, so the tab choice survives and texts reload.
        if (event == "EVENT_REFRESH_LANGUAGE") recreate()
    }

    /** Started again (a new wallet from LandingActivity): show the new state. */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        recreate()
    }

    override fun onDestroy() {
        // Unregistering before teardown stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
