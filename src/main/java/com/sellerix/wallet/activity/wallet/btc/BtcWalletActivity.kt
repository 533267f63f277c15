/*
 * Shows the BTC address, balances and paged history, and links to the send, receive, exchange, LTC
 * and BCH screens. Each onResume reloads both balances and restarts the history at page 1. The
 * more button asks for the next page, and showBtcInfo appends it to the items list the rows are
 * drawn from. BtcBalancePresenter answers balances through showMessage, which gives the confirmed
 * balance and also writes it to Config for the exchange, and through showError, which gives the
 * unconfirmed one.
 */
package com.sellerix.wallet.activity.wallet.btc

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.sellerix.wallet.R
import com.sellerix.wallet.activity.me.QcodeActivity
import com.sellerix.wallet.activity.wallet.iex.IEXActivity
import com.sellerix.wallet.adapter.BtcTransactionAdapter
import com.sellerix.wallet.app.BasePresenter
import com.sellerix.wallet.app.MvpActivity
import com.sellerix.wallet.model.entry.BtcModel
import com.sellerix.wallet.presenter.BtcBalancePresenter
import com.sellerix.wallet.util.Config
import com.sellerix.wallet.view.BtcAddressView
import java.math.BigDecimal

/**
 * The BTC wallet: address, balance, history five at a time (tap one for its inputs and outputs), send, receive,
 * exchange, and the same phrase's LTC and BCH. Its balance is what the exchange checks a BTC payment against (Config.getBTCNum).
 */
class BtcWalletActivity : MvpActivity(), BtcAddressView {
    private lateinit var presenter: BtcBalancePresenter
    private lateinit var adapter: BtcTransactionAdapter
    /**
     * The click handler indexes this list by the tapped row, so rows must stay in the order
     * appended here.
     */
    private val items = ArrayList<BtcModel.ItemsBean>()
    private var page = 1
    private val address = Config.getBTCAddress()

    override fun createPresenter(): BasePresenter<*> = BtcBalancePresenter(this).also { presenter = it }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_btc_wallet)
        findViewById<TextView>(R.id.btcAddress).text = address
        adapter = BtcTransactionAdapter(this)
        adapter.setItems(items)
        val list = findViewById<ListView>(R.id.btcTransactions)
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ ->
            startActivity(Intent(this, BtcDealInfoActivity::class.java).putExtra("data", items[position]))
        }
        findViewById<View>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<View>(R.id.btcSend).setOnClickListener { startActivity(Intent(this, BtcSendActivity::class.java)) }
        findViewById<View>(R.id.btcReceive).setOnClickListener {
            startActivity(Intent(this, QcodeActivity::class.java).putExtra("type", "BTC"))
        }
        findViewById<View>(R.id.btcExchange).setOnClickListener { startActivity(Intent(this, IEXActivity::class.java)) }
        findViewById<View>(R.id.btcLtc).setOnClickListener { startActivity(Intent(this, LtcWalletActivity::class.java)) }
        findViewById<View>(R.id.btcBch).setOnClickListener { startActivity(Intent(this, BchWalletActivity::class.java)) }
        // ++page increments before the call, so the first tap after a resume asks for page 2.
        findViewById<View>(R.id.btcMore).setOnClickListener { presenter.loadTransactionPage(address, ++page) }
    }

    override fun onResume() {
        super.onResume()
        presenter.loadBalance(address)
        presenter.loadUnconfirmedBalance(address)
        // showBtcInfo only appends, so clearing before page 1 loads keeps rows from repeating each
        // time the screen resumes.
        items.clear()
        page = 1
        presenter.loadTransactionPage(address, page)
    }

    /**
     * Example: "150000000" satoshi moves eight places to 1.50000000 and strips to "1.5"; spaces
     * are trimmed first, and a non-numeric string throws.
     */
    private fun btc(satoshi: String): String = BigDecimal(satoshi.trim()).movePointLeft(8).stripTrailingZeros().toPlainString()

    /** The balance with 6 confirmations, in satoshi. */
    override fun showMessage(satoshi: String) {
        Config.setBTCNum(btc(satoshi))
        findViewById<TextView>(R.id.btcBalance).text = "${btc(satoshi)} BTC"
    }

    /** The balance with unconfirmed payments, in satoshi. */
    override fun showError(satoshi: String) {
        findViewById<TextView>(R.id.btcUnconfirmed).text = getString(R.string.btc_unconfirmed, btc(satoshi))
    }

    override fun showBtcInfo(btcModel: BtcModel) {
        items.addAll(btcModel.items)
        adapter.notifyDataSetChanged()
        // A full page of 5 means more may exist, so the more button shows; fewer hides it. With
        // exactly 5 left, one extra empty page is fetched before it hides.
        findViewById<Button>(R.id.btcMore).visibility = if (btcModel.items.size == 5) View.VISIBLE else View.GONE
    }
}
