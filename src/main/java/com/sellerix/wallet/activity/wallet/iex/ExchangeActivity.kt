/*
 * Runs one cross-currency exchange screen. Intent extras fix the source and target coins, the
 * amounts, the addresses and a ccyType code, and initData asks the presenter for the data that
 * code needs. The presenter answers through the ExchangeView2 callbacks, which store gas price,
 * balance, key, fee rates and unspent outputs in fields. Pressing exchange creates an order;
 * onCcyTransaction then either builds and signs a Bitcoin transaction locally or asks the
 * presenter to send ETH/ERC20. The button stays disabled until one of the result or error
 * callbacks restores it.
 */
package com.sellerix.wallet.activity.wallet.iex

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import com.sellerix.wallet.R
import com.sellerix.wallet.adapter.AddressAdapter
import com.sellerix.wallet.app.BasePresenter
import com.sellerix.wallet.app.BaseApplication
import com.sellerix.wallet.app.MvpActivity
import com.sellerix.wallet.presenter.TransferPresenter
import com.sellerix.wallet.view.ExchangeView2
import com.sellerix.wallet.widget.dialog.PasswordDialog
import com.sellerix.wallet.model.entry.BtcFeeModel
import com.sellerix.wallet.model.entry.BtcUnspentModel
import com.sellerix.wallet.model.entry.BtcUnspentModel.UnspentOutputsBean
import com.sellerix.wallet.model.entry.CcyTransactionModel
import com.sellerix.wallet.model.entry.SendBtcTxModel
import com.sellerix.wallet.util.AESUtil
import com.sellerix.wallet.util.Config
import com.sellerix.wallet.util.EthUtil
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.util.StringUtil

import java.lang.ref.WeakReference
import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_exchange.*

import org.bitcoinj.core.Address
import org.bitcoinj.core.Coin
import org.bitcoinj.core.DumpedPrivateKey
import org.bitcoinj.core.Sha256Hash
import org.bitcoinj.core.Transaction
import org.bitcoinj.core.TransactionOutPoint
import org.bitcoinj.core.UTXO
import org.bitcoinj.script.Script
import org.spongycastle.util.encoders.Hex
import org.web3j.utils.Convert

class ExchangeActivity : MvpActivity(), AddressAdapter.OnAddressClickListener, ExchangeView2 {
    override fun createPresenter(): BasePresenter<*>? = newPresenter()

    /**
     * Both createPresenter and initData call this, so each makes its own TransferPresenter; every
     * call this class makes goes through the presenter field set in initData.
     */
    protected fun newPresenter() = TransferPresenter(this)

    val logger: LogUtils = LogUtils.getInstance()
    private var coinFrom = "ETH"
    private var coinTo = "BTC"
    private var amountFrom = 0.toString()
    private var amountTo = 0.toString()
    /**
     * Satoshi-per-byte rates from onBtcFee: index 0 fastest, 1 half hour, 2 hour. They stay 0
     * until that callback runs, and buildAndSignTx treats a 0 as "use 10 sat/b".
     */
    private val feeRates = IntArray(3)
    /**
     * Cached spendable outputs, sorted by ascending value in onBtcUnspent; selectUnspent depends
     * on that order.
     */
    private var unspentOutputs: MutableList<UnspentOutputsBean> = java.util.ArrayList()
    /**
     * Outputs picked for the transaction being built; onBtcTxSent removes them from unspentOutputs
     * once the broadcast succeeds.
     */
    private var selectedOutputs: MutableList<UnspentOutputsBean> = java.util.ArrayList()
    private var fallbackText = ""
    private var unspentNum = 0
    /**
     * Index into feeRates picked in the miner-fee dialog; the default 0 means the fastest rate.
     */
    private var feeIndex = 0
    private lateinit var alertDialog: AlertDialog
    private lateinit var builder: PasswordDialog.PasswordDialogBuilder
    private var addressList: ArrayList<String>? = null
    /**
     * Gas price in Gwei taken from the seek bar; it is sent to sendTransaction as a string next to
     * the wei value in gasPrice.
     */
    private var seekProgress = 0
    private var gasPrice: String? = null
    private var balance: String? = null
    private var decimals: String? = null
    private var createdAt: String? = null
    private var txId: String? = null
    private var payinAddress: String? = null
    private var payoutAddress: String? = null
    /**
     * Hex string of the AES-encrypted WIF key, set by onPrivateKey and decrypted only inside
     * buildAndSignTx.
     */
    private var encryptedKey: String? = null
    private var ccyType: String? = null
    private var contract: String? = null
    private var addressFrom: String? = null
    private var addressTo: String? = null
    private var rateNum: String? = null
    private lateinit var myHandler: MyHandler
    private lateinit var presenter: TransferPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exchange)
        initData()
        bindListeners()
    }

    @SuppressLint("SetTextI18n")
    private fun initData() {
        addressList = ArrayList()
        myHandler = MyHandler(this)
        presenter = newPresenter()
        // Any missing extra here, or a missing ccyType further down, stops the screen with a
        // null-pointer exception.
        coinFrom = intent.extras.getString("coinFrom")
        coinTo = intent.extras.getString("coinTo")
        amountFrom = intent.extras.getString("amountFrom")
        amountTo = intent.extras.getString("amountTo")
        addressFrom = intent.extras.getString("addressFrom")
        addressTo = intent.extras.getString("addressTo")
        rateNum = intent.extras.getString("rateNum")
        ccyType = intent.extras.getString("ccyType")
        contract = intent.extras.getString("contract")
        decimals = intent.extras.getString("decimals")
        tvTitle.text = "$coinFrom > $coinTo"
        fromName.text = "$coinFrom Wallet"
        fromAddress.text = addressFrom.toString()
        fromNum.text = amountFrom
        toName.text = "$coinTo Wallet"
        toAddress.text = addressTo.toString()
        // The target amount is rounded half-up to 6 places before display, e.g. "0.1234567"
        // becomes 0.123457; saving the exchange applies the same rounding.
        toNum.text = StringUtil.subZeroAndDot(BigDecimal(amountTo).setScale(6, BigDecimal.ROUND_HALF_UP).toString()).toString()
        rate.text = rateNum.toString()
        // A BTC source needs the local key, fee rates and unspent outputs for signing, and shows
        // the miner-fee row. Other sources only need a gas price and show the gas row.
        if (coinFrom == "BTC") {
            gasLin.visibility = View.GONE
            minerLin.visibility = View.VISIBLE
            presenter.loadPrivateKey(Config.getBTCAddress())
            presenter.fetchBtcFee()
            presenter.fetchUnspentOutputs(Config.getBTCAddress())
        } else {
            gasLin.visibility = View.VISIBLE
            minerLin.visibility = View.GONE
            presenter.fetchGasPrice()
        }
        if (coinTo == "BTC") {
            presenter.loadBtcAddresses()
        } else {
            presenter.loadCoinAddresses()
        }
        // The first character of ccyType picks the branch. "0" (Bitcoin) returns without a balance
        // query, because buildAndSignTx reads the BTC balance from Config. "1" with exactly "10"
        // queries ETH; any other "1x" queries the ERC20 token at contract.
        when (ccyType!!.first().toString()) {
            "0" -> return
            "1" -> {
                if (ccyType == "10") {
                    presenter.queryTokenBalance("ETH", "", "")
                } else {
                    presenter.queryTokenBalance("ERC20", contract!!, decimals!!)
                }
            }
            else -> toastShow("no data,update app version")
        }
    }

    //绑定默认事件
    private fun bindListeners() {
        imgBack.setOnClickListener { finish() }
        choose.setOnClickListener { showAddressPicker() }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                seekProgress = progress
                // web3j turns the Gwei count into wei, e.g. progress 20 becomes "20000000000",
                // which replaces the value from showGasPrice.
                gasPrice = Convert.toWei(seekProgress.toString(), Convert.Unit.GWEI).toString()
                logger.i("gasPrice=$gasPrice")
                tvGasPrice.text = "${seekProgress} Gwei"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}

        })
        // The button stays disabled and dimmed to alpha 100 until onExchangeError, onBtcTxSent,
        // saveExchange or onTransactionFailed sets alpha back to 255 and re-enables it. This
        // blocks a second order while one is in flight.
        exchange.setOnClickListener {
            presenter.createCcyTransaction(coinFrom, coinTo, addressTo!!, amountFrom)
            exchange.isEnabled = false
            val background = exchange.background
            background.alpha = 100
            exchange.text = resources.getString(R.string.in_trade)
        }
        minerLin.setOnClickListener {
            showMinerFeeDialog()
        }
    }

    private fun showMinerFeeDialog() {
        val feeList = java.util.ArrayList<String>()
        // The order of these lines matches feeRates, so the chosen row index works directly as
        // feeIndex.
        feeList.add("fastestFee  ${feeRates[0]}" + "sat/b")
        feeList.add("halfHourFee  ${feeRates[1]}" + "sat/b")
        feeList.add("hourFee  ${feeRates[2]}" + "sat/b")
        val lists = feeList.toTypedArray()
        val alertBuilder = AlertDialog.Builder(this)
        alertBuilder.setTitle(resources.getString(R.string.miner_cost))
        alertBuilder.setItems(lists) { dialog, which -> //点击
            alertDialog.dismiss()
            feeIndex = which
            // The label comes from R.array.fee at the same index, so that array needs at least
            // three entries.
            fee.text = resources.getStringArray(R.array.fee)[which]
        }
        alertDialog = alertBuilder.create()
        alertDialog.show()
    }

    private fun showAddressPicker() {
        // The dialog is stored in builder because onAddressClick has to dismiss it after a pick.
        builder = PasswordDialog.PasswordDialogBuilder(this)
                .setFullWidth()
                .setBottom()
                .setContentView(R.layout.dialog_customer_bottom)
        builder.setButton(R.id.delete_dialog){builder.dismiss()}
        builder.setCancelable(false)
        builder.create()?.show()
        val recyclerView = builder.findViewById(R.id.recycleViewBottom) as RecyclerView
        (builder.findViewById(R.id.tvTitle) as TextView).text = resources.getString(R.string.walletAddress)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        val adapter = AddressAdapter(BaseApplication.getInstance())
        // The current addressTo is passed with the list; both must be set, which the
        // loadBtcAddresses/loadCoinAddresses reply and the intent extras provide.
        adapter.setData(addressList!!, addressTo!!)
        recyclerView.adapter = adapter
        adapter.setOnAddressClickListener(this)
    }

    override fun showAddresses(list: ArrayList<String>) {
        addressList = list
    }

    /**
     * The view update is posted as message 1001 so it runs through MyHandler.
     */
    override fun showGasPrice(response: String) {
        logger.i("getGasPriceSuccess:$response")
        gasPrice = response
        myHandler.sendEmptyMessage(1001)
    }

    override fun onCcyTransaction(response: CcyTransactionModel) {
        try {
            // "000" means the order was created. The payin address and expected amount it returns
            // are where the coins go, and the order fields stored below are later handed to
            // saveExchangeTransaction.
            if (response.data.resultCode == "000") {
                when (ccyType!!.first().toString()) {
                    "0" -> {
                        //比特币交易
                        buildAndSignTx(response.data.data.amountExpectedFrom!!.toString(), response.data.data.payinAddress, Config.getBTCAddress())

                    }
                    "1" -> {
                        if (ccyType == "10") {
                            // The seek-bar Gwei value goes along with the wei string; gasPrice and
                            // balance must already have arrived, or the !! throws and the catch
                            // reports a network error.
                            presenter.sendTransaction("ETH", gasPrice!!, response.data.data.amountExpectedFrom!!.toString(), contract, balance!!, response.data.data.payinAddress, seekProgress.toString())
                        } else {
                            presenter.sendTransaction("ERC20", gasPrice!!, response.data.data.amountExpectedFrom!!.toString(), contract, balance!!, response.data.data.payinAddress, seekProgress.toString())
                        }
                    }
                    else -> toastShow("No data,update app version")
                }
                createdAt = response.data.data.createdAt
                txId = response.data.data.id
                payoutAddress = response.data.data.payoutAddress
                payinAddress = response.data.data.payinAddress

            } else onExchangeError(resources.getString(R.string.request_error))
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure, including a missing field behind !!, re-enables the button through
            // onExchangeError.
            onExchangeError(resources.getString(R.string.error_net))
        }

    }


    override fun onBtcAddressesLoaded() {
    }

    override fun onCoinAddressesLoaded() {
    }

    override fun onBtcTxSent(response: SendBtcTxModel) {
        try {
            val resultCode = response.data.resultCode
            logger.i("txHash=" + response.data.txHex)
            // "999" is the failure code; its description is shown and the outputs stay cached.
            if (resultCode == "999") {
                toastShow(response.data.resultDesc)
            } else {
                toastShow(resources.getString(R.string.success))
                // Dropping the spent outputs stops a later exchange on this screen from choosing
                // them again.
                unspentOutputs.removeAll(selectedOutputs)
                val mAmountTo = BigDecimal(amountTo).setScale(6, BigDecimal.ROUND_HALF_UP).toString()
                presenter.saveExchangeTransaction(amountFrom, mAmountTo, createdAt!!, coinFrom, coinTo, txId!!, payinAddress!!, payoutAddress!!, "new", addressFrom!!, rateNum!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs after both branches and after a caught exception, so the button always comes back.
        exchange.isEnabled = true
        val background = exchange.background
        background.alpha = 255
        exchange.text = resources.getString(R.string.exchange)
    }

    override fun showMessage(s: String) {
        toastShow(s)
    }

    override fun showCurrencyBalance(balance: String) {
        this.balance = balance
    }

    override fun onAddressClick(position: Int) {
        addressTo = addressList!![position]
        toAddress.text = addressTo.toString()
        builder.dismiss()
    }

    private fun refreshGasPrice() {
        tvGasPrice.text = "${EthUtil.weiToGwei(gasPrice)}Gwei"
        // The seek bar moves to the whole-number Gwei value so later drags start from the fetched
        // price.
        seekBar.progress = EthUtil.weiToGwei(gasPrice).toInt()
    }

    /**
     * The change goes to toAddress, which onCcyTransaction passes as the wallet's own BTC address;
     * payinAddress gets the exchanged amount.
     */
    private fun buildAndSignTx(amountExpectedFrom: String, payinAddress: String, toAddress: String) {
        try {
            val btcBalance = Config.getBTCNum()
            // The balance must be strictly greater than the amount; an equal balance is also
            // rejected.
            if (BigDecimal(btcBalance).compareTo(BigDecimal(amountExpectedFrom)) <= 0) {
                val msg = resources.getString(R.string.balance_error)
                onExchangeError(msg)
                return
            }
            val amountBig: Long = BigDecimal(amountExpectedFrom).multiply(BigDecimal(10).pow(8)).toLong()
            // The target for input selection is the amount plus 0.0002 BTC, in satoshis: for 0.01
            // BTC that is 1,000,000 + 20,000 = 1,020,000.
            val leastBig = BigDecimal(amountExpectedFrom).add(BigDecimal("0.0002")).multiply(BigDecimal(10).pow(8)).toLong()
            val amount = Coin.valueOf(amountBig)
            selectedOutputs.clear()
            // Selection works on a copy, so the cached list changes only after a successful
            // broadcast.
            selectUnspent(leastBig, java.util.ArrayList(unspentOutputs), selectedOutputs)
            for (unspentOutputsBean in selectedOutputs) {
                logger.i("bean=" + unspentOutputsBean.value)
            }

            // The WIF text comes from AES-decrypting the stored hex with the key from Config and
            // reading the bytes as UTF-8; it is parsed for Bitcoin main net.
            val wifBytes = AESUtil.decryptAES(AESUtil.hexStringToByteArray(encryptedKey), AESUtil.hexStringToByteArray(Config.getAesKey()))
            val wif = String(wifBytes, charset("UTF-8"))
            val privateKey = DumpedPrivateKey.fromBase58(org.bitcoinj.params.MainNetParams.get(), wif)
            val key = privateKey.getKey()
            val tx = Transaction(org.bitcoinj.params.MainNetParams.get())
            var value: Long = 0
            for (i in selectedOutputs.indices) {
                value += selectedOutputs[i].value
            }
            unspentNum = selectedOutputs.size
            logger.i("unSpentValue=$value")
            logger.i("unSpentNum=$unspentNum")
            logger.i("fee[feeNum]=" + feeRates[feeIndex])
            var minerFee: Long = 0
            // Estimated size is 180 bytes per input plus one 34-byte output, 10 bytes overhead and
            // 40 spare. For 2 inputs at 20 sat/b: 360+34+10+40 = 444 bytes, fee 8,880 satoshis.
            // The estimate counts one output even when change is added.
            minerFee = if (feeRates[feeIndex] != 0) {
                //交易大小=inputNum*180+outputNum*34+10(40为冗余)
                val transactionSize: Long = unspentNum * 180 + 34 + 10 + 40.toLong()
                val fee1: Long = (feeRates[feeIndex] * transactionSize).toLong()
                logger.i("valueSize=$fee1")
                fee1
            } else {
                // Without fetched rates, the same size is priced at 10 sat/b, e.g. 444 bytes gives
                // 4,440 satoshis.
                val fee1: Long = ((unspentNum * 180 + 34 + 10 + 40) * 10).toLong()
                fee1
            }
            logger.i("valueSize=$minerFee")
            // Change is selected input total minus amount minus fee, e.g. 1,100,000 − 1,000,000 −
            // 8,880 = 91,120 satoshis.
            val changeValueBig = BigDecimal(value).subtract(BigDecimal(amountBig)).subtract(BigDecimal(minerFee))
            val inputValue = amountBig
            logger.i("inputValue=$inputValue")
            val changeValue: Long = changeValueBig.toLong()
            logger.i("changeValue=$changeValue")
            val change = Coin.valueOf(changeValue)
            // A negative result means the selected inputs cannot pay amount plus fee, which also
            // happens when selectUnspent runs out of outputs.
            if (changeValue < 0) {
                val msg = resources.getString(R.string.miner_fee)
                onExchangeError(msg)
                return
            }
            val list: MutableList<UTXO> = java.util.ArrayList()
            for (output in selectedOutputs) {
                list.add(UTXO(Sha256Hash.wrap(output.tx_hash_big_endian), output.tx_output_n, Coin.valueOf(output.value), output.confirmations, true, Script(Hex.decode(output.script))))
            }
            // Outputs are added before any input is signed, because a SigHash.ALL signature covers
            // the outputs present when it is made.
            tx.addOutput(amount, Address.fromBase58(org.bitcoinj.params.MainNetParams.get(), payinAddress))
            // Change below the dust minimum gets no output, so that value goes to miners as extra
            // fee.
            if (changeValue >= Transaction.MIN_NONDUST_OUTPUT.value) tx.addOutput(change, Address.fromBase58(org.bitcoinj.params.MainNetParams.get(), toAddress))
            for (input in list) {
                // anyoneCanPay is true, so each signature covers only its own input and adding
                // later inputs does not break earlier ones.
                tx.addSignedInput(TransactionOutPoint(org.bitcoinj.params.MainNetParams.get(), input.getIndex(), input.getHash()), input.getScript(), key, Transaction.SigHash.ALL, true)
            }
            val rawTx = Hex.toHexString(tx.bitcoinSerialize())
            logger.i("hexRawTx=$rawTx")
            presenter.broadcastBtcTx(rawTx)
        } catch (e: Exception) {
            e.printStackTrace()
            logger.i("e=" + e.message)
            val msg = resources.getString(R.string.error_net)
            onExchangeError(msg)
        }
    }


    override fun onPrivateKey(response: String) {
        encryptedKey = response
    }

    override fun onBtcFee(response: BtcFeeModel) {
        try {
            feeRates[0] = response.fastestFee
            feeRates[1] = response.halfHourFee
            feeRates[2] = response.hourFee
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBtcUnspent(response: BtcUnspentModel) {
        try {
            unspentOutputs = response.unspent_outputs
            // Ascending order by satoshi value, needed by selectUnspent's single-output and
            // largest-first logic.
            unspentOutputs.sortWith(Comparator { object1, object2 ->
                if (object1.value > object2.value) {
                    1
                } else if (object1.value < object2.value) {
                    -1
                } else {
                    0
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Scans ascending outputs for the first one strictly larger than the remaining need and takes
     * it alone. If none is, it takes the last (largest) output, subtracts it and recurses on the
     * rest. Example: values [1000, 5000, 20000] and need 12000 pick 20000. A need of 30000 picks
     * 20000, then 5000, then 1000, leaving 4000 uncovered.
     */
    private fun selectUnspent(leastBig: Long?, unspentOutputs: MutableList<UnspentOutputsBean>,
                              selectedOutputs: MutableList<UnspentOutputsBean>) {
        var mLeast = leastBig
        for (i in unspentOutputs.indices) {
            if (mLeast!! < unspentOutputs[i].value) {
                selectedOutputs.add(unspentOutputs[i])
                unspentOutputs.removeAt(i)
                return
            }
            if (i == unspentOutputs.size - 1) {
                selectedOutputs.add(unspentOutputs[i])
                mLeast -= unspentOutputs[i].value
                unspentOutputs.removeAt(i)
                selectUnspent(mLeast, unspentOutputs, selectedOutputs)
            } else {
                continue
            }
        }
    }

    override fun onExchangeError(msg: String) {
        exchange.isEnabled = true
        val background = exchange.background
        background.alpha = 255
        exchange.text = resources.getString(R.string.exchange)
        toastShow(msg)
    }

    /**
     * Restores the button and records the exchange with the order fields from onCcyTransaction;
     * the target amount is rounded to 6 places as on screen.
     */
    override fun saveExchange() {
        exchange.isEnabled = true
        val background = exchange.background
        background.alpha = 255
        exchange.text = resources.getString(R.string.exchange)
        val mAmountTo = BigDecimal(amountTo).setScale(6, BigDecimal.ROUND_HALF_UP).toString()
        presenter.saveExchangeTransaction(amountFrom, mAmountTo, createdAt!!, coinFrom, coinTo, txId!!, payinAddress!!, payoutAddress!!, "new", addressFrom!!, rateNum!!)
    }

    override fun onTransactionFailed() {
        exchange.isEnabled = true
        val background = exchange.background
        background.alpha = 255
        exchange.text = resources.getString(R.string.exchange)
    }

    override fun closeView() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending 1001 message so nothing refreshes views after the activity is gone.
        myHandler.removeCallbacksAndMessages(null)
    }

    companion object {
    }

    /**
     * Holds the activity only weakly, so a queued message does not keep a destroyed screen alive;
     * it handles only message 1001.
     */
    private class MyHandler internal constructor(activity: ExchangeActivity) : Handler() {

        private val activityRef: WeakReference<ExchangeActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            // The check stops work once the activity has been collected; the later !! depends on
            // the reference still being set.
            if (activityRef.get() == null) {
                return
            }
            val activity = activityRef.get()
            if (msg.what == 1001) {
                activity!!.refreshGasPrice()

            }
        }
    }


}
