/*
 * Two Kotlin helpers: a short toast from a string resource, and a view's vertical position in its
 * window.
 */
package com.sellerix.wallet.extensions

import android.content.Context
import android.support.annotation.StringRes
import android.view.View
import android.widget.Toast

fun showToast(context: Context, @StringRes resId: Int) {
    Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
}

/** The view's top edge in its window's coordinates. */
fun View.getYInWindow(): Int {
    val location = IntArray(2)
    getLocationInWindow(location)
    // Index 0 holds x and index 1 holds y, in pixels.
    return location[1]
}
