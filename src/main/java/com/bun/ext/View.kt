/*
 * Hidden views become GONE, so they also give up their layout space.
 */
package com.bun.ext

import android.view.View

fun View.show(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
