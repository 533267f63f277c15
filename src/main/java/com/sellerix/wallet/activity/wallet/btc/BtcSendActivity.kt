/*
 * Gathers three inputs from BtcSendPresenter through the BtcView callbacks: the address's
 * encrypted key, its unspent outputs and the half-hour fee rate. Send maps the outputs into
 * Unspent values and hands them, with the typed recipient and amount, to payment. A null from
 * payment stops the send; otherwise the transaction is broadcast and showSendResult reports the
 * server's answer.
 */
package com.sellerix.wallet.activity.wallet.btc

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.sellerix.wallet.R
import com.sellerix.wallet.app.BasePresenter
import com.sellerix.wallet.app.MvpActivity
import com.sellerix.wallet.model.entry.BtcFeeModel
import com.sellerix.wallet.model.entry.BtcUnspentModel
import com.sellerix.wallet.model.entry.SendBtcTxModel
import com.sellerix.wallet.presenter.BtcSendPresenter
import com.sellerix.wallet.util.Config
import com.sellerix.wallet.view.BtcView

/**
 * Sends BTC from the wallet's address: the key from the BTC store, its unspent outputs and the recommended fee rate
 * (half an hour) from BtcSendPresenter; the payment is signed here and broadcast through the server.
 */
class BtcSendActivity : MvpActivity(), BtcView {
    private lateinit var presenter: BtcSendPresenter
    private val address = Config.getBTCAddress()
    /**
     * Stays null until showError delivers the key; a send before that passes null to payment.
     */
    private var encryptedKey: String? = null
    private var unspent: List<BtcUnspentModel.UnspentOutputsBean> = emptyList()
    private var feeRate = 0L

    override fun createPresenter(): BasePresenter<*> = BtcSendPresenter(this).also { presenter = it }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_btc_send)
        findViewById<View>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<View>(R.id.btcSendNow).setOnClickListener { send() }
        presenter.loadPrivateKey(address)
        presenter.loadUnspentOutputs(address)
        presenter.loadFeeEstimate()
    }

    private fun send() {
        // Mapped at send time, so the most recent outputs delivered by showUnspent are used.
        val unspent = unspent.map { Unspent(it.tx_hash_big_endian, it.tx_output_n, it.value, it.script) }
        val tx = payment(R.id.btcTo, R.id.btcAmount, unspent, feeRate, address, encryptedKey) ?: return
        showLoading()
        presenter.broadcastTx(tx)
    }

    /** BtcSendPresenter hands the stored (encrypted) key of the address over here. */
    override fun showError(msg: String?) {
        encryptedKey = msg
    }

    override fun showUnspent(model: BtcUnspentModel) {
        unspent = model.unspent_outputs
    }

    override fun showFee(model: BtcFeeModel) {
        // This is the rate passed to payment as its fee argument, and the same value shown in the
        // fee label.
        feeRate = model.halfHourFee.toLong()
        findViewById<TextView>(R.id.btcFee).text = getString(R.string.btc_fee_rate, feeRate)
    }

    override fun showSendResult(model: SendBtcTxModel) {
        // A resultCode of "999" is the server's failure: its description is shown and the screen
        // stays open. Any other code counts as success and closes.
        if (model.data.resultCode == "999") {
            toastShow(model.data.resultDesc)
        } else {
            toastShow(R.string.success)
            finish()
        }
    }

    override fun showMessage(msg: String) {
        toastShow(msg)
    }
}
