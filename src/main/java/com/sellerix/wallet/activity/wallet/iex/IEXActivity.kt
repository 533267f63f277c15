/*
 * Runs a currency swap screen. The user picks a source and a target coin from two bottom-sheet
 * lists fed by CurrencyPresenter2, types an amount, and gets a quoted target amount and rate back
 * through the CurrencyView2 callbacks. Typing is debounced through ActivityHandler. Once input
 * settles, validateAmountInput asks the presenter for a quote only when the amount exceeds the
 * loaded minimum. The exchange button checks the addresses and hands the whole state to
 * ExchangeActivity as intent extras. The activity fields such as coinFrom, coinToType, amountFrom,
 * amountToValue and rateValue are shared across all these paths, and every selection change resets
 * the inputs and reloads the minimum.
 */
package com.sellerix.wallet.activity.wallet.iex

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.sellerix.wallet.R
import com.sellerix.wallet.adapter.CcyAdapter
import com.sellerix.wallet.adapter.CcyFromAdapter
import com.sellerix.wallet.activity.common.SplashActivity
import com.sellerix.wallet.app.BaseApplication
import com.sellerix.wallet.app.BasePresenter
import com.sellerix.wallet.app.MvpActivity
import com.sellerix.wallet.model.entry.BaseModel
import com.sellerix.wallet.model.entry.CcyFromModel
import com.sellerix.wallet.model.entry.CcyMinAmountModel
import com.sellerix.wallet.model.entry.CcyModel
import com.sellerix.wallet.presenter.CurrencyPresenter2
import com.sellerix.wallet.util.Config
import com.sellerix.wallet.util.GlideManager
import com.sellerix.wallet.util.ImageUtil
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.util.Util
import com.sellerix.wallet.view.CurrencyView2
import com.sellerix.wallet.widget.dialog.PasswordDialog
import kotlinx.android.synthetic.main.activity_iex.*
import java.lang.ref.WeakReference
import java.math.BigDecimal

/**
 * 换币界面
 */
class IEXActivity : MvpActivity(), CcyAdapter.CcyClickListener, CcyFromAdapter.CcyFromClickListener, CurrencyView2 {
    /**
     * Holds whichever bottom-sheet dialog was opened last, either the source or the target list.
     * The selection callbacks dismiss it through this field.
     */
    private lateinit var builder: PasswordDialog.PasswordDialogBuilder
    private lateinit var presenter: CurrencyPresenter2
    /**
     * Full target-coin list from the last successful load. Searches filter a copy into the adapter
     * and leave this list intact, so a later search runs against all coins again.
     */
    private var ccyList: List<CcyModel.DataBean>? = null
    private lateinit var adapter:CcyAdapter
    private var ccyFromList: List<CcyFromModel.DataBean>? = null
    private lateinit var adapterCcy: CcyFromAdapter
    private lateinit var handler:ActivityHandler
    /**
     * Starting pair, kept when Config.getCoinType() is neither "ETH" nor "BTC", in which case
     * initCoinIcons leaves both defaults and ccyType unset.
     */
    private var coinFrom = "ETH"
    private var coinToType = "BTC"
    private var minAmount = "0"
    /**
     * Amounts are kept as strings, with "0" meaning empty. The exchange button compares these as
     * text before parsing them with BigDecimal.
     */
    private var amountFrom = "0" //兑出币 （左边）
    private var amountToValue = "0" //兑入币（右边）
    private var rateValue = "0" //汇率
    /**
     * Set only when a chosen source coin's addressurl is a token page. It is passed on to
     * ExchangeActivity together with decimals.
     */
    private var contract: String? = null
    private var ccyType: String? = null
    private var decimals: String? = null
    private var ccyFromListCache: List<CcyFromModel.DataBean> = mutableListOf()
    private var addressFrom: String? = null
    /**
     * Posted with a delay on every keystroke. ActivityHandler turns the resulting INPUT_COMPLETE
     * message into a call to validateAmountInput.
     */
    val inputRunnable = Runnable { handler.sendEmptyMessage(INPUT_COMPLETE)}

    val logger: LogUtils = LogUtils.getInstance()
    private val glideManager:GlideManager = GlideManager(this)

    companion object {
        //延迟计算价格
        private const val delayTime = 800L
        //输入完成
        private const val INPUT_COMPLETE: Int = 1001
    }

    override fun createPresenter(): BasePresenter<*> {
        return newPresenter()
    }

    protected fun newPresenter(): CurrencyPresenter2 {
        return CurrencyPresenter2(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iex)
        // init must run before the other two calls, because initCoinIcons uses presenter and the
        // text watcher uses handler.
        init()
        initCoinIcons()
        bindClickListeners()
    }

    /**
     * 初始化
     */
    private fun init(){
        handler = ActivityHandler(this)
        presenter = newPresenter()
    }

    /**
    * 初始化从币和到币图标
     */
    private fun initCoinIcons(){
        // Chooses the starting direction from the stored coin type: "ETH" swaps to BTC with
        // ccyType "10", and "BTC" swaps to ETH with ccyType "00".
        when(Config.getCoinType()){
            "ETH" -> {
                ImageUtil.loadImageFromLocal(coinIcon, R.mipmap.icon_iex_eth)
                coinName.text = "ETH"
                ImageUtil.loadImageFromLocal(coinIconTo, R.mipmap.icon_iex_btc)
                coinNameTo.text = "BTC"
                coinFrom = "ETH"
                coinToType = "BTC"
                ccyType = "10"
            }
            "BTC" -> {
                ImageUtil.loadImageFromLocal(coinIcon, R.mipmap.icon_iex_btc)
                coinName.text = "BTC"
                ImageUtil.loadImageFromLocal(coinIconTo, R.mipmap.icon_iex_eth)
                coinNameTo.text = "ETH"
                coinFrom = "BTC"
                coinToType = "ETH"
                ccyType = "00"
            }
        }

        // Loads the minimum for the starting pair, so validateAmountInput has something to compare
        // against before the user picks any coin.
        presenter.loadMinAmount(coinFrom,coinToType)
    }

    /**
     * 控件监听
     */
    private fun bindClickListeners() {
        imgBack.setOnClickListener {
            finish()
        }
        coinTo.setOnClickListener {
            showToCoinDialog()
        }
        coin.setOnClickListener {
            showFromCoinDialog()
        }

        amount.addTextChangedListener(object:TextWatcher{

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Debounce: each change cancels the pending runnable and schedules a new one 800 ms
            // later. The check therefore runs only after typing has paused, for example once for
            // "1.25" typed quickly rather than four times.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //检查输入是否完成
                handler.removeCallbacks(inputRunnable)
                handler.postDelayed(inputRunnable,delayTime)
                // Empty text maps to the "0" sentinel so that BigDecimal parsing and the exchange
                // guard see a number.
                amountFrom = if (s!!.isEmpty()) {
                    "0"
                } else {
                    "$s"
                }
            }
        })

        exchange.setOnClickListener {
            // String check only; "0.00" passes here and is caught by the numeric comparison below.
            if (amountFrom!="0" && amountToValue!="0"){
                if (coinFrom == coinToType){
                    toastShow(resources.getString(R.string.backup_error))
                    return@setOnClickListener
                }

                val amount = BigDecimal(amountFrom)
                // compareTo ignores scale, so "0.00" equals zero and triggers the failure toast,
                // whereas equals would not.
                if (amount.compareTo(BigDecimal(0))==0){
                    toastShow(resources.getString(R.string.external_payment_failure))
                    return@setOnClickListener
                }
                logger.i("coinTO："+coinToType)
                // Any swap that involves BTC on either side needs a stored BTC address, because it
                // is used as either the sending or the receiving address.
                if (coinFrom == "BTC" || coinToType == "BTC") {
                    //检查BTC地址是否存在
                    if (Config.getBTCAddress().isEmpty()){
                        toastShow(resources.getString(R.string.none_btc))
                        return@setOnClickListener
                    }
                }
                // Each side's address follows its coin: the BTC address for BTC, otherwise the
                // general wallet address.
                val addressToAll = if (coinToType == "BTC"){
                    Config.getBTCAddress()
                }else{
                    Config.getWalletAddress()
                }
                addressFrom = if (coinFrom == "BTC"){
                    Config.getBTCAddress()
                }else{
                    Config.getWalletAddress()
                }

                startActivity(Intent(this,ExchangeActivity::class.java)
                        .putExtra("amountFrom",amountFrom)
                        .putExtra("amountTo",amountToValue)
                        .putExtra("addressFrom",addressFrom)
                        .putExtra("addressTo",addressToAll)
                        .putExtra("coinFrom",coinFrom)
                        .putExtra("coinTo",coinToType)
                        .putExtra("rateNum",rateValue)
                        .putExtra("ccyType",ccyType)
                        .putExtra("contract",contract)
                        .putExtra("decimals",decimals))
            }
        }
        imgMenu.setOnClickListener {
            startActivity(Intent(this, ExchangeTransactionActivity::class.java))
        }
    }

    /**
     * 兑出币种列表展示弹框
     */
    private fun showFromCoinDialog() {
        // Requests the source list before the dialog and adapter exist. onFromCurrenciesLoaded
        // writes into adapterCcy, so that adapter has to be created in this method.
        presenter.loadFromCurrencies()
        val recyclerView:RecyclerView
        builder =  PasswordDialog.PasswordDialogBuilder(this)
                .setFullWidth()
                .setBottom()
                .setContentView(R.layout.dialog_iex_coin_bottom)
        builder.setButton(R.id.delete_dialog, View.OnClickListener { builder.dismiss() })
        builder.setCancelable(false)

        builder.create()?.show()
        recyclerView = builder.findViewById(R.id.recycleViewIEX) as RecyclerView
        val standardParams = recyclerView.layoutParams
        val params: LinearLayout.LayoutParams = standardParams as LinearLayout.LayoutParams
        // Limits the list to a third of the screen height recorded by SplashActivity, and relies
        // on the layout's parent being a LinearLayout for the cast.
        params.height = SplashActivity.screenHeight /3
        recyclerView.layoutParams = params
        val tvTitle = builder.findViewById(R.id.tvTitle) as TextView
        tvTitle.text = resources.getString(R.string.change_coin)

        val layoutManager = LinearLayoutManager(this)
        layoutManager.setOrientation(RecyclerView.VERTICAL)
        recyclerView.layoutManager = layoutManager

        // Starts with an empty list so the sheet opens at once. The loaded data replaces it in
        // onFromCurrenciesLoaded.
        ccyFromList = mutableListOf()
        adapterCcy = CcyFromAdapter(BaseApplication.getInstance())
        adapterCcy.setData(ccyFromList!!)
        recyclerView.adapter = adapterCcy
        adapterCcy.setClickListener(this)
        val search = builder.findViewById(R.id.search) as EditText
        // Searching happens only on the keyboard's Go action, and an empty keyword shows a toast
        // instead of clearing the filter. Returning false lets the default action handling
        // continue.
        search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO){
                val keyWord = search.text.toString()
                if (keyWord.isEmpty()) {
                    toastShow(resources.getString(R.string.input_empty))
                } else {
                    Util.closeKeyboard(search)
                    applyFromFilter(keyWord)
                }
            }
            false
        }
    }

    /**
     * 兑换到币种列表展示弹框
     */
    private fun showToCoinDialog() {
        // Same flow as showFromCoinDialog, but it loads the target list into adapter and ccyList,
        // and selection calls onToCoinSelected.
        presenter.loadCurrencies()
        val recyclerView:RecyclerView
        builder =  PasswordDialog.PasswordDialogBuilder(this)
                .setFullWidth()
                .setBottom()
                .setContentView(R.layout.dialog_iex_coin_bottom)
        builder.setButton(R.id.delete_dialog, View.OnClickListener { builder.dismiss() })
        builder.setCancelable(false)

        builder.create()?.show()
        recyclerView = builder.findViewById(R.id.recycleViewIEX) as RecyclerView
        val standardParams = recyclerView.layoutParams
        val params: LinearLayout.LayoutParams = standardParams as LinearLayout.LayoutParams
        params.height = SplashActivity.screenHeight /3
        recyclerView.layoutParams = params
        val tvTitle = builder.findViewById(R.id.tvTitle) as TextView
        tvTitle.text = resources.getString(R.string.change_coin)

        val layoutManager = LinearLayoutManager(this)
        layoutManager.setOrientation(RecyclerView.VERTICAL)
        recyclerView.layoutManager = layoutManager

        ccyList = mutableListOf()
        adapter = CcyAdapter(BaseApplication.getInstance())
        adapter.setData(ccyList!!)
        recyclerView.adapter = adapter
        adapter.setClickListener(this)
        val search = builder.findViewById(R.id.search) as EditText
        search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO){
                val keyWord = search.text.toString()
                if (keyWord.isEmpty()){
                    toastShow(resources.getString(R.string.input_empty))
                }else{
                    Util.closeKeyboard(search)
                    applyToFilter(keyWord)
                }
            }
            false
        }
    }

    /**
     * 兑出币种内搜索
     * @param keyWord 搜索关键字
     */
    private fun applyFromFilter(keyWord: String){
        // A name matches if its uppercase form or its raw form contains the keyword as typed. For
        // a name "eth", "ETH" and "et" both match, but "Et" does not.
        val filteredList:MutableList<CcyFromModel.DataBean> = java.util.ArrayList<CcyFromModel.DataBean>()
        for(i in 0 until ccyFromList!!.size){
            if (ccyFromList!![i].name.toUpperCase().contains(keyWord) || ccyFromList!![i].name.contains(keyWord)){
                filteredList.add(ccyFromList!![i])
            }
        }

        adapterCcy.setData(filteredList)
        adapterCcy.notifyDataSetChanged()
    }

    /**
     * 兑入币种内搜索
     * @param keyWord 搜索关键字
     */
    private fun applyToFilter(keyWord: String){
        val filteredList: MutableList<CcyModel.DataBean> = mutableListOf()
        for (i in 0 until ccyList!!.size){
            if (ccyList!![i].name.toUpperCase().contains(keyWord) || ccyList!![i].name.contains(keyWord)){
                filteredList.add(ccyList!![i])
            }
        }
        adapter.setData(filteredList)
        adapter.notifyDataSetChanged()
    }

    /**
     * 兑出币种选中
     *
     * @param position 选中位置
     */
    override fun onFromCoinSelected(position: Int) {
        // Runs before the BTC check, so the inputs are cleared even when the selection is then
        // rejected.
        resetInputs()
        if (ccyFromList!![position].name.toUpperCase() == "BTC"){
            //检查BTC地址是否存在
            if (Config.getBTCAddress().isEmpty()){
                toastShow(resources.getString(R.string.none_btc))
                // Leaves the dialog open and the previous coin in place, so the user can pick
                // another coin.
                return
            }
        }
        builder.dismiss()
        ImageUtil.loadImageOrPlaceholder(coinIcon, ccyFromList!![position].image)
        coinName.text = ccyFromList!![position].name.toUpperCase()
        coinFrom = ccyFromList!![position].name.toUpperCase()
        // Every change of pair reloads the minimum, because the minimum depends on both coins.
        presenter.loadMinAmount(coinFrom, coinToType)
        val addressurl = ccyFromList!![position].addressurl
        ccyType = ccyFromList!![position].ccyType
        if (addressurl.contains("https://etherscan.io/token")){
            // Takes the segment between the last '/' and the first '?'. For example,
            // ".../token/0xabc?a=1" gives "0xabc".
            contract = addressurl.substring(addressurl.lastIndexOf('/') +1,addressurl.indexOf('?'))
            decimals = ccyFromList!![position].decimals.toString()
            logger.i("contract:"+contract)
        }
    }

    /**
     * 兑换至币种选定
     *
     * @param position 选定到币种
     */
    override fun onToCoinSelected(position: Int) {
        resetInputs()
        if (ccyList!![position].name.toUpperCase() == "BTC"){
            //检查BTC地址是否存在
            if (Config.getBTCAddress().isEmpty()){
                toastShow(resources.getString(R.string.none_btc))
                return
            }
        }
        builder.dismiss()
        ImageUtil.loadImageOrPlaceholder(coinIconTo, ccyList!![position].image)
        coinNameTo.text = ccyList!![position].name.toUpperCase()
        coinToType = ccyList!![position].name.toUpperCase()
        // The target side has no contract handling; only the source coin sets contract and
        // decimals.
        presenter.loadMinAmount(coinFrom, coinToType)
    }

    /**
     * 获取所有实时可兑换到币成功
     *
     * @param model 实时可兑换到币列表
     */
    override fun onCurrenciesLoaded(model: BaseModel<CcyModel>) {
        logger.i("model:${model.code}")
        // Only resultCode "000" counts as success. Other codes leave the list and adapter
        // unchanged.
        if (model.data.resultCode == "000"){

            ccyList = model.data.data
            adapter.setData(ccyList!!)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * 获取所有实时可兑换从币成功
     *
     * @param model 实时可兑换从币列表
     */
    override fun onFromCurrenciesLoaded(model: BaseModel<CcyFromModel>) {
        if (model.data.resultCode == "000"){
            ccyFromList = model.data.data
            // Source results update both the adapter and the full list that applyFromFilter
            // searches.
            ccyFromListCache = ccyFromList!!
            adapterCcy.setData(ccyFromList!!)
            adapterCcy.notifyDataSetChanged()
        }
    }

    /**
     * 获取币种最小兑换数额
     *
     * @param model 最小兑换数额
     */
    override fun onMinAmountLoaded(model: CcyMinAmountModel) {
        if (model.data.resultCode == "000") {
            // On a non-"000" code only the label is reset to "0", and the stored minAmount keeps
            // its previous value for validateAmountInput.
            minAmount = model.data.result
            minAmountNum.text = minAmount
            logger.i("minAmount:"+minAmount)
        } else {
            minAmountNum.text = "0"
        }
    }

    /**
     * 获取币种兑换金额成功
     *
     * @param model 兑换金额
     */
    @SuppressLint("SetTextI18n")
    override fun onExchangeAmountLoaded(model: CcyMinAmountModel) {
        try {
            if (model.data.resultCode == "000") {
                // The quoted amount fills both the visible field and amountToValue, which is what
                // enables the exchange button.
                val result = model.data.result
                amountTo.setText(result.toString())
                amountToValue = result.toString()
                //兑换汇率计算
                rateValue = BigDecimal(result.toString()).divide(BigDecimal(amountFrom),6,BigDecimal.ROUND_HALF_UP).setScale(6,BigDecimal.ROUND_HALF_UP).toString()
                rate.text = rateValue
            }
        }catch (e:Exception){
            // A parse or division failure here is logged only. The target amount set just before
            // the failure stays, and the rate keeps its old value.
            e.printStackTrace()
        }
    }

    /**
     * 请求失败，最小兑换数额显示为0
     */
    override fun onMinAmountFailed() {
        minAmountNum.text = "0"
    }

    /**
     * 显示错误信息
     *
     * @param msg 错误信息
     */
    override fun showError(msg: String) {
        toastShow(msg)
    }

    /**
     * 检查输入是否完成
     */
    private fun validateAmountInput(){
        //判断输入的兑出数量是否大于最小兑出数量，若大于则进行兑换接口请求
        try {
            val minAmountBigDecimal = BigDecimal(minAmount)
            val amountFromBigDecimal = BigDecimal(amountFrom)
            // Requests a quote only when the input is strictly greater than the minimum. With a
            // minimum of 0.1, an input of 0.1 clears the quote and 0.2 requests one.
            if (minAmountBigDecimal.subtract(amountFromBigDecimal).compareTo(BigDecimal(0)) < 0){
                //兑币
                presenter.loadExchangeAmount(coinFrom,coinToType,amountFrom)
            }else{
                // At or below the minimum the quote is cleared, and amountToValue returns to "0",
                // which keeps the exchange button inactive.
                amountTo.setText(Editable.Factory.getInstance().newEditable(""))
                amountToValue = "0"
                rate.text = "0"
            }
        }catch (e:Exception){
            // An unparsable amount or minimum ends up here and is treated like an amount below the
            // minimum.
            e.printStackTrace()
            amountTo.setText(Editable.Factory.getInstance().newEditable(""))
            amountToValue = "0"
            rate.text = "0"
        }
    }

    /**
     * 重置输入数
     */
    private fun resetInputs(){
        rate.text = "0"
        // Clearing amount also fires the text watcher, which sets amountFrom to "0" and schedules
        // another delayed validation.
        amount.setText(Editable.Factory.getInstance().newEditable(""))
        amountTo.setText(Editable.Factory.getInstance().newEditable(""))
        amountFrom = "0"
    }

    override fun onDestroy() {
        super.onDestroy()
        // The guard covers destruction before init ran. Removing all callbacks and messages stops
        // a pending INPUT_COMPLETE from reaching this activity after it is gone.
        if (::handler.isInitialized) {
            handler.removeCallbacksAndMessages(null)
        }
    }

    override fun onExchangeAmountFailed() {}

    /**
     * Created on the main thread in init, so it uses that thread's looper and calls
     * validateAmountInput on the UI thread.
     */
    private class ActivityHandler(activity: IEXActivity):Handler(){

        /**
         * Uses a weak reference so a delayed message does not keep a finished activity in memory.
         * A cleared reference makes handleMessage do nothing.
         */
        private val activityRef: WeakReference<IEXActivity> = WeakReference(activity)
        override fun handleMessage(msg:Message){
            if (activityRef.get() == null) {
                return
            }
            val activity = activityRef.get()
            // INPUT_COMPLETE is the only message this handler acts on; any other what value is
            // ignored.
            if (msg.what == INPUT_COMPLETE){
                LogUtils.getInstance().i("handleMessage() returned:输入完成 ")
                activity!!.validateAmountInput()
            }
        }
    }
}
