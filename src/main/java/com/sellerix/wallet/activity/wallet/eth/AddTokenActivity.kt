/*
 * Hosts two tabs in a segmented control that swap fragments inside frameLayout: "000" shows the
 * token list and any other tag shows the added tokens. On creation, the first tab is checked and
 * its fragment is shown. onDestroy asks MemoryUtil to release input method focus held by this
 * activity.
 */
package com.sellerix.wallet.activity.wallet.eth

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RadioGroup
import com.sellerix.wallet.R
import com.sellerix.wallet.app.BaseMvpActivity
import com.sellerix.wallet.fragment.TokenAddedFragment
import com.sellerix.wallet.fragment.TokenListFragment
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.util.MemoryUtil
import info.hoang8f.android.segmented.SegmentedGroup

class AddTokenActivity : BaseMvpActivity() {

    private val logger = LogUtils.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_addtoken)

        setupTabs()
    }

    private fun setupTabs() {

        val segmentedGroup = findViewById<SegmentedGroup>(R.id.mSegmentedGroup)
        segmentedGroup.setTintColor(Color.BLACK)

        val radioButton = findViewById<RadioButton>(R.id.radioButtonOne)
        // The button is checked before the change listener is attached, so no fragment is shown by
        // this step. The explicit showFragment("000") at the end of setupTabs covers the first
        // display.
        radioButton.isChecked = true
        findViewById<ImageButton>(R.id.back).setOnClickListener(View.OnClickListener { finish() })
        findViewById<SegmentedGroup>(R.id.mSegmentedGroup).setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.radioButtonOne -> showFragment("000")
                R.id.radioButtonTwo -> showFragment("001")
            }
        })

        showFragment("000")
    }

    /**
     * replace drops whatever fragment currently fills frameLayout and adds a new instance. As a
     * result, every tab switch recreates the fragment and loses its state. Any tag other than
     * "000" falls through to TokenAddedFragment.
     */
    private fun showFragment(tag: String) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        if (tag == "000") {
            fragmentTransaction.replace(R.id.frameLayout, TokenListFragment(), tag)
        } else {
            fragmentTransaction.replace(R.id.frameLayout, TokenAddedFragment(), tag)
        }
        // commit runs the transaction later on the main thread, and it throws
        // IllegalStateException if called after the activity state has been saved.
        fragmentTransaction.commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        MemoryUtil.releaseInputMethodManagerFocus(this)
    }

    companion object
}
