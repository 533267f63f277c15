package com.sellerix.wallet.activity.wallet.btc

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.sellerix.wallet.R
import com.sellerix.wallet.app.BasePresenter
import com.sellerix.wallet.app.MvpActivity
import com.sellerix.wallet.model.entry.BCHUnspentModel
import com.sellerix.wallet.model.impl.HashHelper
import com.sellerix.wallet.presenter.BchPresenter
import com.sellerix.wallet.util.Config
import com.sellerix.wallet.view.BchUnspentView
import java.math.BigDecimal

/**
 * BCH on the BTC wallet's address (the coins it held at the fork, spent with the same key): the balance of its unspent
 * outputs, the fee estimate, and a payment signed here and broadcast through blockdozer.
 */
class BchWalletActivity : MvpActivity(), BchUnspentView {
    private lateinit var presenter: BchPresenter
    /**
     * The address is read once, when the activity is created.
     */
    private val address = Config.getBTCAddress()
    private var unspent: List<Unspent> = emptyList()
    private var satPerByte = 0L

    override fun createPresenter(): BasePresenter<*> = BchPresenter(this).also { presenter = it }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bch_wallet)
        findViewById<View>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.bchAddress).text = address
        findViewById<View>(R.id.bchSendNow).setOnClickListener {
            // Until both loads answer, unspent is empty and satPerByte is 0, so payment refuses
            // with a message instead of signing.
            payment(R.id.bchTo, R.id.bchAmount, unspent, satPerByte, address, HashHelper().getPrivateKey(address), forkId = true)?.let { presenter.broadcastBch(it) }
        }
        presenter.loadBchUnspent(address)
        presenter.loadBchFees()
    }

    override fun showUnspent(model: List<BCHUnspentModel>) {
        unspent = model.map { Unspent(it.txid, it.vout, it.satoshis, it.scriptPubKey) }
        // Values are in satoshi, so a scale of 8 gives BCH; for example, 150000000 is shown as
        // "1.5 BCH".
        findViewById<TextView>(R.id.bchBalance).text = "${BigDecimal.valueOf(unspent.sumOf { it.value }, 8).stripTrailingZeros().toPlainString()} BCH"
    }

    /** The estimated fee, BCH per kilobyte. */
    override fun showMessage(msg: String) {
        // BCH per kB to satoshi per byte is times 1e8, then divided by 1000, which is 5 places.
        // For example, 0.00002 becomes 2. The fraction is cut off, and the result is at least 1 so
        // the fee is never zero.
        satPerByte = BigDecimal(msg).movePointRight(5).toLong().coerceAtLeast(1)
        findViewById<TextView>(R.id.bchFee).text = getString(R.string.btc_fee_rate, satPerByte)
    }
}
