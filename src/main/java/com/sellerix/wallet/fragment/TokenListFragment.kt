/*
 * Shows a list of tokens in one RecyclerView and lets the user add a tapped token through the
 * presenter. onViewCreated wires the list, the refresh layout and the search box, shows a guide
 * page, then asks the presenter for the token list. The presenter answers through showTokens,
 * showTokenSearch, showAddResult and showAlreadyAdded. Both list callbacks replace the adapter on
 * the same RecyclerView and keep their data in tokens or searchResults, which the click handlers
 * index by row position. searchInput is set in onCreateView, so it must run before initViews.
 */
package com.sellerix.wallet.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.model.GuidePage
import com.sellerix.wallet.R
import com.sellerix.wallet.adapter.TokenListAdapter
import com.sellerix.wallet.adapter.TokenSearchAdapter
import com.sellerix.wallet.app.BasePresenter
import com.sellerix.wallet.app.MvpFragment
import com.sellerix.wallet.model.entry.BaseModel
import com.sellerix.wallet.model.entry.TokenModel
import com.sellerix.wallet.model.entry.TokenSearchModel
import com.sellerix.wallet.presenter.TokenListPresenter
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.util.Util
import com.sellerix.wallet.view.TokenSearchView
import com.sellerix.wallet.widget.swiperefreshlayout.RefreshDirection
import com.sellerix.wallet.widget.swiperefreshlayout.SwipeRefreshLayout

@SuppressLint("ValidFragment")
class TokenListFragment : MvpFragment(), TokenListAdapter.TokenClickListener, TokenSearchAdapter.TokenSearchClickListener, TokenSearchView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used for every load, search and add request made from this fragment.
     */
    private val presenter: TokenListPresenter = newPresenter()

    private val logUtils: LogUtils = LogUtils.getInstance()
    private var tokens: ArrayList<TokenModel.Token>? = null
    private var searchResults: ArrayList<TokenSearchModel.DataBeanX.DataBean>? = null
    private var searchInput: EditText? = null
    /**
     * Gives the base class a presenter from newPresenter, which builds a new TokenListPresenter on
     * each call.
     */
    override fun createPresenter(): BasePresenter<*> {
        return newPresenter()
    }

    @SuppressLint("NewApi")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        var fragmentView = inflater.inflate(R.layout.fragment_tokenlist, container, false)
        // Kept so initViews can attach listeners to it after the view exists.
        searchInput = fragmentView.findViewById(R.id.search)
        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        var layoutManager = LinearLayoutManager(requireActivity())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        view.findViewById<RecyclerView>(R.id.recycleView).layoutManager = layoutManager

        view.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        initViews()
        showGuide()
        presenter.loadTokenList()
    }

    private fun initViews() {
        // Shows the cursor on the first touch of the search box.
        searchInput?.setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                searchInput?.isCursorVisible = true
            }
            // Passes the event on to the view so focus and text handling still run; it reports
            // true when there is no view.
            return@setOnTouchListener v?.onTouchEvent(event) ?: true
        }
        // A search starts only from the keyboard's Go action, and a blank query shows a prompt
        // instead.
        searchInput?.setOnEditorActionListener { v, actionId, event ->
            run {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    try {
                        var inputToken = searchInput?.text.toString()
                        if (inputToken.isEmpty()) {
                            toastShow(resources.getString(R.string.search_token))
                        } else {
                            Util.closeKeyboard(searchInput)
                            // The query goes out with the fixed arguments "1" and "100000";
                            // results come back through showTokenSearch.
                            presenter.searchToken(inputToken, "1", "100000")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                // Returning false leaves the action to the editor's default handling as well.
                return@setOnEditorActionListener false
            }
        }
    }

    /**
     * Runs on every view creation, so the guide page appears each time the fragment is shown.
     */
    private fun showGuide() {
        NewbieGuide.with(requireActivity())
                .setLabel("guide1")
                .alwaysShow(true) //显示引导页（即使已经显示过，该参数仍然为true的时候也会显示）
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.view_guide_simple)).show()
    }


    override fun onRefresh(refreshDirection: RefreshDirection) {
        // A pull only stops the spinner; the list is not reloaded.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
    }

    override fun showAddResult(added: Boolean) {
        // Shows a toast for whether the presenter reports the token as added.
        if(added){
            toastShow(resources.getString(R.string.add_success))
        }else{
            toastShow(resources.getString(R.string.add_error))
        }
    }
    override fun showAlreadyAdded() {
       toastShow(resources.getString(R.string.add_alread))
    }
    /**
     * Replaces the full list with search results on the same RecyclerView, so later taps go to
     * onTokenSearchClick.
     */
    override fun showTokenSearch(tokenModel: TokenSearchModel) {
        try {
            // Any result code other than "000" leaves the current list and adapter as they are.
            if (tokenModel.data.resultCode == "000") {
                // If the payload is not an ArrayList, the cast throws and the catch below swallows
                // it, so nothing changes on screen.
                searchResults = tokenModel.data.data as ArrayList<TokenSearchModel.DataBeanX.DataBean>?
                val tokenSearchAdapter = TokenSearchAdapter(requireActivity(), searchResults)
                tokenSearchAdapter.setOnTokenSearchClickListener(this)
                // view is null once the fragment's view is gone; searchResults is still updated,
                // but no adapter is set.
                val mRecyclerView = view?.findViewById<RecyclerView>(R.id.recycleView)
                if (mRecyclerView != null) {
                    mRecyclerView.setHasFixedSize(true)
                    mRecyclerView.adapter = tokenSearchAdapter
                    tokenSearchAdapter.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    override fun showTokens(tokenModel: BaseModel<TokenModel>) {
        try {
            // Only result code "000" stores tokens and installs the list adapter.
            if (tokenModel.data.resultCode == "000") {
                tokens = tokenModel.data.tokenLists
                val tokenListAdapter = TokenListAdapter(requireActivity(), tokenModel.data.tokenLists)
                tokenListAdapter.setOnTokenClickListener(this)
                val mRecyclerView = view?.findViewById<RecyclerView>(R.id.recycleView)
                if (mRecyclerView != null) {
                    mRecyclerView.setHasFixedSize(true)
                    mRecyclerView.adapter = tokenListAdapter
                    tokenListAdapter.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Errors from the presenter are not shown to the user.
     */
    override fun showError(errorMessage: String?) {}
    override fun onTokenClick(position: Int) {
        // The position indexes tokens; if tokens is null, every argument passed to the presenter
        // is null.
        val tokenList = tokens?.get(position)
        presenter.addTokenIfAbsent(requireActivity(), tokenList?.symbol, tokenList?.chainId, tokenList?.icon, tokenList?.address, tokenList?.bit)
    }

    override fun onTokenSearchClick(position: Int) {
        // Uses searchResults, which holds the rows shown after the last successful search.
        val tokenList = searchResults?.get(position)
        presenter.addTokenIfAbsent(requireActivity(), tokenList?.symbol, tokenList?.chainId, tokenList?.icon, tokenList?.address, tokenList?.bit)
    }

    protected fun newPresenter(): TokenListPresenter {
        return TokenListPresenter(this)
    }
    companion object
}
