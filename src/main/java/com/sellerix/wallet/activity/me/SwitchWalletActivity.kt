/*
 * Lets the user switch the active wallet. It lists ETH wallets from the local store and, when a
 * BTC address is saved, BTC addresses loaded through WalletPresenter, then writes the chosen one
 * into Config. Picking an ETH wallet stores its address, mnemonic and private key, sets the coin
 * type and asks the presenter for user info; showUserInfo then sets the avatar and closes the
 * screen. Picking a BTC address stores it and opens the BTC wallet screen. The add icon opens a
 * bottom dialog whose rows lead to sign-in or BTC import.
 */
package com.sellerix.wallet.activity.me

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.sellerix.wallet.R
import com.sellerix.wallet.activity.common.SignInActivity
import com.sellerix.wallet.activity.wallet.btc.BtcImportActivity
import com.sellerix.wallet.adapter.BtcAddressAdapter
import com.sellerix.wallet.adapter.CoinAdapter
import com.sellerix.wallet.adapter.LanguageAdapter2
import com.sellerix.wallet.app.BaseApplication
import com.sellerix.wallet.app.MvpActivity
import com.sellerix.wallet.entity.Coin
import com.sellerix.wallet.entity.realm.BtcAddress
import com.sellerix.wallet.model.entry.UserinfoModel
import com.sellerix.wallet.presenter.WalletPresenter
import com.sellerix.wallet.util.Config
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.util.MsHelper
import com.sellerix.wallet.view.UserInfoView
import com.sellerix.wallet.widget.dialog.PasswordDialog
import kotlinx.android.synthetic.main.activity_switchwallet.*
import org.greenrobot.eventbus.EventBus

class SwitchWalletActivity : MvpActivity(), UserInfoView,
                             BtcAddressAdapter.BtcAddressSelectListener,
                             CoinAdapter.CoinSelectListener,
                             LanguageAdapter2.LanguageSelectListener {
    override fun createPresenter(): WalletPresenter {
        return WalletPresenter(this)
    }

    /**
     * Presenter results come back to this activity through the UserInfoView callbacks below, such
     * as showAddresses and showUserInfo.
     */
    private var presenter: WalletPresenter = createPresenter()
    private var logUtils = LogUtils.getInstance()
    /**
     * Assigned only in showAddresses, which fills the list whose taps reach onBtcAddressSelected.
     */
    private lateinit var btcAdapter: BtcAddressAdapter
    private var coinAdapter: CoinAdapter? = null
    private var titleView: TextView? = null
    private var coinsBean: ArrayList<Coin>? = null
    private var btcAddresses: List<BtcAddress>? = null
    private lateinit var languageAdapter: LanguageAdapter2
    /**
     * Assigned only when the add icon is tapped. onNetworkSelected dismisses it, and that callback
     * comes only from rows in this dialog.
     */
    private lateinit var builder: PasswordDialog.PasswordDialogBuilder
    private lateinit var recyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_switchwallet)


        // The ETH list is built once here. The BTC list is reloaded in onResume, so it is
        // refreshed each time the screen returns, for example after BtcImportActivity.
        initCoinList()


        imgBack.setOnClickListener {
            finish()
        }

        iconAdd.setOnClickListener {
            // Each tap builds a new dialog and replaces the previous builder.
            builder = PasswordDialog.PasswordDialogBuilder(this).setFullWidth().setBottom()
                    .setContentView(R.layout.dialog_customer_bottom)

            builder.setButton(R.id.delete_dialog, View.OnClickListener {
                builder.dismiss()

            })
            val dialog = builder.create()

            dialog?.show()
            recyclerView = builder.getView(R.id.recycleViewBottom) as RecyclerView
            titleView = builder.getView(R.id.tvTitle) as TextView

            titleView!!.text = resources.getString(R.string.account)

            val namestr = resources.getStringArray(R.array.coin)
            val layoutManager = LinearLayoutManager(this@SwitchWalletActivity)
            layoutManager.orientation = LinearLayoutManager.VERTICAL

            recyclerView.layoutManager = layoutManager

            // Rows come from R.array.coin. onNetworkSelected maps each row index to an action.
            languageAdapter = LanguageAdapter2(BaseApplication.getInstance())
            languageAdapter.setData(namestr)

            recyclerView.adapter = languageAdapter
            languageAdapter.setSelectListener(this)

        }
    }

    // MARK: Init Coin List
    /// 立即调用加载虚拟币
    private fun initCoinList(){
        setupCoinList()
    }

    override fun onResume() {
        super.onResume()
        checkBtcAddress()
    }

    // MARK: Coin List Operation
    private fun setupCoinList(){
        val realmHelper = MsHelper.getInstance(BaseApplication.getInstance())
        coinsBean = realmHelper.coinMon
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recycleView.layoutManager = layoutManager

        coinAdapter = CoinAdapter(this)
        coinAdapter!!.setData(coinsBean)
        recycleView.adapter = coinAdapter
        coinAdapter!!.setCoinSelectListener(this)
    }

    /// Loads the BTC address list when a BTC address is stored.
    private fun checkBtcAddress(){
        // Get Btc address
        val btcAddress = Config.getBTCAddress()
        if (btcAddress != "" && btcAddress.isNotEmpty()){
            // The loaded list arrives in showAddresses.
            presenter.loadAddresses()
        }
    }



    override fun onBtcAddressSelected(postion: Int) {
        // The chosen address is written to both BTC address keys and the coin type becomes "BTC".
        // The refresh string is then posted on EventBus, the BTC wallet screen is opened and this
        // one finishes.
        Config.setBTCAddress1(btcAddresses!![postion].address)
        Config.setBTCAddress(btcAddresses!![postion].address)
        Config.setCoinType("BTC")
        btcAdapter.notifyDataSetChanged()
        EventBus.getDefault().post("EVENT_REFRESH_LANGUAGE")
        startActivity(Intent(this, com.sellerix.wallet.activity.wallet.btc.BtcWalletActivity::class.java))
        finish()
    }

    override fun onNetworkSelected(position: Int) {
        // Row 0 opens sign-in and row 1 opens BTC import. Other rows do nothing, and the dialog is
        // dismissed in every case.
        when(position){
            0->{
                startActivity(Intent(this, SignInActivity::class.java))

            }
            1->{
                startActivity(Intent(this, BtcImportActivity::class.java))
            }
            else->{}
        }
        builder.dismiss()

    }

    override fun onItemSelected(position: Int) {

        // The avatar is cleared first. If the user-info reply does not carry "000", it stays
        // cleared and the screen stays open.
        Config.setUserAvator("")
        // Safe calls pass null to Config when coinsBean is null.
        Config.setWalletAddress(coinsBean?.get(position)?.address)
        Config.setWalletA(coinsBean?.get(position)?.mnemonic)
        Config.setWalletB(coinsBean?.get(position)?.privatekey)
        Config.setCoinType("ETH")
        presenter.loadUserInfo()
        EventBus.getDefault().post("EVENT_REFRESH_LANGUAGE")

    }

    override fun showUserInfo(model: UserinfoModel) {
        model.run {
            // Only resultCode "000" stores an avatar built from a fixed server prefix plus
            // data.url and closes the screen.
            if(data.resultCode == "000")
            {
                Config.setUserAvator("http://wallet-api.example/server/"+data.url)

                  finish()
            }
        }
    }


    /**************************Implement BTC Method***********************************/
    /// BTC Delegate
    override fun showMessage(msg: String?) {
        toastShow(msg)
    }

    override fun showAddresses(list: List<BtcAddress>) {
        // Each call replaces the stored list and rebuilds the adapter, so a tapped position
        // indexes the latest list.
        btcAddresses = list
        val layoutManager = LinearLayoutManager(this)

        layoutManager.orientation = LinearLayoutManager.VERTICAL

        recycleViewBTC.layoutManager = layoutManager

        btcAdapter = BtcAddressAdapter(this)
        btcAdapter.setData(list)
        recycleViewBTC.adapter = btcAdapter
        btcAdapter.setBtcAddressSelectListener(this)

    }

}
