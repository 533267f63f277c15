/*
 * Lists saved bookmarks and returns the chosen one's url to the calling screen. onCreate creates
 * the presenter and a recycler bound to an empty list, and onResume asks the presenter to load the
 * bookmarks, which come back through showBookmarks. Choosing a row sets RESULT_OK with a "url"
 * extra and finishes. Deleting goes through the presenter, which reports back via onDeleteResult
 * with the same position. The bookmarks list is shared by the adapter and every callback, so all
 * positions index into it.
 */
package com.sellerix.wallet.activity.dapps

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.DividerItemDecoration
import android.view.View
import android.widget.ImageView
import com.sellerix.wallet.R
import com.sellerix.wallet.adapter.BookMarkAdapter
import com.sellerix.wallet.app.BasePresenter
import com.sellerix.wallet.app.MvpActivity
import com.sellerix.wallet.entity.BookMark
import com.sellerix.wallet.presenter.BookmarkPresenter
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.util.MemoryUtil
import com.sellerix.wallet.view.BookMarkView
import kotlinx.android.synthetic.main.activity_bookmark.*

class BookMarkActivity : MvpActivity() , BookMarkAdapter.OnBookmarkListener, BookMarkView{

    private var presenter: BookmarkPresenter? = null

    private var  adapter: BookMarkAdapter? = null

    // Rows shown by the adapter; the positions passed to onBookmarkSelected, deleteBookmark and
    // onDeleteResult all index this list.
    private var bookmarks: MutableList<BookMark>? = null

    private var log: LogUtils = LogUtils.getInstance()

    override fun createPresenter(): BasePresenter<*> {
        return  newPresenter()
    }
    protected fun newPresenter(): BookmarkPresenter {
        return  BookmarkPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bookmark)

        presenter = newPresenter()

        setupRecycler()
    }

    fun setupRecycler() {
        // Starting with an empty list lets the adapter bind before the first load returns.
        bookmarks = ArrayList()
        findViewById<ImageView>(R.id.imgBack).setOnClickListener({
            finish()
        })
        val layoutManager =  LinearLayoutManager(this)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        recycleView.setLayoutManager(layoutManager)
        recycleView.addItemDecoration(
            DividerItemDecoration(this,
                layoutManager.getOrientation()
        ))
        adapter =  BookMarkAdapter(this)
        adapter?.setItems(bookmarks)
        recycleView.setAdapter(adapter)
        adapter?.setOnBookmarkListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Loads again on every resume, so the list also refreshes when the screen comes back into
        // view.
        presenter?.loadBookmarks()
    }

    override fun showBookmarks(bookmarks: ArrayList<BookMark>) {
        this.bookmarks = bookmarks
        // On an empty result the adapter is not handed the new list; the list area is hidden and
        // the tip is shown instead.
        if (bookmarks.size == 0) {
            showEmptyTip(resources.getString(R.string.none))
        } else {
            showList()
            // The adapter gets the same list reference, so removeAt in onDeleteResult shows up
            // after notifyDataSetChanged.
            adapter?.setItems(this.bookmarks)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onBookmarkSelected(position: Int) {
        var result : Intent = Intent()
        // The caller reads the chosen address from the "url" extra of the result intent.
        result.putExtra("url", bookmarks?.get(position)?.url)
        setResult(RESULT_OK,result)
        finish()
    }

    override fun deleteBookmark(position: Int) {
        // The position travels with the id so that onDeleteResult knows which row to drop.
        presenter?.deleteBookmark(bookmarks?.get(position)?.id!!, position)
    }

    override fun onDeleteResult(result: Int, position: Int) {
        // Only 1 counts as success; any other value leaves the list untouched and shows the error
        // toast.
        if (result == 1) {
            toastShow(resources.getString(R.string.cancel_success))
            // This removes by position, so it relies on the list not changing between the delete
            // request and its result.
            bookmarks?.removeAt(position)
            adapter?.notifyDataSetChanged()
        }else{
            toastShow(resources.getString(R.string.cancel_error))
        }
    }

    private fun showEmptyTip(message: String) {
        tip.visibility = View.VISIBLE
        refreshLayout.visibility = View.GONE
        tvTip.setText(message)
    }

    private fun showList() {
        tip.visibility = View.GONE
        refreshLayout.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        MemoryUtil.fixInputMethodManagerLeak(this)
    }

}
