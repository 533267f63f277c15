/*
 * Lets Java code call the show extension as a static method.
 */
package com.bun.util

import android.view.View
import com.bun.ext.show

object ViewUtil {
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) = view.show(visible)
}
