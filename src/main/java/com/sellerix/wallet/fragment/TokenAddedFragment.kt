/*
 * Lists Currency entries in a RecyclerView and lets an entry be deleted. onViewCreated sets up the
 * list with an empty adapter and then asks TokenPresenter to load currencies. showCurrencies puts
 * a new adapter over the returned list. A delete from the adapter goes to presenter.cancelCurrency
 * with its position, and showRemoveResult removes the row only when the presenter reports success.
 * Views are cached by id until the view is destroyed.
 */
package com.sellerix.wallet.fragment

import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sellerix.wallet.R
import com.sellerix.wallet.adapter.SwipeCurrencyAdapter
import com.sellerix.wallet.app.BasePresenter
import com.sellerix.wallet.app.MvpFragment
import com.sellerix.wallet.entity.Currency
import com.sellerix.wallet.presenter.TokenPresenter
import com.sellerix.wallet.view.CurrencyListView
import com.sellerix.wallet.widget.swiperefreshlayout.RefreshDirection
import com.sellerix.wallet.widget.swiperefreshlayout.SwipeRefreshLayout

class TokenAddedFragment :MvpFragment(), SwipeCurrencyAdapter.OnItemDeleteListener, CurrencyListView, SwipeRefreshLayout.OnRefreshListener{
  /**
   * This is the list that the adapter displays and that onItemDelete indexes into. showCurrencies
   * replaces it entirely.
   */
  private var currencies: ArrayList<Currency>? = null
  private var adapter: SwipeCurrencyAdapter? = null

  /**
   * Created at construction. createPresenter builds a separate instance.
   */
  private var presenter  = newPresenter()

  companion object {}

  override fun createPresenter(): BasePresenter<*> {
    return newPresenter()
  }

  override fun onCreateView(inflater: LayoutInflater,  container: ViewGroup?,
                            savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.fragment_tokenlist,container,false)
 }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // The views and adapter are set up before the load is requested, so showCurrencies finds the
    // RecyclerView ready.
    initViews()
    presenter.loadCurrencies(activity)
  }

  private fun initViews() {
    val mLayoutManager = LinearLayoutManager(activity)
    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
    (findViewById(R.id.recycleView) as RecyclerView).setLayoutManager(mLayoutManager)
    (findViewById(R.id.recycleView) as RecyclerView).addItemDecoration(DividerItemDecoration(activity, mLayoutManager.getOrientation()))
    (findViewById(R.id.refreshLayout) as SwipeRefreshLayout).setOnRefreshListener(this)

    // An empty list gives the RecyclerView an adapter before any data arrives.
    currencies = ArrayList()
    adapter = SwipeCurrencyAdapter(activity, currencies)
    adapter?.setOnItemDeleteListener(this)
    (findViewById(R.id.recycleView) as RecyclerView).setHasFixedSize(true)
    (findViewById(R.id.recycleView) as RecyclerView).adapter = adapter
  }

  /**
   * A refresh only hides the indicator and requests no reload.
   */
  override fun onRefresh(direction: RefreshDirection?) {
    (findViewById(R.id.refreshLayout) as SwipeRefreshLayout).setRefreshing(false)
  }


  protected fun newPresenter(): TokenPresenter {
    return TokenPresenter(this)
  }

  override fun showCurrencies(tokens: java.util.ArrayList<Currency>?) {
    currencies = tokens
    // A new adapter is built instead of updating the old one, so the delete listener has to be
    // attached again.
    adapter = SwipeCurrencyAdapter(activity, currencies)
    (findViewById(R.id.recycleView) as RecyclerView).adapter = adapter
    adapter?.setOnItemDeleteListener(this)
    adapter?.notifyDataSetChanged()
  }

  override fun onItemDelete(position: Int) {
    // position indexes currencies. If currencies is null, a null Currency is passed on.
    presenter.cancelCurrency(activity, currencies?.get(position), position)
  }

  override fun showRemoveResult(success: Boolean, position: Int) {
    // On failure, the row stays in place and only a toast is shown.
    if (success) {
      toastShow(getString(R.string.cancel_success))
      adapter?.removeItem(position)
    } else {
      toastShow(getString(R.string.cancel_error))
    }
  }

  private lateinit var viewCache:HashMap<Int,View?>

  // Looks a view up under the fragment's root view once and caches it by id
  override fun findViewById(id: Int): View? {
    // The map is created on the first lookup.
    if (!this::viewCache.isInitialized) viewCache = HashMap()
    var view = viewCache[id]
    // A cached null counts as a miss, and no lookup happens without a root view.
    if (view == null) {
      val root = this.view ?: return null
      view = root.findViewById(id)
      viewCache[id] = view
    }
    return view
  }

  override fun clearViews(){
    if (this::viewCache.isInitialized) viewCache.clear()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Clearing keeps a recreated view from receiving views of the destroyed one.
    clearViews()
  }
}
