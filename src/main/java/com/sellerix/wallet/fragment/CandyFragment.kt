/*
 * Shows a paged list of candy entries in a RecyclerView, loading pages through a presenter and
 * handling pull-to-refresh and scroll-to-bottom paging. The fields page, totalPage and loadType
 * are shared state: each loader sets them before calling presenter.loadCandies, and showCandy and
 * showError read them when the answer arrives to decide whether to replace, append or roll back.
 * Card and like taps first check the stored wallet address and login token, and offer a dialog
 * leading to the landing or login screen when either is missing. Otherwise they open a web view or
 * ask the presenter to claim the candy, and showCandyResult then updates the like state and plays
 * a particle burst.
 */
package com.sellerix.wallet.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.sellerix.wallet.R
import com.sellerix.wallet.activity.common.LandingActivity
import com.sellerix.wallet.activity.common.LoginActivity
import com.sellerix.wallet.activity.wallet.eth.CommonWebViewActivity
import com.sellerix.wallet.adapter.CandyAdapter
import com.sellerix.wallet.app.BasePresenter
import com.sellerix.wallet.app.MvpFragment
import com.sellerix.wallet.model.entry.CandyModel
import com.sellerix.wallet.model.entry.CommonModel
import com.sellerix.wallet.presenter.CandyPresenter
import com.sellerix.wallet.util.Config
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.view.CandyView
import com.sellerix.wallet.widget.swiperefreshlayout.RefreshDirection
import com.sellerix.wallet.widget.swiperefreshlayout.SwipeRefreshLayout
import com.plattysoft.leonids.ParticleSystem
import net.lemonsoft.lemonhello.LemonHello
import net.lemonsoft.lemonhello.LemonHelloAction
import net.lemonsoft.lemonhello.LemonHelloInfo
import net.lemonsoft.lemonhello.LemonHelloView
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate

class CandyFragment : MvpFragment(), CandyAdapter.CandyClickListener, CandyView {
    /**
     * Builds its own CandyPresenter through newPresenter, separate from the instance held in
     * presenter, which is the one this fragment calls for loading and claiming.
     */
    override fun createPresenter(): BasePresenter<*> {
        return newPresenter()
    }


    /**
     * Total page count from the last successful response; it is 0 until then and is reset to 0 on
     * refresh, so no paging happens until new data arrives.
     */
    private var totalPage = 0
    private var helloView: LemonHelloView? = null
    private var adapter: CandyAdapter? = null
    /**
     * Mirrors the adapter's rows, indexed by the same positions the adapter passes to the click
     * callbacks; replaced wholesale on refresh and extended on append.
     */
    private lateinit var candyList: ArrayList<CandyModel.DataBeanX.DataBean>
    /**
     * Row view of the last like tap, kept so showCandyResult can anchor the particle burst there
     * once the presenter answers.
     */
    private var clickedView: View? = null
    private val logUtils = LogUtils.getInstance()
    private val presenter = newPresenter()
    /**
     * 1-based page number of the latest request; raised before a next-page request and lowered
     * again by showError if that request fails.
     */
    private var page = 1
    /**
     * Read by showCandy and showError when a response comes back, so it must be set before each
     * request.
     */
    private var loadType = 1 //加载类型 1：刷新 2：追加

    protected fun newPresenter(): CandyPresenter {
        return CandyPresenter(this@CandyFragment)
    }

    companion object {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_act, container, false)
    }

    /**
     * initViews must run first, because it creates candyList and the adapter that showCandy uses
     * when the first page answers.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        requestFirstPage()
        initListeners()
    }

    private fun initViews() {
        candyList = ArrayList()
        adapter = CandyAdapter(activity)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(activity)
        adapter?.setListener(this)
    }

    /**
     * Leaves loadType unchanged; on the first load it is still 1, so the response replaces the
     * list.
     */
    private fun requestFirstPage() {
        page = 1
        presenter.loadCandies(page)
    }

    private fun initListeners() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh(direction: RefreshDirection?) {
                // On a bottom pull, more is fetched only while pages remain; otherwise the spinner
                // is stopped at once, since no request will clear it. For example, page 3 of a
                // totalPage of 3 just stops.
                if (direction == RefreshDirection.BOTTOM) {
                    if (page < totalPage) {
                        loadNextPage()
                    } else {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
                    }
                } else if (direction == RefreshDirection.TOP) {
                    refreshList()
                }
            }
        })
        // Auto-paging: scrolling down with the last visible row within two of the end (e.g. 20
        // items and last visible index 18 or more) loads the next page, unless the refresh spinner
        // already shows a request in flight.
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager as LinearLayoutManager
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                val totalItemCount = requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager!!.itemCount
                if (lastVisibleItem >= totalItemCount - 2 && dy > 0) {
                    if (totalPage > 1) {
                        if (page < totalPage && !requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing) {
                            loadNextPage()
                        }
                    }
                }
            }
        })
    }

    /**
     * candyList is cleared before the request, but the adapter keeps its rows until showCandy
     * hands it the new list.
     */
    private fun refreshList() {
        candyList.clear()
        totalPage = 0
        loadType = 1
        page = 1
        presenter.loadCandies(page)
    }

    private fun loadNextPage() {
        page++
        loadType = 2
        // The spinner doubles as an in-flight flag: the scroll listener skips loading while it is
        // on, and showError uses it to tell that a page increment must be undone.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
        presenter.loadCandies(page)
    }

    override fun showError(errorMsg: String?) {
        val refreshLayout = view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        // Only a failed append rolls page back, so the next attempt asks for the same page again;
        // e.g. a failed page 4 returns page to 3.
        if (refreshLayout?.isRefreshing == true && loadType == 2) page--
        refreshLayout?.isRefreshing = false
    }

    override fun showCandy(candyModel: CandyModel?) {
        try {
            val resultCode = candyModel?.getData()?.getResultCode()
            val data2 = candyModel?.getData()?.getData()
            // Read before resultCode is checked; a response without page data throws here, and the
            // catch below routes it to showError.
            totalPage = candyModel?.getData()?.getPage()?.getTotalPage()!!
            if (resultCode == "000") {
                if (loadType == 1) {
                    // On refresh the response list itself becomes candyList; the cast throws, and
                    // is caught below, if it is not an ArrayList.
                    candyList = data2 as ArrayList<CandyModel.DataBeanX.DataBean>
                    adapter?.setNewData(candyList)
                } else if (loadType == 2) {
                    // Both the adapter and candyList get the same rows, so click positions stay
                    // aligned with candyList.
                    adapter?.addData(data2!!)
                    candyList.addAll(data2!!)
                }
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
            } else {
                showError(resultCode)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showError(e.message)
        }
    }

    /**
     * destination 1 makes the second button open LandingActivity, and any other value opens
     * LoginActivity; the first button only hides the dialog. Both buttons store the dialog view in
     * helloView for onDestroy.
     */
    private fun showLoginDialog(titleRes: Int, messageRes: Int, firstRes: Int, secondRes: Int, destination: Int) {
        val helloInfo = LemonHello.getWarningHello(resources.getString(titleRes), resources.getString(messageRes))
                .addAction(LemonHelloAction(resources.getString(firstRes), Color.BLACK, object : LemonHelloActionDelegate {
                    override fun onClick(view: LemonHelloView?, info: LemonHelloInfo?, action: LemonHelloAction?) {
                        this@CandyFragment.helloView = view
                        view!!.hide()
                    }
                }))
                .addAction(LemonHelloAction(resources.getString(secondRes), Color.BLACK, object : LemonHelloActionDelegate {
                    override fun onClick(view: LemonHelloView?, info: LemonHelloInfo?, action: LemonHelloAction?) {
                        this@CandyFragment.helloView = view
                        view!!.hide()
                        if (destination == 1) {
                            startActivity(Intent(activity, LandingActivity::class.java))
                        } else {
                            startActivity(Intent(activity, LoginActivity::class.java))
                        }
                    }
                }))
        helloInfo.show(activity)
    }

    override fun onCardClick(position: Int, itemView: View?) {
        try {
            val address = Config.getWalletAddress()
            // The wallet address is checked before the login token, so a user with neither sees
            // the wallet prompt.
            if (address.isEmpty()) {
                showLoginDialog(R.string.caution, R.string.caution_content,
                        R.string.later, R.string.free_wallet, 1)
                return
            }
            val logintoken = Config.getLogintoken()
            if (logintoken.isEmpty()) {
                showLoginDialog(R.string.warn, R.string.error_unlogin,
                        R.string.cancel, R.string.ok, 2)
            } else {
                val intent = Intent(activity, CommonWebViewActivity::class.java)
                // The row's url is passed under the "address" key, and the result is requested
                // with code 100.
                intent.putExtra("address", candyList[position].url)
                intent.putExtra("exitAction", true)
                startActivityForResult(intent, 100)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFavClick(position: Int, itemView: View) {
        // Stored before the login check, so it always holds the latest tapped row even when no
        // claim is sent.
        clickedView = itemView
        try {
            val logintoken = Config.getLogintoken()
            if (logintoken.isEmpty()) {
                showLoginDialog(R.string.warn, R.string.error_unlogin,
                        R.string.cancel, R.string.ok, 2)
            } else {
                // The position travels through the presenter so showCandyResult updates the same
                // row.
                presenter.claimCandy(candyList[position].candyId, position)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showCandyResult(commonModel: CommonModel?, favPosition: Int) {
        try {
            val resultCode = commonModel?.data?.getResultCode()
            // "000" marks the row liked, adds one like and plays the burst; "001" unmarks it and
            // subtracts one; any other code changes nothing, but the list is still pushed to the
            // adapter.
            if (resultCode == "000") {
                candyList[favPosition].setIsLike(1)
                candyList[favPosition].likeCount = candyList[favPosition].likeCount + 1
                playAnimation(clickedView)
            } else if (resultCode == "001") {
                candyList[favPosition].setIsLike(0)
                candyList[favPosition].likeCount = candyList[favPosition].likeCount - 1
            }
            // Pushing the whole list back redraws every row, not just the changed one.
            adapter?.setNewData(candyList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun playAnimation(itemView: View?) {
        // A pool of 100 particles using img_btc, each living 800 ms; the cast to Activity throws
        // if the fragment is not attached.
        val particles = ParticleSystem(context as Activity, 100, R.mipmap.img_btc, 800L)
        particles.setScaleRange(0.7f, 1.3f)
        particles.setSpeedModuleAndAngleRange(0.1f, 0.5f, 180, 360)
        particles.setAcceleration(0.0001f, 90)
        particles.setRotationSpeedRange(90f, 180f)
        particles.setFadeOut(200L, AccelerateInterpolator())
        // Emits 10 particles at once from itemView; a null itemView, left when no like tap was
        // recorded, is passed straight to the library.
        particles.oneShot(itemView, 10, DecelerateInterpolator())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs only if a dialog button was tapped, since only those handlers set helloView.
        if (helloView != null) {
            // Clear the library's static dialog reference so the view is not leaked
            val viewObject = helloView?.javaClass?.getDeclaredField("_defaultHelloViewObject");
            if (viewObject != null) {
                viewObject.isAccessible = true;
                viewObject.set(helloView, null);
            }
        }
    }
}
