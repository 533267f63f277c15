/*
 * Callbacks for a bookmark screen: the loaded list, and the result of deleting the entry at a
 * given list position.
 */
package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;
import com.sellerix.wallet.entity.BookMark;

import java.util.ArrayList;

public interface BookMarkView extends LoadingView {
    void showBookmarks(ArrayList<BookMark> bookmarks);

    /** result 1 = deleted, 0 = failed. */
    void onDeleteResult(int result, int position);
}
