/*
 * Drives an exchange and transfer screen. It loads the user's addresses from local storage,
 * fetches fee data and unspent outputs, creates and saves exchange orders, and signs and
 * broadcasts ETH or ERC20 token transfers. Network calls go through Retrofit APIs built in the
 * secondary constructor and the inherited subscribe helper, and every result is pushed to the
 * attached ExchangeView2. ETH and token sends run in SendTransactionTask after sendTransaction
 * checks the balance. The token path reads contractAddress and tokenDecimals, which
 * sendTransaction and queryTokenBalance set beforehand, and the signing key is decrypted from
 * Config on each send.
 */
package com.sellerix.wallet.presenter

import android.os.AsyncTask
import android.text.TextUtils
import com.sellerix.wallet.app.BaseApplication
import com.sellerix.wallet.app.BasePresenter
import com.sellerix.wallet.entity.realm.BtcAddress
import com.sellerix.wallet.model.impl.HashHelper
import com.sellerix.wallet.model.entry.BtcFeeModel
import com.sellerix.wallet.model.entry.BtcUnspentModel
import com.sellerix.wallet.model.entry.CcyTransactionModel
import com.sellerix.wallet.model.entry.SendBtcTxModel
import com.sellerix.wallet.network.api.ApiSubscriber
import com.sellerix.wallet.network.api.AppApi
import com.sellerix.wallet.network.api.BtcApi
import com.sellerix.wallet.network.api.BtcFeeApi
import com.sellerix.wallet.network.api.RetrofitFactory
import com.sellerix.wallet.transfer.ChainService
import com.sellerix.wallet.transfer.TransactionSigner
import com.sellerix.wallet.util.AES
import com.sellerix.wallet.util.Config
import com.sellerix.wallet.util.EthUtil
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.util.MsHelper
import com.sellerix.wallet.util.RealmUtil
import com.sellerix.wallet.util.Util
import com.sellerix.wallet.util.Web3jUtil
import com.sellerix.wallet.view.ExchangeView2
import com.sellerix.wallet.widget.dialog.DialogHelper
import io.realm.Realm
import io.realm.RealmAsyncTask
import java.math.BigDecimal
import java.math.BigInteger
import org.web3j.crypto.Credentials
import org.web3j.crypto.RawTransaction
import org.web3j.protocol.core.DefaultBlockParameterName
import org.web3j.tx.RawTransactionManager
import org.web3j.utils.Convert
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * The primary constructor is empty and only the secondary constructor attaches the view and
 * assigns the lateinit fields, so an instance built with the no-arg form throws
 * UninitializedPropertyAccessException on first use of subscriptions or any API.
 */
class TransferPresenter() : BasePresenter<ExchangeView2>() {
    companion object {
        /**
         * One ChainService is shared by every instance through the companion, and BalanceQueryTask
         * reaches it through getTxHelper.
         */
        private val txHelper: ChainService = ChainService()
        fun getTxHelper(): ChainService {
            return txHelper
        }
    }

    private val logger = LogUtils.getInstance()
    /**
     * Replaced with a fresh list on each loadCoinAddresses call.
     */
    private var addresses: ArrayList<String>? = null
    /**
     * Assigned only in sendTransaction's non-ETH branch, and sendTokenTransaction reads it, so a
     * token send must pass through sendTransaction first.
     */
    private lateinit var contractAddress: String
    /**
     * Starts at 18 and is overwritten by queryTokenBalance for non-ETH types; sendTokenTransaction
     * scales the amount by this many decimal places.
     */
    private var tokenDecimals = 18

    private lateinit var subscriptions: CompositeSubscription
    private lateinit var apiStores: AppApi//Interface
    /**
     * Built from the same base address as apiStores; createCcyTransaction uses apiStores, while
     * broadcastBtcTx uses this one.
     */
    private lateinit var apiStoresMain: AppApi//Interface
    private lateinit var btcFeeApi: BtcFeeApi
    private lateinit var btcApi: BtcApi


    /**
     * Holds the async Realm write started by saveExchangeTransaction until its success callback
     * cancels and clears it.
     */
    private var pendingTask: RealmAsyncTask? = null

    constructor(view: ExchangeView2) : this() {
        attachView(view)
        subscriptions = CompositeSubscription()
        val baseUrl = "https://api.example/server/"
        apiStores = RetrofitFactory.createRetrofit(baseUrl).create(AppApi::class.java)
        btcFeeApi = RetrofitFactory.createRetrofit("https://bitcoinfees.earn.com/api/")
                .create(BtcFeeApi::class.java)
        btcApi = RetrofitFactory.createRetrofit("https://blockchain.info/")
                .create(BtcApi::class.java)

        apiStoresMain = RetrofitFactory.createRetrofit("https://api.example/server/").create(AppApi::class.java)

    }

    /**
     * Runs on the calling thread: it reads BtcAddress rows whose type is "1" and passes their
     * addresses to showAddresses, or calls onBtcAddressesLoaded when there are none.
     */
    fun loadBtcAddresses() {
        val mContext = BaseApplication.getInstance()
        val realm=RealmUtil.getInstance(mContext).realm
        val results=realm.where(BtcAddress::class.java).equalTo("type","1").findAll()
        logger.i("size:"+results.size)
        if(results.size>0) {
            val btcAddresses=ArrayList<String>()
            results.forEach { btcAddress->
                btcAddresses.add(btcAddress.getAddress())

            }
            view.showAddresses(btcAddresses)
        }else{
            view.onBtcAddressesLoaded()
        }
        // The Realm is closed after either branch, which is safe here because the addresses were
        // already copied out of the live results.
        if (realm != null && !realm.isClosed) {
            realm.close()
        }

    }

    /**
     * Copies one address per entry of MsHelper's coinMon list, in list order, and hands the list
     * to the view.
     */
    fun loadCoinAddresses() {
        val context = BaseApplication.getInstance()
        val coins = MsHelper.getInstance(context).coinMon
        addresses = ArrayList()
        for (coin in coins) {
            addresses!!.add(coin.address)
        }
        view.showAddresses(addresses!!)


    }

    /**
     * Queries the node's gas price on a new plain thread, so showGasPrice is invoked on that
     * worker thread. Any exception, including a network failure, sends a fixed fallback string
     * instead.
     */
    fun fetchGasPrice() {
        val thread = Thread(object : Runnable {
            override fun run() {
                try {
                    val ethGasPrice = Web3jUtil.getInstance().ethGasPrice().send()
                    val gasPrice = ethGasPrice.gasPrice.toString()
                    view.showGasPrice(gasPrice)
                } catch (e: Exception) {
                    e.printStackTrace()
                    view.showGasPrice("5000000000")
                }

            }
        })
        thread.start()
    }

    /**
     * On success the created order goes to onCcyTransaction and on failure the message goes to
     * onExchangeError; onFinish hides the loading state in both cases.
     */
    fun createCcyTransaction(fromCcy: String,toCcy:String,payOutAddress: String,amount:String) {
        subscribe(apiStores.createCcyTransaction(fromCcy,toCcy,payOutAddress,amount),
                object : ApiSubscriber<CcyTransactionModel>() {

                    override fun onSuccess(t: CcyTransactionModel) {
                        view.onCcyTransaction(t)
                    }

                    override fun onFailure(errorMsg: String) = view.onExchangeError(errorMsg)

                    override fun onFinish() {
                        view.hideLoading()

                    }

                })

    }

    fun saveExchangeTransaction(
            amountExpectedFrom: String,
            amountTo: String,
            createdAt: String,
            currencyFrom: String,
            currencyTo: String,
            id: String,
            payinAddress: String,
            payoutAddress: String,
            status: String,
            addressFrom: String,
            rate: String

    ) {
        val context = BaseApplication.getInstance()
        // Declared as a var so that the success callback can null it after closing.
        var realm = RealmUtil.getInstance(context).realm
        // InsertTransaction performs the write on Realm's background thread; the OnSuccess and
        // OnError callbacks are passed alongside it.
        pendingTask = realm!!.executeTransactionAsync(InsertTransaction(
                amountExpectedFrom,
                amountTo,
                createdAt,
                currencyFrom,
                currencyTo,
                id,
                payinAddress,
                payoutAddress,
                status,
                addressFrom,
                rate
               ),
                object : Realm.Transaction.OnSuccess {
                    override fun onSuccess() {
                        logger.i("IEXTransaction insert success")
                        view.closeView()
                        // Drops the reference to the finished task so that the presenter no longer
                        // holds it.
                        if (pendingTask != null && !pendingTask!!.isCancelled) {
                            pendingTask!!.cancel()
                            pendingTask = null
                        }
                        if (realm != null && !realm!!.isClosed) {
                            realm!!.close()
                            realm = null
                        }
                    }
                },
                object : Realm.Transaction.OnError {
                    // Errors are only logged: the view is neither closed nor told about the
                    // failure.
                    override fun onError(error: Throwable) {
                        logger.i("error=" + error.message)
                    }

                })
    }

    fun sendTransaction(
            type: String,
            gasPrice: String,
            amountNum: String,
            contract: String?,
            balance: String,
            address: String,
            gasPriceGwei: String
    ) {

        // Rejects early when the amount exceeds the balance; BigDecimal comparison ignores scale,
        // so "1.0" and "1" are equal here.
        if(BigDecimal(balance)<BigDecimal(amountNum)){
            DialogHelper.getInstance().show(BaseApplication.getInstance(),null,"Insufficient balance")
            view.onTransactionFailed()
            return
        }
        if (type == "ETH") {//eth
            //throws num err
            val eth=EthUtil.weiToEth(BigDecimal(gasPrice).multiply(BigDecimal("22000")).toBigInteger())
            if (BigDecimal(amountNum).add(eth)>=BigDecimal(balance)) {
                DialogHelper.getInstance().show(BaseApplication.getInstance(),null,"Insufficient transactions ")
                view.onTransactionFailed()
                return
            }

        }else{
            //throws num err
            contractAddress = contract!!
            // Token sends only compare the fee, gasPrice times 200000, against balance; this
            // matches the gas limit used in sendTokenTransaction.
            if (EthUtil.weiToEth(BigDecimal(gasPrice).multiply(BigDecimal("200000")).toBigInteger())>=BigDecimal(balance)) {
                DialogHelper.getInstance().show(BaseApplication.getInstance(),null,"Insufficient transactions ")
                view.onTransactionFailed()
                return
            }
        }
        val mTask = SendTransactionTask()
        // The argument order is amount, recipient, type, gas price in gwei and an empty data
        // string; doTransfer reads them by these indexes. The fee checks above use gasPrice, while
        // the send uses gasPriceGwei.
        mTask.execute(amountNum, address, type, gasPriceGwei, "")
    }

    /**
     * doInBackground runs on a worker thread, and onPostExecute runs on the main thread where the
     * view is updated.
     */
    internal inner class SendTransactionTask : AsyncTask<String, Int, String>() {
        //新任务
        override fun onPreExecute() {//before execute
            super.onPreExecute()
            LogUtils.getInstance().i("开始前")
        }

        override fun doInBackground(vararg parms: String): String {//running
            return doTransfer(*parms)
        }

        protected override fun onProgressUpdate(vararg values: Int?) {
            onTransferProgress(*values)
        }

        protected override fun onPostExecute(result: String?) {
            onTransferResult(result)
        }

        /**
         * Index 3 is the gwei price and index 4 is the data string, which only the ETH path uses.
         * Any exception leaves the result as an empty string, which onTransferResult treats as
         * failure.
         */
        protected fun doTransfer(vararg parms: String): String {
            var txHash: String = ""
            try {
                if (parms[2] == "ETH") {//eth
                    txHash = sendEthTransaction(parms[0], parms[1], parms[3], parms[4])
                } else {
                    txHash = sendTokenTransaction(parms[0], parms[1], parms[3])
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


            return txHash
        }

        /**
         * A non-empty hash shows a submitted dialog and calls saveExchange so the order is
         * recorded; a null or empty result reports failure.
         */
        protected fun onTransferResult(result: String?) {//Callback result

            super.onPostExecute(result)
            LogUtils.getInstance().i("isInMainThread=" + Util.isInMainThread())

            LogUtils.getInstance().i("result:" + result)
            if (result != null && !TextUtils.isEmpty(result)) {
                DialogHelper.getInstance().show(BaseApplication.getInstance(),null,"Send request submitted, please wait~")
                view.saveExchange()

            } else {
                view.onTransactionFailed()
                DialogHelper.getInstance().show(BaseApplication.getInstance(),null,"Transaction failed~")
            }
        }

        protected fun onTransferProgress(vararg values: Int?) {
        }
    }

    /**
     * 使用 Web3 离线交易
     * @param num Transfer amount
     * @param address  Receiving address
     * @param progress  Miner fee
     * @param option data value
     */
    fun sendEthTransaction(
            num: String,
            address: String,
            progress: String,
            option: String
    ): String {
        // Amounts are converted with web3j Convert: num "0.5" ether becomes 500000000000000000
        // wei, and progress "20" gwei becomes 20000000000 wei. An empty option becomes "0x", and
        // any other option becomes its hex form. TransactionSigner signs the transaction, and the
        // raw hex is broadcast. Any exception returns an empty string.
        try {
            logger.i("num=" + num)
            logger.i("address=" + address)
            logger.i("option=" + option)
            logger.i("progress=" + progress)

            val privateKey = AES.decrypt(Config.getWalletB())
            val credentials = Credentials.create(privateKey)
            val amount = Convert.toWei(num, Convert.Unit.ETHER).toBigInteger()//发送实际金额
            val gasPrice = Convert.toWei(progress, Convert.Unit.GWEI).toBigInteger()//Fee
            val data = if (TextUtils.isEmpty(option)) "0x" else EthUtil.str2HexStr(option)//Data
            val hexMessage = TransactionSigner.signTransaction(gasPrice, address, amount, data, credentials, Web3jUtil.getInstance())
            val send = Web3jUtil.getInstance().ethSendRawTransaction(hexMessage).send()
            val txHash = send.transactionHash
            logger.i("txHash-eth=" + txHash)
            return txHash
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }

    }

    //代币交易
    private fun sendTokenTransaction(amount: String, toAddress: String, miner: String): String {
        // The key is decrypted outside the try, so a decryption failure propagates to doTransfer's
        // catch instead of returning "" here.
        val wallet = Credentials.create(AES.decrypt(Config.getWalletB()))//本人钱包
        try {
            logger.i("num=" + amount)
            logger.i("contractAddress=" + contractAddress)
            val realWeb3j = Web3jUtil.getInstance()

            // A nonce from the PENDING block count lets a new send follow transactions that are
            // not yet mined.
            val txCount = realWeb3j.ethGetTransactionCount(wallet.address, DefaultBlockParameterName.PENDING).send()
            val nonce = txCount.transactionCount
            logger.i("nonce=" + nonce)
            // ERC20 transfer(address,uint256) call data
            val addressHex = toAddress.substring(2)
            val paddedAddress = padHex(addressHex)
            // Scales by tokenDecimals and truncates any extra digits. For example, amount "2" with
            // 6 decimals gives 2000000, which is "1e8480" in hex.
            val amountHex = BigDecimal(amount).movePointRight(tokenDecimals).toBigInteger().toString(16)
            val paddedAmount = padHex(amountHex)
            val data = "0xa9059cbb$paddedAddress$paddedAmount"
            val gasPrice = Convert.toWei(miner, Convert.Unit.GWEI).toBigInteger()//Miner fee

            val gasLimit = BigInteger.valueOf(200000)

            // The transaction goes to the token contract with zero ether value; the transfer
            // itself is encoded in data.
            val rawTransaction = RawTransaction.createTransaction(nonce, gasPrice, gasLimit, contractAddress, BigInteger.ZERO, data)
            val rawTxManager = RawTransactionManager(realWeb3j, wallet)
            val transactionHash = rawTxManager.signAndSend(rawTransaction)

            val txHash = transactionHash.transactionHash
            return txHash
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }

    }

    /**
     * Left-pads with zeros to exactly 64 hex characters, one 32-byte ABI word. For example,
     * "1e8480" becomes 58 zeros followed by "1e8480". Input longer than 64 characters keeps only
     * its last 64.
     */
    private fun padHex(hex: String): String {
        val fill = "0000000000000000000000000000000000000000000000000000000000000000"
        val format = fill + hex
        val start = format.length - 64
        val end = format.length
        return format.substring(start, end)
    }

    fun queryTokenBalance(type: String, contract: String, decimals: String) {

        // Integer.parseInt throws NumberFormatException on a non-numeric decimals string, before
        // the task starts.
        if (type != "ETH") tokenDecimals = Integer.parseInt(decimals)
        val mTask = BalanceQueryTask()
        mTask.execute(type, contract, decimals)
    }

    internal inner class BalanceQueryTask : AsyncTask<String, Int, String>() {
        //新任务
        override fun onPreExecute() {//start
            super.onPreExecute()
            LogUtils.getInstance().i("查询余额，开始前")
        }

        override fun doInBackground(vararg parms: String): String {//Execute
            return queryBalance(*parms)
        }

        protected override fun onProgressUpdate(vararg values: Int?) {
            onBalanceProgress(*values)
        }

        protected override fun onPostExecute(result: String?) {
            onBalanceResult(result)
        }

        /**
         * ETH balance comes from the decrypted key alone; for tokens, the divisor is ten to the
         * decimals, so "6" gives "1000000". The `!!` requires ChainService to return a non-null
         * text.
         */
        protected fun queryBalance(vararg parms: String): String {
            val coinType = parms[0]
            val contract = parms[1]
            val decimals = parms[2]
            var balance: String?
            if (coinType == "ETH") {
                balance = getTxHelper().getEthBalanceText(BaseApplication.getInstance(),
                        AES.decrypt(Config.getWalletB()))
            } else {
                val unit = BigDecimal("10").pow(Integer.parseInt(decimals))
                balance = getTxHelper().getTokenBalanceText(
                        AES.decrypt(Config.getWalletB()), contract, unit.toString()
                )

            }
            return balance!!
        }

        /**
         * A null or empty result is shown as "0", so the view always receives a value.
         */
        protected fun onBalanceResult(result: String?) { //Callback result

            super.onPostExecute(result)

            LogUtils.getInstance().i("IEX 查询代币数目result:" + result)
            if (result != null && !TextUtils.isEmpty(result)) {
                //代币余额
                view.showCurrencyBalance(result)
             } else {
                //代币余额

                view.showCurrencyBalance("0")

            }
        }

        protected fun onBalanceProgress(vararg values: Int?) {
        }
    }

    fun loadPrivateKey(address: String){
        // defer postpones readBtcKey until subscription, so the key lookup runs on the io
        // scheduler and the result arrives on the main thread.
        val subscription = rx.Single.defer { readBtcKey(address) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<String>() {
                    override fun onCompleted() {
                        // Clears the whole CompositeSubscription, including this subscription and
                        // any others still held.
                        subscriptions.clear()
                    }

                    // Errors are only logged; the view receives nothing.
                    override fun onError(e: Throwable) {
                        logger.i("数据库获取私钥e=" + e.message)
                    }

                    override fun onNext(priKey: String) {
                        showKey(priKey)
                    }

                    fun showKey(priKey: String) {
                        view.onPrivateKey(priKey)
                     }


                })
        subscriptions.add(subscription)
    }

    private fun readBtcKey(address: String): rx.Single<String> {
        val hashHelper = HashHelper()
        // getPrivateKey runs when defer calls this method, and just wraps the already computed
        // value.
        return rx.Single.just(hashHelper.getPrivateKey(address))
    }


    fun fetchBtcFee(){

        // On success the fee model goes to onBtcFee; failures are only logged, and onFinish does
        // nothing, so no loading state is hidden.
        subscribe(btcFeeApi.getRecommendedFees(),
                object : ApiSubscriber<BtcFeeModel>() {

                    override fun onSuccess(t: BtcFeeModel) {

                        view.onBtcFee(t)
                    }

                    override fun onFailure(errorMsg: String){
                        logger.i("Получите комиссию btc:"+errorMsg)


                    }

                    override fun onFinish() {

                    }

                })

    }

     fun fetchUnspentOutputs(address: String){
        // On success the unspent outputs go to onBtcUnspent; failures are only logged, and
        // onFinish leaves the view untouched.
        subscribe(btcApi.getUnspent(address),
                object : ApiSubscriber<BtcUnspentModel>() {

                    override fun onSuccess(t: BtcUnspentModel) {
                        view.onBtcUnspent(t)
                    }

                    override fun onFailure(msg: String) {
                         logger.i("Unspent msg="+msg)
                    }

                    override fun onFinish() {

                    }

                })


    }
    // Rawtx transmission
    fun broadcastBtcTx(txHex: String){

        // Sends the raw transaction hex through apiStoresMain with a first argument of "1". A
        // success goes to onBtcTxSent, a failure goes to onExchangeError, and loading is hidden on
        // finish.
        subscribe(apiStoresMain.pushTx("1", txHex),
            object : ApiSubscriber<SendBtcTxModel>() {

                override fun onSuccess(t: SendBtcTxModel) {
                    logger.i("model="+t.toString())
                    view.onBtcTxSent(t)

                }

                override fun onFailure(errorMsg: String) {

                    logger.i("send BTC msg="+errorMsg)
                    view.onExchangeError(errorMsg)

                }

                override fun onFinish() {
                    view.hideLoading()

                }

            })
    }
}
