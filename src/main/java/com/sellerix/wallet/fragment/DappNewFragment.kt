/*
 * Shows the dapp browsing screen: a vertical, paged list of dapp rows with a horizontal ad strip
 * as its header, plus a URL box and an account menu. onViewCreated builds the views and then calls
 * loadFirstPage, which asks WalletPresenter2 for page 1 and also starts the version check and
 * auto-login. The presenter answers through the DappView2 callbacks. onDappLoaded either replaces
 * or appends rows depending on loadMode, and showError rolls back a failed page step. Paging state
 * (pageNo, totalPage, loadMode, footerShown) is shared between the scroll listener, the
 * pull-to-refresh listener and these callbacks, so changes must keep them in step.
 */
package com.sellerix.wallet.fragment

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.bun.util.UrlUtils
import com.bun.util.toast
import com.sellerix.wallet.R
import com.sellerix.wallet.adapter.DappAdAdapter
import com.sellerix.wallet.adapter.DappAdapter
import com.sellerix.wallet.activity.common.UpdateVersionActivity
import com.sellerix.wallet.activity.dapps.Activity_dappinfo
import com.sellerix.wallet.activity.dapps.BookMarkActivity
import com.sellerix.wallet.activity.dapps.DappInfoActivity
import com.sellerix.wallet.activity.dapps.HistoryActivity
import com.sellerix.wallet.activity.wallet.eth.CommonWebViewActivity
import com.sellerix.wallet.app.BaseApplication
import com.sellerix.wallet.app.BasePresenter
import com.sellerix.wallet.app.MvpFragment
import com.sellerix.wallet.entity.Dapp
import com.sellerix.wallet.entity.Dapp.DataBean.DappAdBean
import com.sellerix.wallet.entity.Dapp.DataBean.DappRowBean
import com.sellerix.wallet.model.entry.BaseModel
import com.sellerix.wallet.model.entry.LoginModel
import com.sellerix.wallet.model.entry.UserinfoModel
import com.sellerix.wallet.model.entry.VersionModel
import com.sellerix.wallet.presenter.WalletPresenter2
import com.sellerix.wallet.util.Config
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.util.MsHelper
import com.sellerix.wallet.util.TimerUtil
import com.sellerix.wallet.util.Util
import com.sellerix.wallet.view.DappView2
import com.sellerix.wallet.widget.AccountPopupWindow
import com.sellerix.wallet.widget.PercentTextView
import com.sellerix.wallet.widget.swiperefreshlayout.RefreshDirection
import com.sellerix.wallet.widget.swiperefreshlayout.SwipeRefreshLayout
import kotlinx.android.synthetic.main.fragment_dapps_new.*

class DappNewFragment : MvpFragment(), DappAdapter.DappClickListener, DappAdAdapter.OnAdClickListener, DappView2,
    AccountPopupWindow.AccountMenuListener {
    companion object {
    }

    // Page count reported by the server; 0 until the first response arrives, which blocks paging
    // because the checks require pageNo < totalPage.
    private var totalPage: Int = 0
    // Chooses how onDappLoaded applies a response: 1 replaces the row list, 2 appends to it.
    private var loadMode: Int = 1
    private lateinit var dappAdList: ArrayList<DappAdBean>
    private lateinit var dappRowList: ArrayList<DappRowBean>
    // Ensures the end-of-list footer is added only once; it is reset by loadFirstPage but not by
    // reloadData.
    private var footerShown: Boolean = false
    // True when the last scroll moved the content with positive dy; passed to the popup so it can
    // place itself.
    private var scrollingUp: Boolean = false
    // One-based number of the page last requested; loadNextPage raises it before the request and
    // showError lowers it if that request fails.
    private var pageNo: Int = 1
    private lateinit var headerRecyclerView: RecyclerView
    private var dappAdAdapter: DappAdAdapter? = null
    private var dappRowAdapter: DappAdapter? = null
    private lateinit var popWindow: AccountPopupWindow
    private val logger = LogUtils.getInstance()
    // All loads and login calls in this fragment go through this instance, created with the
    // fragment as its view.
    private val presenter: WalletPresenter2 = newPresenter()

    override fun createPresenter(): BasePresenter<*> = newPresenter()

    protected fun newPresenter(): WalletPresenter2 = WalletPresenter2(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dapps_new, container, false)
    }

    // The order matters: the row adapter must exist before initHeader attaches the header to it,
    // and popWindow must exist before initListeners registers on it.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initPopWindow()
        initRowList()
        initHeader()
        initListeners()
        loadFirstPage()
    }

    private fun initPopWindow() {
        // popWindow is lateinit and is set only when the fragment has an activity; initListeners
        // reads it right after.
        activity?.let { AccountPopupWindow(it) }?.let { popWindow = it }
    }

    private fun initRowList() {
        dappAdList = arrayListOf()
        dappRowList = arrayListOf()
        dappRowAdapter = DappAdapter(dappRowList, getActivity())
        mRecyclerView.adapter = dappRowAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(getActivity())
        dappRowAdapter!!.setListener(this)
    }

    private fun initHeader() {
        val inflater = getLayoutInflater()
        // The header is inflated against the list's parent so its layout params fit, then added as
        // the row adapter's header, making the ad strip scroll with the rows.
        val header_layout = inflater.inflate(R.layout.header_dapp_layout, mRecyclerView.parent as ViewGroup, false)
        val layoutManager = LinearLayoutManager(getActivity())
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        headerRecyclerView = header_layout.findViewById(R.id.recyclerView);
        headerRecyclerView.layoutManager = layoutManager;
        dappAdList = arrayListOf()
        dappAdAdapter = DappAdAdapter(activity)
        dappAdAdapter!!.setAds(dappAdList)
        dappAdAdapter?.setCallback(this)
        headerRecyclerView.adapter = dappAdAdapter;
        dappRowAdapter!!.addHeaderView(header_layout)
        dappRowList = arrayListOf()
    }


    private fun initListeners() {
        menu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The popup is toggled at the menu button, and the keyboard is closed so it does
                // not cover the menu.
                popWindow.toggleAtAnchor(menu, scrollingUp)
                if (searchUrl != null) {
                    searchUrl.let { Util.closeKeyboard(it) }
                }
            }
        })
        popWindow.setListener(this)
        searchUrl.setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                // The cursor is shown on first touch, then the view's own touch handling runs so
                // focus and text selection still work.
                searchUrl.isCursorVisible = true
            }
            v?.onTouchEvent(event) ?: true
        }
        searchUrl.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                // For the Go key: empty input shows a prompt, a valid URL is opened and stored in
                // history, and anything else shows a URL error.
                EditorInfo.IME_ACTION_GO -> {
                    val urlStr: String = searchUrl.text.toString()
                    if (urlStr.length == 0) {
                        toastShow(resources.getString(R.string.enter_url))
                    } else {
                        if (UrlUtils.isUrl(urlStr)) {
                            Util.closeKeyboard(searchUrl)
                            openUrl(urlStr)

                            presenter.insertHistory(urlStr)
                        } else
                            toastShow(resources.getString(R.string.url_error))
                    }
                }
            }
            // Returning false lets the input method's default handling run as well.
            false
        }

        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh(direction: RefreshDirection?) {
                if (direction === RefreshDirection.BOTTOM) {
                    // A pull from the bottom loads the next page only if one remains; for example,
                    // at pageNo 3 of totalPage 3 it just stops the spinner.
                    if (pageNo < totalPage) {
                        loadNextPage()
                    } else {
                        refreshLayout.setRefreshing(false)
                    }
                } else if (direction === RefreshDirection.TOP) {
                    // A pull from the top restarts at page 1 and replaces the rows.
                    reloadData()
                }
            }
        })


        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager =
                    mRecyclerView.layoutManager as LinearLayoutManager
                val lastVisibleItem: Int = layoutManager.findLastVisibleItemPosition()
                val totalItemCount: Int = mRecyclerView.layoutManager!!.getItemCount()
                // Paging starts when scrolling down reaches the last two items; for example, with
                // 20 items (header included) it fires once item 18 is visible.
                if (lastVisibleItem >= totalItemCount - 2 && dy > 0) {
                    if (totalPage > 1) {
                        //还有下一页时才加载
                        if (pageNo < totalPage && !refreshLayout.isRefreshing) {
                            loadNextPage()
                        }
                    }
                }
                scrollingUp = dy > 0


            }
        })

    }


    // Full reset used when the view is created: it clears rows and paging state, requests page 1,
    // checks the app version, and auto-logs in only when a last-login value is stored.
    private fun loadFirstPage() {
        dappRowList.clear()
        footerShown = false
        totalPage = 0
        pageNo = 1
        presenter.loadDapps(pageNo)
        presenter.checkVersion(BaseApplication.getInstance())
        // The flag is true when no previous login is stored; it is only logged.
        val login: Boolean = Config.getUserLastLogin().length == 0
        logger.i("login=" + login)
        if (Config.getUserLastLogin().length != 0) {
            presenter.autoLogin()
        }
    }

    // URLs containing "bunserver" open directly in the web view. Any other dapp opens its detail
    // screen with the tapped view as a shared element named "dappView".
    override fun onGameClick(position: Int, v: View?) {
        try {
            val originUrl: String = dappRowList[position].url
            if (originUrl.contains("bunserver")) {
                openUrl(dappRowList[position].url)
            } else {
                val intent: Intent = Intent(getActivity(), DappInfoActivity::class.java)
                intent.putExtra("id", dappRowList[position].dappId)
                intent.putExtra("cover", dappRowList[position].cover)
                intent.putExtra("name", dappRowList[position].name)
                intent.putExtra("url", dappRowList[position].url)
                intent.putExtra("icon", dappRowList[position].icon)
                intent.putExtra("description", dappRowList[position].description)

                val transitionActivityOptions = ActivityOptions.makeSceneTransitionAnimation(
                    getActivity(), v,
                    "dappView"
                ).toBundle()
                startActivity(intent, transitionActivityOptions)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // Article rows open only once a wallet address exists; otherwise the user is told to create
    // one first.
    override fun onArticleClick(position: Int, v: View?) {
        try {
            val address: String = Config.getWalletAddress()
            if (address.length == 0) {
                toastShow(R.string.create_first)
            } else {
                openUrl(dappRowList[position].url)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    // Unlike loadFirstPage, this leaves footerShown unchanged, so a footer that is already shown
    // is not added again after a refresh.
    private fun reloadData() {
        dappRowList.clear()
        totalPage = 0
        loadMode = 1
        pageNo = 1
        presenter.loadDapps(pageNo)
    }

    // pageNo is raised before the request; if the request fails, showError lowers it again so the
    // same page is retried next time.
    private fun loadNextPage() {
        pageNo++
        loadMode = 2
        refreshLayout.setRefreshing(true)
        logger.i("pages=" + pageNo)
        presenter.loadDapps(pageNo)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Runs on every resume until an avatar is stored, so user info is fetched again each time the
    // screen returns while the avatar is still empty.
    override fun onResume() {
        super.onResume()
        if (TextUtils.isEmpty(Config.getUserAvator())) {
            presenter.loadUserInfo()
        }
    }


    private fun createFooterView(): View {
        val inflater = getLayoutInflater()
        val footer_layout: View = inflater.inflate(
            R.layout.footer_dapp_list_end, mRecyclerView.parent as ViewGroup, false
        )
        val textView: PercentTextView = footer_layout.findViewById(R.id.tv_text_end)
        // Loading the asset font needs an attached context, so this must run while the fragment is
        // attached.
        val fromAsset: Typeface = Typeface.createFromAsset(context!!.assets, "fonts/Lobster-1.4.otf")
        textView.typeface = fromAsset
        return footer_layout
    }


    // Uses the response only when resultCode is "000". In replace mode, rows and adapter data are
    // swapped. In append mode, new rows are added to both the adapter and dappRowList so
    // position-based clicks stay in line. The ad strip is replaced on every successful load. Any
    // exception is sent to showError, which stops the spinner.
    override fun onDappLoaded(model: BaseModel<Dapp>) {
        try {
            val resultCode = model.data!!.getResultCode()
            val dappHList = model.data!!.getData().getDappAd()
            val dappVList = model.data!!.getData().getDappRow()
            val page: Int = model.data!!.getData().getPage().getPageNo()
            // totalPage is stored before the result code is checked, so it takes the reported
            // value even when the response is an error.
            totalPage = model.data!!.getData().getPage().getTotalPage()
            logger.i(("当前page=" + page))
            logger.i(("当前dappVList=" + dappRowList.size))
            if (resultCode == "000") {
                if (loadMode == 1) {
                    dappRowList = dappVList as ArrayList<DappRowBean>
                    dappRowAdapter?.setNewData(markItemTypes(dappRowList))
                    // When the returned page is the last one (for example, page 4 of 4), the end
                    // footer is added once.
                    if (page >= totalPage && !footerShown) {
                        this.footerShown = true
                        val footer_layout = createFooterView()
                        dappRowAdapter?.addFooterView(footer_layout, 0)
                    }
                } else if (loadMode == 2) {
                    dappRowAdapter?.addData(markItemTypes((dappVList as ArrayList<DappRowBean>?)!!))
                    dappRowList.addAll(dappVList)
                    if (page >= totalPage && !footerShown) {
                        this.footerShown = true
                        val footer_layout = createFooterView()
                        dappRowAdapter?.addFooterView(footer_layout, 0)
                    }
                }
                dappAdList = dappHList as ArrayList<DappAdBean>
                logger.i(("dappHList=" + dappAdList.size))
                logger.i(("dappVList=" + dappRowList.size))
                dappAdAdapter?.setAds(dappAdList)
                dappAdAdapter?.notifyDataSetChanged()
                if (refreshLayout != null)
                    refreshLayout?.setRefreshing(false)
            } else {
                showError(resultCode)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showError(e.toString())
        }

    }

    // Maps row type 1 to item type 1 and every other type to 2, setting it on the rows in place.
    // It returns a new list that holds the same row objects in the same order.
    private fun markItemTypes(dappVList: ArrayList<DappRowBean>): ArrayList<DappRowBean> {
        val sortList: ArrayList<DappRowBean> = arrayListOf()
        for (i in 0 until dappVList.size) {
            if (dappVList[i].type == 1) {
                dappVList[i].itemType = 1
            } else {
                dappVList[i].itemType = 2
            }
            sortList.add(dappVList[i])
        }
        return sortList;
    }


    // A web view is opened for any non-empty address; an empty string shows an invalid-URL toast.
    // Request code 100 is not matched in onActivityResult, so that result is ignored.
    private fun openUrl(address: String?) {
        if (address!!.length != 0) {
            val intent = Intent(getActivity(), CommonWebViewActivity::class.java)
            intent.putExtra("address", address)
            intent.putExtra("exitAction", true)
            startActivityForResult(intent, 100)
        } else {
            toast(R.string.invalid_url)
        }
    }

    // On success, the server returns a relative image path. The server base is prefixed to it, and
    // the result is stored as the avatar and saved for the current wallet address.
    override fun onUserInfoLoaded(model: UserinfoModel) {
        if (model.data!!.resultCode == "000") {

            Config.setUserAvator("http://wallet-api.example/server/" + model.data!!.url)
            MsHelper.getInstance(BaseApplication.getInstance())
                .updateWalletImg(
                    "http://wallet-api.example/server/" + model.data!!.url,
                    Config.getWalletAddress()
                )
        }
    }

    // On success, the new version number and download URL are always stored. The prompt path runs
    // only for the "official" channel, where compareVersion result 1 means a minor change with no
    // dialog, 2 means a major change that opens the update screen, and any other value means no
    // update is needed.
    override fun onVersionLoaded(model: VersionModel) {
        try {
            val data = model.data!!.data
            val resultCode = model.data!!.resultCode
            if (resultCode == "000") {

                Config.setNewVersion(data.versionNo)
                Config.setNewVersionUrl(data.appUrl)
                val value: String? = Util.getAppMetaData(BaseApplication.getInstance(), "CHANNEL")
                logger.i("value=" + value!!)
                if (value == "official") {
                    val version: Int = Util.compareVersion(
                        Util.getVersionName(BaseApplication.getInstance()),
                        data.versionNo
                    )
                    logger.i("version=" + version)

                    when (version) {
                        1 -> {
                            logger.i("小版本，不弹框")
                        }
                        2 -> {
                            logger.i("大版本，需要更新")
                            logger.i("Config.getNewVersionNow()=" + Config.getNewVersionNow())
                            val intent: Intent = Intent(getContext(), UpdateVersionActivity::class.java)
                            intent.putExtra("version", data.versionNo);
                            intent.putExtra("size", data.appSize);
                            intent.putExtra("time", data.appUpdateTime);
                            intent.putExtra("content", data.updateDesc);
                            // updateFlag is sent as an Int, so a value that is not numeric throws
                            // and ends in the catch block with no update screen shown.
                            intent.putExtra("is_update", data.updateFlag.toInt());
                            intent.putExtra("url", data.appUrl)
                            startActivity(intent);
                        }
                        else -> {
                            logger.i("不需要更新")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // Ad clicks index dappAdList, which onDappLoaded replaces, so positions match the list most
    // recently given to the ad adapter.
    override fun onItemClick(position: Int, view: View) {
        val intent = Intent(activity, Activity_dappinfo::class.java)
        intent.putExtra("dapp_id", dappAdList[position].dappId)
        val transitionActivityOptions = ActivityOptions.makeSceneTransitionAnimation(
            activity, view,
            "shareView"
        ).toBundle()
        startActivity(intent, transitionActivityOptions)
    }

    // History and bookmarks share request code 1000; either one can return a URL to open.
    override fun onOpenHistory() {
        startActivityForResult(Intent(activity, HistoryActivity::class.java), 1000)

    }

    override fun onOpenBookmarks() {
        startActivityForResult(Intent(activity, BookMarkActivity::class.java), 1000)
    }


    // Only a RESULT_OK answer for request 1000 is handled: the returned "url" extra is opened in
    // the web view.
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                1000 -> {
                    openUrl(intent?.getStringExtra("url"))
                }
            }
        }
    }

    // Only HTTP code 200 is acted on. On resultCode "000", the token, nickname and login time are
    // saved. Any other result clears the token, name, phone and phone code. For any other HTTP
    // code, the stored values are left as they are.
    override fun onLoginResult(model: LoginModel) {
        try {
            val code: Int = model.code
            val resultCode = model.data!!.resultCode
            if (code == 200) {
                if (resultCode == "000") {
                    val token = model.data!!.token
                    val nickname = model.data!!.nickname

                    Config.setLogintoken(token)
                    Config.setUserName(nickname)
                    Config.setUserLastLogin(TimerUtil.stampToDate(TimerUtil.stamp()))
                } else {
                    logger.i("login un success")
                    Config.setLogintoken("")
                    Config.setUserName("")
                    Config.setUserPhone("")
                    Config.setUserPhoneCode("")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun showToast(msg: String) {
    }

    // If a next-page load was in progress, the page number is stepped back so the failed page is
    // requested again. The spinner is stopped in every case.
    override fun showError(msg: String) {
        if (refreshLayout?.isRefreshing == true && loadMode == 2) pageNo--
        refreshLayout?.setRefreshing(false)
    }
}
