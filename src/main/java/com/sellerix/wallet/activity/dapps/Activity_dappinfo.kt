/*
 * Shows the details of one dapp whose id arrives as the "dapp_id" intent extra, and lets the user
 * open the dapp's url in CommonWebViewActivity. onCreate inflates the layout, then initViews sets
 * up the status bar and listeners and asks the presenter to load the dapp. The presenter answers
 * through showDappInfo, which binds the data only on result code "000". Binding stores the url
 * that the play button reads later. Scrolling fades and moves the toolbar title to follow the name
 * TextView, and the header's offset callback tints the status bar.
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
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.sellerix.wallet.widget.DappHeaderViewNew
import com.sellerix.wallet.R
import com.sellerix.wallet.activity.wallet.eth.CommonWebViewActivity
import com.sellerix.wallet.adapter.DappImageAdapter
import com.sellerix.wallet.app.BasePresenter
import com.sellerix.wallet.app.MvpActivity
import com.sellerix.wallet.extensions.getYInWindow
import com.sellerix.wallet.model.entry.DappActivity
import com.sellerix.wallet.model.entry.DappinfoModel
import com.sellerix.wallet.presenter.DappPresenter2
import com.sellerix.wallet.util.ImageUtil
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.view.DappView3
import de.hdodenhof.circleimageview.CircleImageView

class Activity_dappinfo : MvpActivity(), DappView3 {

    private lateinit var log: LogUtils
    private lateinit var presenter: DappPresenter2
    private lateinit var dappadapter: DappImageAdapter
    /**
     * Set only by bindDappinfo, so it stays null until a load succeeds; tapping play before then
     * shows the invalid-url toast.
     */
    private var url: String? = null

    override fun createPresenter(): BasePresenter<*> {
        return newPresenter()
    }

    override fun hideProgress() {
        TODO("not implemented")
    }

    override fun showDappActivity(activity: DappActivity?) {
        TODO("not implemented")
    }

   fun getUrl(): String? {
        return url
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before initViews, because every helper it calls looks up views with
        // findViewById.
        setContentView(R.layout.activity_dappinfo)
        initViews()
    }
    protected fun newPresenter(): DappPresenter2 {
        return DappPresenter2(this)
    }
    private fun initViews() {
        log = LogUtils.getInstance()
        // loadDappInfo is called on this instance, not on the one returned by createPresenter,
        // since each newPresenter call builds a new DappPresenter2.
        presenter = newPresenter()
        setupStatusBar()
        setupListeners()
        loadDappFromIntent()
    }

    private fun loadDappFromIntent() {
        // The extra is read untyped and cast to Long on the presenter call, so the caller has to
        // put the id as a Long.
        var dappId = intent.extras.get("dapp_id")
        log.i("dappId=" + dappId)
        presenter.loadDappInfo(dappId as Long)
    }

    private fun setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A transparent bar lets the header show behind it until setStatusBarAlpha tints it;
            // statusBarColor exists only from Lollipop on.
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    private fun setupListeners() {
        findViewById<Button>(R.id.btn_play).setOnClickListener({
            openDapp(getUrl())
        })
        findViewById<DappHeaderViewNew>(R.id.header).findViewById<ImageButton>(R.id.closeButton).setOnClickListener {
            ActivityCompat.finishAfterTransition(this)
        }
        findViewById<DappHeaderViewNew>(R.id.header).setOffsetChangedListener({
            setStatusBarAlpha(it)
        })
        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // Both helpers recompute from the current window positions of the views rather
                // than from the scroll deltas, so they give the same result however the scroll was
                // reached.
                updateTitleAlpha()
                updateTitlePosition()
            }

        })
    }

    // Darkens the status bar while the header is collapsed
    private fun  setStatusBarAlpha(f: Float) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // Alpha falls from 0x1A (26) at f = 0 to 0 at f = 1; f = 0.5 gives 13, and the clamp turns
        // f = 2 (giving -26) into 0.
        val alpha = 0x1A * (1 - f)
        val alpha2 = if (alpha < 0) 0 else if (alpha > 255) 255 else alpha.toInt()
        val colorWithAlpha = ColorUtils.setAlphaComponent(Color.BLACK, alpha2)
        window.statusBarColor = colorWithAlpha
    }

    private fun updateTitleAlpha() {
        val name = findViewById<TextView>(R.id.name)
        // The name's distance below the toolbar's top edge, in window pixels.
        val nameY = name.getYInWindow() - getToolbarHeight()
        // The title's top when it is centred in the toolbar: a 56 px toolbar and a 20 px title
        // give 28 - 10 = 18.
        val toolBarYFrom = findViewById<DappHeaderViewNew>(R.id.header).findViewById<Toolbar>(R.id.toolbar).height / 2 - findViewById<TextView>(R.id.toolbarTitle).height / 2
        // With those sizes the divisor is 56 - 18 = 38, so nameY = 19 gives alpha 0.5, and values
        // outside 0..1 are clamped below.
        var alpha = nameY / (findViewById<DappHeaderViewNew>(R.id.header).findViewById<Toolbar>(R.id.toolbar).height - toolBarYFrom).toDouble()
        if (alpha < 0) {
            alpha = 0.toDouble()
        } else if (alpha > 1) {
            alpha = 1.toDouble()
        }
        findViewById<TextView>(R.id.toolbarTitle).alpha = alpha.toFloat()
    }

    private fun updateTitlePosition() {
        val name = findViewById<TextView>(R.id.name)
        val nameY = name.getYInWindow() - getToolbarHeight()
        val toolbarTitle = findViewById<DappHeaderViewNew>(R.id.header).findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.toolbarTitle)
        val toolBarYFrom = findViewById<DappHeaderViewNew>(R.id.header).findViewById<Toolbar>(R.id.toolbar).height / 2 - toolbarTitle.height / 2
        // The title stays at its centred y until the name scrolls up past that point, then tracks
        // nameY, e.g. nameY = 10 with toolBarYFrom = 18 puts the title at 10.
        if (nameY > toolBarYFrom) {
            toolbarTitle.y = toolBarYFrom.toFloat()
        } else {
            toolbarTitle.y = nameY.toFloat()
        }
    }

    // Y position of the toolbar in the window
    private fun getToolbarHeight(): Int {
        // Its window y is the origin from which both title helpers measure nameY.
        val toolbar = findViewById<DappHeaderViewNew>(R.id.header).findViewById<Toolbar>(R.id.toolbar)
        return toolbar.getYInWindow()
    }

    companion object

    private fun bindDappinfo(dappinfoModel: DappinfoModel) {
        val dataModel = dappinfoModel.data
        val dappinfo = dataModel.data
        // This is the value the play button passes to openDapp.
        url = dappinfo.url


            // If dappContracts is null or an entry has no ':', the exception is caught and the
            // entries parsed before it are kept, so the list can be partial or empty.
            var buffer = ArrayList<Map<String, String>>()
            try {
                // Entries look like "name:contract", separated by '|'
                val dappContractList = dappinfo.dappContracts!!.split("|")
                for (i in 0..dappContractList.size - 1) {
                    val map = dappContractList.get(i).split(":")
                    // "A:c1|B:c2" yields two maps; any ':' parts after the second are dropped.
                    buffer.add(mapOf("name" to map[0], "contract" to map[1]))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The layout manager and adapter are rebuilt on every bind instead of being updated.
            val layoutManager = LinearLayoutManager(this@Activity_dappinfo)
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
            findViewById<RecyclerView>(R.id.recycler_view).setLayoutManager(layoutManager)
            dappadapter = DappImageAdapter(this@Activity_dappinfo)
            dappadapter.setItems(buffer)
            findViewById<RecyclerView>(R.id.recycler_view).adapter = dappadapter
            ImageUtil.loadImageOrPlaceholder(findViewById<DappHeaderViewNew>(R.id.header).findViewById(R.id.headerImage), dappinfo.cover)
            ImageUtil.loadImageOrPlaceholder(findViewById<CircleImageView>(R.id.dappAvatar), dappinfo.icon)
            ImageUtil.loadImageOrPlaceholder(findViewById<ImageView>(R.id.detailJpg1), dappinfo.detailJpg1)
            ImageUtil.loadImageOrPlaceholder(findViewById<ImageView>(R.id.detailJpg2), dappinfo.detailJpg2)
            ImageUtil.loadImageOrPlaceholder(findViewById<ImageView>(R.id.detailJpg3), dappinfo.detailJpg3)
            // Null fields show as empty text.
            findViewById<TextView>(R.id.name).text = (dappinfo.name ?: "")
            findViewById<TextView>(R.id.url).text = (dappinfo.url ?: "")
            findViewById<TextView>(R.id.description).text = (dappinfo.description ?: "")
            // This sets the text that the scroll handlers fade in and move.
            findViewById<DappHeaderViewNew>(R.id.header).findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.toolbarTitle).text = dappinfo.name
        }

        override fun showDappInfo(dappinfoModel: DappinfoModel?) {
            val resultCode = dappinfoModel?.data?.resultCode
            // equals on a nullable String is false for null, so a null model or missing data skips
            // binding, and the !! below runs only when the model is non-null.
            if (resultCode.equals("000")) {
                bindDappinfo(dappinfoModel!!)
            }
        }

        private fun openDapp(url: String?) {
                if (url != null) {
                    // Request code 100; onActivityResult only passes the result to super.
                    openWebView(this, 100, url)
                } else {
                    toastShow(R.string.invalid_url)
                }
        }
    override fun showMessage(message: String?) {

    }

    fun openWebView(activity: Activity, requestCode : Int, address : String) {
        // From Lollipop on, the page is started for a result with exitAction set; on older
        // versions it gets only the address and is started plainly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            val intent = Intent(this, CommonWebViewActivity::class.java)
            intent.putExtra("address", address)
            intent.putExtra("exitAction", true)
            startActivityForResult(intent, requestCode)
        }else{
            val intent = Intent(this, CommonWebViewActivity::class.java).putExtra("address", address)
            startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) ActivityCompat.finishAfterTransition(this)
    }

}
