/*
 * Shows the detail screen for one dapp. It reads the id, cover, url and name from the launching
 * intent, fills the header, and asks the presenter for the dapp's details. The presenter answers
 * through showDappInfo, which on result code "000" renders the contract list, screenshots,
 * description and tag. When the chain id is "1", it then requests activities for the first
 * contract, which come back through showDappActivity into a second list. Scroll and header-offset
 * callbacks recompute the status bar colour and the toolbar title's alpha and position, and views
 * are looked up once through getCachedView and reused.
 */
package com.sellerix.wallet.activity.dapps

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.graphics.ColorUtils
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sellerix.wallet.R
import com.sellerix.wallet.activity.common.LandingActivity
import com.sellerix.wallet.activity.wallet.eth.CommonWebViewActivity
import com.sellerix.wallet.adapter.DappActivityAdapter
import com.sellerix.wallet.adapter.DappImageAdapter
import com.sellerix.wallet.adapter.ImageAdapter
import com.sellerix.wallet.app.BasePresenter
import com.sellerix.wallet.app.MvpActivity
import com.sellerix.wallet.extensions.getYInWindow
import com.sellerix.wallet.model.entry.DappActivity
import com.sellerix.wallet.model.entry.DappinfoModel
import com.sellerix.wallet.presenter.DappPresenter2
import com.sellerix.wallet.util.Config
import com.sellerix.wallet.util.GlideManager
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.util.statusbar.StatusBarUtil
import com.sellerix.wallet.view.DappView3
import com.sellerix.wallet.widget.DappHeaderViewNew
import com.sellerix.wallet.widget.swiperefreshlayout.SwipeRefreshLayout
import net.lemonsoft.lemonhello.LemonHello
import net.lemonsoft.lemonhello.LemonHelloAction
import net.lemonsoft.lemonhello.LemonHelloInfo
import net.lemonsoft.lemonhello.LemonHelloView
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate

class DappInfoActivity: MvpActivity(), DappActivityAdapter.OnItemClickListener, DappView3 {

    private val logger = LogUtils.getInstance()
    /**
     * Every presenter call in this class (loadDappInfo, loadDappActivities) goes through this
     * instance, created when the activity is constructed.
     */
    private val presenter: DappPresenter2 = newPresenter()
    private val glideManager = GlideManager(this)

    /**
     * Set first from the intent extra "url", then overwritten in renderDappInfo with the URL from
     * the server's data, so the play button opens whichever value was assigned last.
     */
    private lateinit var dappUrl: String
    private lateinit var dappCover: String
    /**
     * Assigned only in renderDappInfo, when the contract list is non-empty and the chain id is
     * "1"; reading it before that assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var dappContract: String
    private lateinit var dappName: String

    private lateinit var dappAdapter: DappImageAdapter
    private lateinit var dappInfoAdapter: DappActivityAdapter
    /**
     * Holds the rows shown by dappInfoAdapter; onItemClick indexes into it by adapter position, so
     * it must stay in the same order as the adapter's items.
     */
    private lateinit var assetEventList: MutableList<DappActivity.DataBean.AssetEventsBean>
    private var page = 1
    /**
     * Chooses how showDappActivity merges a response: 1 replaces the list, 2 appends to it, and
     * any other value leaves the list and adapter untouched.
     */
    private var loadMode = 1

    // warning dialog
    private var warningInfo: LemonHelloInfo? = null
    /**
     * Kept so onDestroy can clear the LemonHello view it refers to; it is filled only when one of
     * the dialog's actions is tapped.
     */
    private var helloView: LemonHelloView? = null

    override fun createPresenter(): BasePresenter<*> = newPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dapp_info)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Layout-fullscreen plus layout-stable lets the content draw behind the status bar, which
        // the transparent colour below then shows through.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        StatusBarUtil.StatusBarLightMode(this, false)
        init()
    }

    protected fun newPresenter() = DappPresenter2(this)

    private fun init() {
        setStatusBarTransparent()

        initData()

        setListeners()
    }

    private fun initData() {
        // Each extra is read with !!, so starting this activity without extras throws; "id" must
        // also hold a Long for the cast further down to succeed.
        val id = intent.extras!!.get("id")
        dappCover = intent.extras!!.get("cover").toString()
        dappUrl = intent.extras!!.get("url").toString()
        dappName = intent.extras!!.get("name").toString()

        val header = getCachedView(R.id.header) as DappHeaderViewNew

        glideManager.loadUrlImage(dappCover, header.findCachedView(R.id.headerImage) as ImageView)

        (header.findCachedView(R.id.dappName) as TextView).text = dappName

        (header.findCachedView(R.id.dappURL) as TextView).text = dappUrl

        val toolbar = header.findCachedView(R.id.toolbar) as Toolbar

        val toolbarTitle = toolbar.findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.text = dappName

        // Results arrive asynchronously through showDappInfo, so assetEventList below is
        // initialised before any activity response can use it.
        presenter.loadDappInfo(id as Long)

        assetEventList = ArrayList()
    }

    private fun setStatusBarTransparent() {
        // Window.setStatusBarColor exists only from Lollipop on, so older devices keep their
        // default status bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return
        }
        window.statusBarColor = Color.TRANSPARENT
    }

    private fun setListeners() {
        (getCachedView(R.id.btnPlay) as Button).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                val walletAddress = Config.getWalletAddress()
                // With no wallet address configured, the dapp is not opened; the user gets the
                // warning dialog, which offers a route to LandingActivity.
                if (walletAddress.isEmpty()) {
                    buildWarningDialog()
                } else {
                    handleLink(dappUrl)
                }
            }
        })

        val header = getCachedView(R.id.header) as DappHeaderViewNew

        (header.findCachedView(R.id.closeButton) as ImageButton).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                ActivityCompat.finishAfterTransition(this@DappInfoActivity)
            }
        })

        // The header reports a progress value, which setStatusBarAlpha converts into a white
        // status bar tint.
        header.setOffsetChangedListener { progress ->
            setStatusBarAlpha(progress)
        }

        (getCachedView(R.id.scrollView) as NestedScrollView).setOnScrollChangeListener(object: NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(view: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // Both updates read the current window positions of the header title and toolbar,
                // so they must run on every scroll step to stay in sync.
                updateToolbarAlpha()
                updateToolbarTitleY()
            }

        })

        (header.findCachedView(R.id.close) as ImageView).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        (getCachedView(R.id.more) as LinearLayout).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@DappInfoActivity, DappInfoListActivity::class.java)
                        .putExtra("contract", dappContract)
                startActivity(intent)
            }
        })
    }

    private fun buildWarningDialog() {
        warningInfo = LemonHello.getWarningHello(resources.getString(R.string.caution),
                resources.getString(R.string.caution_content))
                .addAction(LemonHelloAction(resources.getString(R.string.later), Color.BLACK, object: LemonHelloActionDelegate {
                    override fun onClick(hello: LemonHelloView?, info: LemonHelloInfo?, action: LemonHelloAction?) {
                        // Stores the view the dialog hands back so onDestroy can release it, then
                        // hides the dialog before any navigation.
                        helloView = hello
                        hello!!.hide()
                    }
                }))
                .addAction(LemonHelloAction(resources.getString(R.string.free_wallet), Color.BLACK, object: LemonHelloActionDelegate {
                    override fun onClick(hello: LemonHelloView?, info: LemonHelloInfo?, action: LemonHelloAction?) {
                        helloView = hello
                        hello!!.hide()
                        startActivity(Intent(this@DappInfoActivity, LandingActivity::class.java))
                    }
                }))
        warningInfo?.show(this)
    }

    private fun setStatusBarAlpha(alpha: Float) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return
        }
        // Inverts the progress and scales it, then clamps it to a valid alpha byte. For example,
        // progress 0 gives 26, progress 0.5 gives 13 and progress 1 gives 0, so the white tint
        // fades out as the header progresses.
        var targetAlpha = 1 - alpha
        targetAlpha *= 26
        var alphaInt: Int
        alphaInt = when {
            targetAlpha < 0 -> 0
            targetAlpha > 255 -> 255
            else -> targetAlpha.toInt()
        }
        val statusBarColor = ColorUtils.setAlphaComponent(Color.WHITE, alphaInt)
        window.statusBarColor = statusBarColor
    }

    private fun updateToolbarAlpha() {
        val header = getCachedView(R.id.header) as DappHeaderViewNew
        val headerTitle = header.findCachedView(R.id.toolbarTitle) as TextView
        // This is the header title's distance below the toolbar's top edge in window coordinates;
        // it shrinks as the content scrolls up.
        val headerTitleY = headerTitle.getYInWindow() - getToolbarTop()
        val toolbar = header.findCachedView(R.id.toolbar) as Toolbar
        val centerY = toolbar.height / 2
        val toolbarCenterY = centerY - (getCachedView(R.id.toolbarTitle) as TextView).height / 2
        // Divides the header title's distance by the toolbar height minus the centred title
        // offset. With a 56 px toolbar and a 20 px title the offset is 28 - 10 = 18 and the
        // divisor is 38, so a distance of 19 gives alpha 0.5.
        var alpha = headerTitleY.toDouble() / ((header.findCachedView(R.id.toolbar) as Toolbar)
                .height - toolbarCenterY)
        // Clamps the ratio to 0..1. The first branch matches any value at or above 1.0, the second
        // any value at or below 0.0, and values in between are kept.
        when (alpha) {
            in 1.0..alpha -> alpha = 1.0
            in alpha ..0.0 -> alpha = 0.0
        }
        (getCachedView(R.id.toolbarTitle) as TextView).alpha = alpha.toFloat()
    }

    private fun updateToolbarTitleY() {
        val header = getCachedView(R.id.header) as DappHeaderViewNew
        val textView = header.findCachedView(R.id.toolbarTitle) as TextView
        val y = textView.getYInWindow() - getToolbarTop()
        val toolbarTitle = (header.findCachedView(R.id.toolbar) as Toolbar)
                .findViewById<TextView>(R.id.toolbarTitle)
        // This is the y that centres the title vertically in the toolbar; with a 56 px toolbar and
        // a 20 px title it is 18.
        val toolbarTitleY = (header.findCachedView(R.id.toolbar) as Toolbar).height / 2 -
                toolbarTitle.height / 2
        // The title takes the smaller of the two values. With the header title 40 px below the
        // toolbar top it stays at the centred 18; at 10 px it moves to 10, following the header
        // title upward.
        if (y > toolbarTitleY) {
            toolbarTitle.y = toolbarTitleY.toFloat()
        } else {
            toolbarTitle.y = y.toFloat()
        }
    }

    private fun getToolbarTop(): Int {
        val toolbar = (getCachedView(R.id.header) as DappHeaderViewNew)
                .findCachedView(R.id.toolbar) as Toolbar
        // Used as the origin for the other header measurements, so all of them are relative to the
        // toolbar's position in the window.
        return toolbar.getYInWindow()
    }



    /**
     * Any exception below, including the !! checks and a contract entry without ":", is caught at
     * the end. Steps after the failing one are skipped, so the screenshots, description or tag may
     * stay empty.
     */
    private fun renderDappInfo(dappInfo: DappinfoModel) {
        val items = ArrayList<Map<String, String>>()
        try {
            val data = dappInfo.data!!.data
            dappUrl = data!!.getUrl()
            val contracts = data.dappContracts
            if (contracts!!.isEmpty()) {
                (getCachedView(R.id.activity) as LinearLayout).visibility = View.GONE
                (getCachedView(R.id.recycler_view) as RecyclerView).visibility = View.GONE
                (getCachedView(R.id.noAddress) as TextView).visibility = View.VISIBLE
            } else {
                (getCachedView(R.id.noAddress) as TextView).visibility = View.GONE
                (getCachedView(R.id.recycler_view) as RecyclerView).visibility = View.VISIBLE
                // Contracts arrive as "name:address" pairs joined by "|". A trailing "|" is
                // removed first so the split yields no empty last entry; for example
                // "n1:a1|n2:a2|" gives two maps, n1→a1 and n2→a2.
                if (contracts.endsWith("|")) {
                    val s = contracts.substring(0, contracts.length - 1)
                    logger.i("contracts:$s")
                    for (ct in s.split("|")) {
                        val cts = ct.split(":")
                        items.add(mapOf("name" to cts[0], "contract" to cts[1]))
                    }
                } else {
                    val contractSplit = contracts.split("|")
                    for (i in contractSplit.indices) {
                        val cs = contractSplit[i].split(":")
                        items.add(mapOf("name" to cs[0], "contract" to cs[1]))
                    }
                }

                val manager = LinearLayoutManager(this).apply {
                    orientation = LinearLayout.VERTICAL
                }

                (getCachedView(R.id.recycler_view) as RecyclerView).layoutManager = manager
                dappAdapter = DappImageAdapter(this)
                dappAdapter.setItems(items)
                (getCachedView(R.id.recycler_view) as RecyclerView).adapter = dappAdapter
                // Activities are requested only for chain id "1", using the first parsed contract
                // and starting again at page 1.
                if (Config.getChainId() == "1") {
                    dappContract = items[0]["contract"]!!
                    page = 1
                    presenter.loadDappActivities(dappContract, page)
                }
            }

            val manager = LinearLayoutManager(this).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }

            (getCachedView(R.id.recyclerView) as RecyclerView).layoutManager = manager
            // The three detail image fields are passed in fixed order, and any of them may be
            // null, as the adapter receives them unchanged.
            val urls = arrayOf(data.detailJpg1, data.detailJpg2, data.detailJpg3)
            val adapter = ImageAdapter(this)
            adapter.setImages(urls)
            (getCachedView(R.id.recyclerView) as RecyclerView).adapter = adapter

            (getCachedView(R.id.description) as TextView).text = data.description ?: ""

            val dhvn = getCachedView(R.id.header) as DappHeaderViewNew
            (dhvn.findCachedView(R.id.dappTag) as TextView).text = data.shortView
        } catch (e: Exception) {
            e.printStackTrace()
            // Calling printStackTrace inside the template prints the trace again and logs its Unit
            // return value, not the trace text.
            logger.i("e:${e.printStackTrace()}")
        }
    }

    override fun showDappActivity(dappActivity: DappActivity?) {
        logger.i("code:${dappActivity?.code}")
        logger.i("resultCode:${dappActivity?.data?.resultCode}")
        logger.i("resultCode:${dappActivity?.data?.assetEvents?.size}")

        try {
            // Only a "000" result updates the list and stops the refresh spinner; any other code
            // or a null response leaves the screen as it was.
            if (dappActivity?.data?.resultCode == "000") {
                (getCachedView(R.id.activity) as LinearLayout).visibility = View.VISIBLE

                // A new adapter is created for every successful response, so in append mode the
                // whole accumulated assetEventList is handed to it again.
                dappInfoAdapter = DappActivityAdapter(this)
                dappInfoAdapter.setOnItemClickListener(this)

                val manager = LinearLayoutManager(this).apply {
                    orientation = LinearLayoutManager.VERTICAL
                }

                (getCachedView(R.id.mRecyclerView) as RecyclerView).layoutManager = manager

                val assets = dappActivity?.data?.assetEvents as MutableList<DappActivity.DataBean.AssetEventsBean>
                // An empty event list leaves the RecyclerView's adapter unchanged while still
                // turning off the refresh indicator below.
                if (dappActivity?.data?.assetEvents?.size != null && dappActivity?.data?.assetEvents?.size!! > 0) {
                    when (loadMode == 1) {
                        true -> {
                            assetEventList = assets
                            dappInfoAdapter.setAssets(assetEventList)
                        }
                        false -> {
                            when (loadMode == 2) {
                                true -> {
                                    assetEventList.addAll(assets)
                                    dappInfoAdapter.setAssets(assetEventList)
                                }
                            }
                        }
                    }
                    (getCachedView(R.id.mRecyclerView) as RecyclerView).adapter = dappInfoAdapter
                }   
                (getCachedView(R.id.refreshLayout) as SwipeRefreshLayout).setRefreshing(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showMessage(msg: String) {

    }

    /**
     * Hides the whole activity section, the same LinearLayout that showDappActivity makes visible
     * on success.
     */
    override fun hideProgress() {
        (getCachedView(R.id.activity) as LinearLayout).visibility = View.GONE
    }

    override fun showDappInfo(dappInfo: DappinfoModel?) {
        val resultCode = dappInfo?.data?.resultCode
        // String.equals with a nullable receiver returns false for null, so a missing result code
        // skips rendering without throwing.
        if (resultCode.equals("000")) {
            renderDappInfo(dappInfo!!)
        }
    }

    override fun onItemClick(position: Int) {
        try {
            // If the position is past the end of assetEventList, the exception is caught and no
            // page opens; a null hash yields the text "null" in the URL.
            handleLink("https://etherscan.io/tx/" +
                assetEventList[position]?.transaction?.transaction_hash)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleLink(url: String?) {
        when {
            // Non-null URLs are trimmed and opened with request code 100; only a null URL shows
            // the invalid-URL toast.
            url != null -> openWebView(100, url.trim())
            else -> toastShow(R.string.invalid_url)
        }
    }

    /**
     * Although declared as an Activity extension, the intent is always built from and started by
     * this DappInfoActivity, whatever the receiver is.
     */
    fun Activity.openWebView(requestCode: Int, address: String) {
        // Only Lollipop and later use startActivityForResult and pass the "exitAction" extra;
        // older versions start the web view without either.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this@DappInfoActivity.startActivityForResult(Intent(this@DappInfoActivity, CommonWebViewActivity::class.java)
                    .putExtra("address", address)
                    .putExtra("exitAction", true), requestCode)
        } else {
            this@DappInfoActivity.startActivity(Intent(this@DappInfoActivity, CommonWebViewActivity::class.java)
                    .putExtra("address", address))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (warningInfo != null) warningInfo = null
        if (helloView != null) {
            // release the view instance LemonHelloView keeps in its private field
            val declaredField = helloView?.javaClass?.getDeclaredField("_defaultHelloViewObject")
            if (declaredField != null) {
                declaredField.isAccessible = true
                declaredField.set(helloView, null)
            }
        }
    }

    private var viewCache: HashMap<Int, View>? = null
    /**
     * Lazily creates the map and stores the first findViewById result per id, so each later call
     * for that id returns the same View without searching the hierarchy again.
     */
    fun getCachedView(id: Int): View {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache!!.getOrPut(id, {
            findViewById<View>(id)
        })
    }
}
