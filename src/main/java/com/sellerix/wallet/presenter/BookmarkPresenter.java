/*
 * Passes bookmarks between the SQLite helper and the bookmark view, handing each helper result
 * straight to the view.
 */
package com.sellerix.wallet.presenter;

import com.sellerix.wallet.app.BaseApplication;
import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.util.MsHelper;
import com.sellerix.wallet.view.BookMarkView;

/** The browser's bookmarks (SQLite tb_bookmark). */
public class BookmarkPresenter extends BasePresenter<BookMarkView> {

    public BookmarkPresenter(BookMarkView view) {
        attachView(view);
    }

    public void loadBookmarks() {
        view.showBookmarks(MsHelper.getInstance(BaseApplication.getInstance()).queryBookMarkList());
    }

    public void deleteBookmark(int id, int position) {
        // The list position goes back unchanged with the helper's delete result.
        view.onDeleteResult(MsHelper.getInstance(BaseApplication.getInstance()).delBookmark(id), position);
    }
}
