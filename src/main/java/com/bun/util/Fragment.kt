/*
 * Toasts a string resource; requireContext throws when the fragment is detached.
 */
package com.bun.util

import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import com.sellerix.wallet.extensions.showToast

fun Fragment.toast(@StringRes resId: Int) = showToast(requireContext(), resId)
