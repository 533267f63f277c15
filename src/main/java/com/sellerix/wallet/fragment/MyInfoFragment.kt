/*
 * Builds the profile and settings screen of the wallet app. Each time the screen resumes, it fills
 * the name, address, avatar, network label, sign-in button and settings icon from Config. Each row
 * opens an activity, a bottom-sheet picker or an external link. Rows that need a wallet check
 * Config.getWalletAddress() first and show a two-action warning when it is empty. The three
 * pickers share the builder and recyclerView fields, and their adapters call back into the
 * selection methods, which write Config or start an activity and then dismiss the latest sheet.
 * Sign-out goes through LogoutPresenter, whose result arrives in showCommonResult.
 */
package com.sellerix.wallet.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.sellerix.wallet.R
import com.sellerix.wallet.adapter.LanguageAdapter
import com.sellerix.wallet.adapter.LanguageAdapter2
import com.sellerix.wallet.adapter.TokenAdapter
import com.sellerix.wallet.activity.common.LandingActivity
import com.sellerix.wallet.activity.common.LoginActivity
import com.sellerix.wallet.activity.me.BackupActivity
import com.sellerix.wallet.activity.me.KycActivity
import com.sellerix.wallet.activity.me.SetActivity
import com.sellerix.wallet.activity.me.SubmitAppActivity
import com.sellerix.wallet.activity.me.SwitchWalletActivity
import com.sellerix.wallet.activity.me.WalletSafeActivity
import com.sellerix.wallet.activity.wallet.eth.CommonWebViewActivity
import com.sellerix.wallet.app.BaseApplication
import com.sellerix.wallet.app.BasePresenter
import com.sellerix.wallet.app.MvpFragment
import com.sellerix.wallet.model.event.FragmentEvent
import com.sellerix.wallet.model.entry.CommonModel
import com.sellerix.wallet.presenter.LogoutPresenter
import com.sellerix.wallet.util.Config
import com.sellerix.wallet.util.GlideManager
import com.sellerix.wallet.util.ImageUtil
import com.sellerix.wallet.util.LocaleUtil
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.util.Util
import com.sellerix.wallet.view.CommonView
import com.sellerix.wallet.widget.dialog.PasswordDialog

import de.hdodenhof.circleimageview.CircleImageView

import java.lang.reflect.Field

import net.lemonsoft.lemonhello.LemonHello
import net.lemonsoft.lemonhello.LemonHelloAction
import net.lemonsoft.lemonhello.LemonHelloInfo
import net.lemonsoft.lemonhello.LemonHelloView
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate

import org.greenrobot.eventbus.EventBus

/**
 * Implements the listener interfaces of the three picker adapters and CommonView, so both the
 * adapters and the presenter report back into the callback methods of this class.
 */
class MyInfoFragment : MvpFragment(), LanguageAdapter.LanguageSelectListener, LanguageAdapter2.LanguageSelectListener, TokenAdapter.TokenSelectListener, CommonView {

    private val logger: LogUtils = LogUtils.getInstance()
    private lateinit var recyclerView: RecyclerView
    private lateinit var languageAdapter: LanguageAdapter
    private lateinit var networkAdapter: LanguageAdapter2
    /**
     * Reassigned by each sheet-opening method. The close-button lambdas and the selection
     * callbacks read this property rather than a local, so they always act on the most recently
     * opened sheet.
     */
    private lateinit var builder: PasswordDialog.PasswordDialogBuilder
    private lateinit var tokenAdapter: TokenAdapter
    private lateinit var tvTitle: TextView
    private lateinit var languageData: Array<String>
    private lateinit var networkData: Array<String>

    private lateinit var presenter: LogoutPresenter
    /**
     * Holds the last warning dialog built by showWarningDialog until onDestroy clears it.
     */
    private var warningHello: LemonHelloInfo? = null
    /**
     * Set only when the user taps one of the warning actions, and read by dismissHelloView.
     */
    private var helloView: LemonHelloView? = null

    private lateinit var glideManager: GlideManager

    companion object {}

    /**
     * Hands the base class its own LogoutPresenter. The presenter field used for sign-out is a
     * separate instance created in initHelper.
     */
    override fun createPresenter(): BasePresenter<*> = newPresenter()

    /**
     * Each call builds a new LogoutPresenter with this fragment as its CommonView.
     */
    protected fun newPresenter(): LogoutPresenter = LogoutPresenter(this)

    /**
     * ****************************************  Second Step - onCreateView Method ****************************************
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_me_new, container, false)

    /**
     * ****************************************  Third Step - onViewCreated Method ****************************************
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initHelper()
    }

    private fun initHelper() {
        // If the fragment is not attached to an activity, this returns at once, and glideManager,
        // presenter and the click listeners are left unset.
        val act = activity ?: return

        //  Glide manager
        glideManager = GlideManager(act)

        //  Presenter
        presenter = newPresenter()

        // Runs from onViewCreated because every listener lookup uses requireView(), which throws
        // IllegalStateException before the view exists.
        setClickListeners()
    }

    private fun setClickListeners() {

        //  Profile card
        requireView().findViewById<LinearLayout>(R.id.myProfileCard).setOnClickListener {
            // Without a wallet address, the card only shows the warning. With an address but an
            // empty login token, it opens the login screen. Only with both does it open the
            // ranking detail page in the in-app web view.
            if (Config.getWalletAddress().isEmpty()) {
                showWarningDialog()
            } else {
                if (TextUtils.isEmpty(Config.getLogintoken())) {
                    startActivity(Intent(activity, LoginActivity::class.java))
                } else {
                    // The wallet address is appended right after the query mark, so the page gets
                    // it as the raw query string, for example "...rankingDetail.html?0xabc".
                    var address = "https://wallet.example/server/RankingList/rankingDetail.html?"
                    address += Config.getWalletAddress()
                    startActivity(Intent(activity, CommonWebViewActivity::class.java)
                            .putExtra("address", address)
                            .putExtra("exitAction", true))
                }
            }
        }

        //  Network
        requireView().findViewById<RelativeLayout>(R.id.network).setOnClickListener {
            if (Config.getWalletAddress().isEmpty()) {
                showWarningDialog()
            } else {
                showNetworkDialog()
            }
        }

        //  Wallet
        requireView().findViewById<RelativeLayout>(R.id.wallet).setOnClickListener {
            if (Config.getWalletAddress().isEmpty()) {
                showWarningDialog()
            } else {
                startActivity(Intent(activity, SwitchWalletActivity::class.java))
            }
        }

        //  My Password
        requireView().findViewById<RelativeLayout>(R.id.mypassword).setOnClickListener {
            // This row has no wallet check, so it opens even when no wallet address is stored. The
            // same holds for KYC, language, the social links, submit and settings.
            startActivity(Intent(activity, WalletSafeActivity::class.java))
        }

        //  Backup
        requireView().findViewById<RelativeLayout>(R.id.backup).setOnClickListener {
            if (Config.getWalletAddress().isEmpty()) {
                showWarningDialog()
            } else {
                showAccountDialog()
            }
        }

        //  KYC
        requireView().findViewById<RelativeLayout>(R.id.kyc).setOnClickListener {
            startActivity(Intent(activity, KycActivity::class.java))
        }

        //  Language
        requireView().findViewById<RelativeLayout>(R.id.language).setOnClickListener {
            showLanguageDialog()
        }

        //  Twitter
        requireView().findViewById<RelativeLayout>(R.id.twitter).setOnClickListener {
            // Arguments are the app package to look for, the web fallback, and the deep link used
            // when that package is installed.
            openApp("com.twitter.android", "https://twitter.com/exampleapp", "twitter://user?user_id=1234567890")
        }

        //  Telegram
        requireView().findViewById<RelativeLayout>(R.id.telegram).setOnClickListener {
            // Tries the app link first. If no activity handles it, startActivity throws
            // ActivityNotFoundException and the https link is tried instead. A failure of the
            // second attempt is only printed.
            try {
                activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("telegram://t.me/joinchat/EXAMPLEINVITE")))
            } catch (e: ActivityNotFoundException) {
                try {
                    activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/joinchat/EXAMPLEINVITE")))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        //  Discord
        requireView().findViewById<RelativeLayout>(R.id.discord).setOnClickListener {
            openApp("com.discord", "https://discord.gg/exampleinvite", "discord://discord.gg/exampleinvite")
        }

        //  Submit
        requireView().findViewById<RelativeLayout>(R.id.submit).setOnClickListener {
            startActivity(Intent(activity, SubmitAppActivity::class.java))
        }

        //  Set
        requireView().findViewById<RelativeLayout>(R.id.set).setOnClickListener {
            startActivity(Intent(activity, SetActivity::class.java))
        }

        //  Sign in / sign out
        requireView().findViewById<Button>(R.id.btn_exit).setOnClickListener {
            // The same button signs in when no login token is stored and signs out otherwise.
            // refreshUserInfo keeps its label in step with this check.
            if (TextUtils.isEmpty(Config.getLogintoken())) {
                startActivity(Intent(activity, LoginActivity::class.java))
            } else {
                presenter.logout()
            }
        }

    }

    private fun showWarningDialog() {
        // Builds a warning with two actions. "Later" only closes it, and the free-wallet action
        // also opens LandingActivity.
        warningHello = LemonHello.getWarningHello(resources.getString(R.string.caution), resources.getString(R.string.caution_content))
                .addAction(LemonHelloAction(resources.getString(R.string.later), Color.BLACK, LemonHelloActionDelegate { view, _, _ ->
                    helloView = view
                    // Each action stores the view it came from before hiding it, so
                    // dismissHelloView has an instance to clear.
                    view.hide()
                    dismissHelloView()
                }))
                .addAction(LemonHelloAction(resources.getString(R.string.free_wallet), Color.BLACK, LemonHelloActionDelegate { view, _, _ ->
                    helloView = view
                    view.hide()
                    // The landing screen is started before the default-view field is cleared,
                    // while the fragment still holds the hidden view.
                    startActivity(Intent(activity, LandingActivity::class.java))
                    dismissHelloView()
                }))
        warningHello?.show(activity)
    }

    //  Clears the private _defaultHelloViewObject field of LemonHelloView via reflection
    private fun dismissHelloView() {
        helloView?.let {
            // helloView stays null until one of the warning actions fires, so until then this
            // whole block does nothing.
            val clazz: Class<*>? = helloView?.javaClass
            val defaultHelloViewObject: Field? = clazz?.getDeclaredField("_defaultHelloViewObject")

            defaultHelloViewObject?.let {
                defaultHelloViewObject.isAccessible = true

                // Passing null as the value clears the field on helloView. If the field is static,
                // reflection ignores the instance argument and the class-wide value is cleared.
                defaultHelloViewObject.set(helloView, null)
            }
        }
    }

    private fun showNetworkDialog() {
        // The three sheet methods share the same builder setup and layout. Each replaces builder,
        // recyclerView and its own adapter field, then calls getView on the created dialog.
        builder = PasswordDialog.PasswordDialogBuilder(activity)
                .setFullWidth()
                .setBottom()
                .setContentView(R.layout.dialog_customer_bottom)
        builder.setButton(R.id.delete_dialog, View.OnClickListener { builder.dismiss() })
        builder?.create()?.show()

        recyclerView = builder.getView(R.id.recycleViewBottom) as RecyclerView
        // The adapter reports row positions back to onNetworkSelected, which maps 0 to Mainnet, 1
        // to Ropsten, 2 to Rinkeby and 3 to Kovan. The order of R.array.network must match these.
        networkData = resources.getStringArray(R.array.network)

        val layoutManager = LinearLayoutManager(activity)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        recyclerView.layoutManager = layoutManager
        // The adapter gets the application context, and the fragment registers itself so that taps
        // reach the selection callbacks. This sheet leaves the title view as the layout defines
        // it.
        networkAdapter = LanguageAdapter2(BaseApplication.getInstance()).apply {
            setData(networkData)
            recyclerView.adapter = this
            this.setSelectListener(this@MyInfoFragment)
        }

    }

    private fun showLanguageDialog() {
        builder = PasswordDialog.PasswordDialogBuilder(activity)
                .setFullWidth()
                .setBottom()
                .setContentView(R.layout.dialog_customer_bottom)
        builder.setButton(R.id.delete_dialog, View.OnClickListener { builder.dismiss() })
        builder?.create()?.show()
        (builder.getView(R.id.tvTitle) as TextView).text = resources.getString(R.string.language)

        recyclerView = builder.getView(R.id.recycleViewBottom) as RecyclerView
        // Positions 0, 1 and 2 of R.array.language map to English, Chinese and Japanese in
        // onLanguageSelected, so the array order must match.
        languageData = resources.getStringArray(R.array.language)

        val layoutManager = LinearLayoutManager(activity)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        recyclerView.layoutManager = layoutManager
        languageAdapter = LanguageAdapter(BaseApplication.getInstance()).apply {
            setData(languageData)
            recyclerView.adapter = this
            this.setSelectListener(this@MyInfoFragment)
        }

    }

    private fun showAccountDialog() {
        builder = PasswordDialog.PasswordDialogBuilder(activity)
                .setFullWidth()
                .setBottom()
                .setContentView(R.layout.dialog_customer_bottom)
        builder.setButton(R.id.delete_dialog, View.OnClickListener { builder.dismiss() })
        builder?.create()?.show()

        recyclerView = builder.getView(R.id.recycleViewBottom) as RecyclerView
        tvTitle = builder.getView<TextView>(R.id.tvTitle)
        tvTitle.text = resources.getString(R.string.account)
        // Position 0 of R.array.coin backs up ETH and position 1 backs up BTC in
        // onAccountSelected.
        val mList = resources.getStringArray(R.array.coin)
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        recyclerView.layoutManager = layoutManager
        tokenAdapter = TokenAdapter(BaseApplication.getInstance()).apply {
            setData(mList)
            recyclerView.adapter = this
            this.setSelectListener(this@MyInfoFragment)
        }

    }

    /**
     * ****************************************  Fourth Step - onResume Method ****************************************
     */
    override fun onResume() {
        super.onResume()
        // The screen is refreshed on every resume, so changes made in other activities, such as
        // switching wallet, logging in or changing version data, show on return.
        refreshUserInfo()
    }

    private fun refreshUserInfo() {
        // With no wallet address, fixed placeholder texts are shown, and the name and address
        // lookups below are skipped.
        if (Config.getWalletAddress().isEmpty()) {
            requireView().findViewById<TextView>(R.id.name).text = "No Wallet"
            requireView().findViewById<TextView>(R.id.address).text = "No address"
        } else {
            // An empty stored user name falls back to the wallet_one string.
            requireView().findViewById<TextView>(R.id.name).text = if (TextUtils.isEmpty(Config.getUserName())) resources.getString(R.string.wallet_one) else Config.getUserName()

            // The address shown depends on the coin type: ETH shows the wallet address and BTC
            // shows the separate BTC address. Any other coin type leaves the address text as it
            // was before.
            when {
                (Config.getCoinType() == "ETH") -> requireView().findViewById<TextView>(R.id.address).text = if (Config.getWalletAddress() != null) Config.getWalletAddress() else ""
                (Config.getCoinType() == "BTC") -> requireView().findViewById<TextView>(R.id.address).text = if (Config.getBTCAddress() != null) Config.getBTCAddress() else ""
            }
        }


        // The avatar, button label, network name and settings icon are refreshed whether or not a
        // wallet exists.
        ImageUtil.loadImageOrWithDefaultIcon(requireView().findViewById<CircleImageView>(R.id.avatar), Config.getUserAvator())

        val btn_exit = requireView().findViewById<Button>(R.id.btn_exit)
        if (TextUtils.isEmpty(Config.getLogintoken())) {
            btn_exit.text = resources.getString(R.string.sign_in)
        } else {
            btn_exit.text = resources.getString(R.string.sign_out)
        }

        requireView().findViewById<TextView>(R.id.net).text = Config.getChainName()

        // When Util.compareVersion returns a positive value for the installed version name against
        // Config.getNewVersion(), the settings row shows the dots icon. Otherwise it shows the
        // plain arrow.
        if (Util.compareVersion(Util.getVersionName(BaseApplication.getInstance()), Config.getNewVersion()) > 0) {
            requireView().findViewById<ImageView>(R.id.imgSet).setBackgroundResource(R.drawable.ic_dots)
        } else {
            requireView().findViewById<ImageView>(R.id.imgSet).setBackgroundResource(R.mipmap.icon_arrow_me)
        }

    }

    /**
     * ****************************************  Events Method ****************************************
     */
    override fun showCommonResult(model: CommonModel?) {
        try {
            // Codes "000" and "9999" are handled the same way: the name, login token and
            // last-login value are cleared, the UI switches to signed-out, and an event is posted.
            // A null model or any other code changes nothing.
            if (model?.data?.resultCode == "000") {        //  Logout success
                Config.setUserName(Config.EMPTY)
                Config.setLogintoken(Config.EMPTY)
                Config.setUserLastLogin(Config.EMPTY)

                if (Config.getWalletAddress().isNotEmpty()) {
                    // The name is rewritten only when a wallet exists, so the no-wallet
                    // placeholder text stays in place.
                    requireView().findViewById<TextView>(R.id.name).text = if (TextUtils.isEmpty(Config.getUserName())) resources.getString(R.string.wallet_one) else Config.getUserName()
                }

                requireView().findViewById<Button>(R.id.btn_exit).text = resources.getString(R.string.sign_in)

                // Posts a FragmentEvent carrying the name "CandyFragment" on the default EventBus,
                // so subscribers elsewhere learn about the sign-out.
                EventBus.getDefault().post(FragmentEvent("CandyFragment"))
            } else if (model?.data?.resultCode == "9999") {
                Config.setUserName(Config.EMPTY)
                Config.setLogintoken(Config.EMPTY)
                Config.setUserLastLogin(Config.EMPTY)

                if (Config.getWalletAddress().isNotEmpty()) {
                    requireView().findViewById<TextView>(R.id.name).text = if (TextUtils.isEmpty(Config.getUserName())) resources.getString(R.string.wallet_one) else Config.getUserName()
                }

                requireView().findViewById<Button>(R.id.btn_exit).text = resources.getString(R.string.sign_in)

                EventBus.getDefault().post(FragmentEvent("CandyFragment"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showError(message: String) {
        // The presenter's message is ignored, and the user always sees the generic network-error
        // text.
        toastShow(resources.getString(R.string.error_net))
    }

    override fun onNetworkSelected(position: Int) {

        // Each case writes the chain id, URL and display name together, so all three stay in step.
        // Any position other than 0 to 3, for example 7, falls back to Mainnet.
        when (position) {
            0 -> {
                Config.setChainId(Config.mainnetId)
                Config.setChainUrl(Config.mainnetUrl)
                Config.setChainName("Mainnet")
            }
            1 -> {
                Config.setChainId(Config.ropstenId)
                Config.setChainUrl(Config.ropstenUrl)
                Config.setChainName("Ropsten")
            }
            2 -> {
                Config.setChainId(Config.rinkebyId)
                Config.setChainUrl(Config.rinkebyUrl)
                Config.setChainName("Rinkeby")
            }
            3 -> {
                Config.setChainId(Config.kovanId)
                Config.setChainUrl(Config.kovanUrl)
                Config.setChainName("Kovan")
            }
            else -> {
                Config.setChainId(Config.mainnetId)
                Config.setChainUrl(Config.mainnetUrl)
                Config.setChainName("Mainnet")
            }
        }
        // Posts the same plain-string event as the language picker, so subscribers refresh after
        // either change.
        EventBus.getDefault().post("EVENT_REFRESH_LANGUAGE")
        // Logs the chain name just stored, after a fixed prefix.
        logger.i("\u5df2\u7ecf\u5207\u6362\u7f51\u7edc\uff1a" + Config.getChainName())
        builder?.dismiss()
    }

    override fun onLanguageSelected(position: Int) {

        when (position) {
            0 -> {
                // updateLocale runs only when needUpdateLocale returns true. A position above 2
                // changes no locale, but the event is still posted and the sheet is still
                // dismissed.
                if (LocaleUtil.needUpdateLocale(activity, LocaleUtil.LOCALE_ENGLISH)) {
                    LocaleUtil.updateLocale(activity, LocaleUtil.LOCALE_ENGLISH)
                }
            }
            1 -> {
                if (LocaleUtil.needUpdateLocale(activity, LocaleUtil.LOCALE_CHINESE)) {
                    LocaleUtil.updateLocale(activity, LocaleUtil.LOCALE_CHINESE)
                }
            }
            2 -> {
                if (LocaleUtil.needUpdateLocale(activity, LocaleUtil.LOCALE_JAPANESE)) {
                    LocaleUtil.updateLocale(activity, LocaleUtil.LOCALE_JAPANESE)
                }
            }
        }

        EventBus.getDefault().post("EVENT_REFRESH_LANGUAGE")
        builder?.dismiss()
    }

    override fun onAccountSelected(position: Int) {
        when (position) {
            0 -> {
                // The ETH backup has no address check and always opens BackupActivity with type
                // "ETH".
                val intent = Intent(activity, BackupActivity::class.java).putExtra("type", "ETH")
                startActivity(intent)
            }
            1 -> {
                // When no BTC address is stored, this shows a toast and returns before the dismiss
                // below, so the sheet stays open.
                if (Config.getBTCAddress().isEmpty()) {
                    toastShow(resources.getString(R.string.none_btc))
                    return
                }

                val intent = Intent(activity, BackupActivity::class.java).putExtra("type", "BTC")
                startActivity(intent)
            }
        }
        // Positions other than 0 and 1 only close the sheet.
        builder?.dismiss()
    }

    private fun openApp(packageName: String, websiteUrl: String, url: String) {
        try {
            // getLaunchIntentForPackage is used only to test whether the app is installed. When it
            // returns null, the web URL opens. Otherwise the app link opens. Any launch failure is
            // caught and printed.
            val intent: Intent? = activity?.packageManager?.getLaunchIntentForPackage(packageName)
            if (intent == null) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl)))
            } else {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * ****************************************  Pause Step - onPause Method ****************************************
     */
    override fun onPause() {
        super.onPause()
        // This and the lifecycle overrides below only log the step after calling the base class.
        logger.i("MyinfoFragment onPause")
    }

    /**
     * ****************************************  Stop Step - onStop Method ****************************************
     */
    override fun onStop() {
        super.onStop()
        logger.i("MyinfoFragment onStop")
    }

    /**
     * ****************************************  Destroy Step - onDestroyView Method ****************************************
     */
    override fun onDestroyView() {
        super.onDestroyView()
        logger.i("MyinfoFragment onDestroyView")
    }

    /**
     * ****************************************  Destroy Step - onDestroy Method ****************************************
     */
    override fun onDestroy() {
        super.onDestroy()
        logger.i("MyinfoFragment onDestroy")

        // Drops the reference to the last warning dialog so the fragment does not keep it after
        // destruction. helloView is not cleared here.
        warningHello = null
    }


}
