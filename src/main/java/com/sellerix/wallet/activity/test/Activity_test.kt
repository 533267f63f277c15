/*
 * Four Config values are read once in onCreate and written one per line into a single text view.
 * It shows what was stored when the screen opened, not later changes.
 */
package com.sellerix.wallet.activity.test

import android.os.Bundle
import com.sellerix.wallet.R
import com.sellerix.wallet.app.BaseMvpActivity
import com.sellerix.wallet.util.Config
import kotlinx.android.synthetic.main.activity_test.*

/** Debug screen (AboutActivity, when Config.testFlag): the current wallet, network and login. */
class Activity_test : BaseMvpActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        testInfo.text = listOf(
                "ETH: " + Config.getWalletAddress(),
                "BTC: " + Config.getBTCAddress(),
                "chain: " + Config.getChainName() + " (" + Config.getChainId() + ")",
                "token: " + Config.getLogintoken()).joinToString("\n")
    }
}
