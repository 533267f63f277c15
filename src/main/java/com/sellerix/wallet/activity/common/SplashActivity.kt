package com.sellerix.wallet.activity.common

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.sellerix.wallet.activity.linkedme.PayActivity
import com.sellerix.wallet.util.Config

/** The payment-request parameters PayActivity reads. */
private val PAY_PARAMS = arrayOf("to", "inputData", "dappIcon", "amount", "backUrl", "key", "chainId", "paidId")

/**
 * The launcher: notes the screen height, then opens the unlock screen when a wallet PIN is set, else the main
 * tabs; a payment request that came with the launch (a LinkedME deep link) opens PayActivity on top.
 */
class SplashActivity : AppCompatActivity() {

    companion object {
        /** Screen height in pixels (IEXActivity sizes its coin lists from it). */
        @JvmField
        var screenHeight = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenHeight = resources.displayMetrics.heightPixels

        val next = Intent(this, if (Config.getWalletPwd().isEmpty()) MainActivity::class.java else GoPwdActivity::class.java)
        val pay = paymentRequest()
        if (pay == null) startActivity(next) else startActivities(arrayOf(next, pay))
        finish()
    }

    /** The deep link's payment request (URI query or extras), or null when the launch carries none. */
    private fun paymentRequest(): Intent? {
        val pay = Intent(this, PayActivity::class.java)
        for (key in PAY_PARAMS) {
            (intent.data?.getQueryParameter(key) ?: intent.getStringExtra(key))?.let { pay.putExtra(key, it) }
        }
        return if (pay.hasExtra("to")) pay else null
    }
}
