/*
 * Orders unspent outputs by ascending value, so sorting with this comparator puts the smallest
 * output first.
 */
package com.sellerix.wallet.activity.wallet.iex

import com.sellerix.wallet.model.entry.BtcUnspentModel

import java.util.Comparator

/**
 *
 * @ClassName:      UnspentValueComparator
 * @PackageName:    com.sellerix.wallet.activity.wallet.iex
 */
internal object UnspentValueComparator : Comparator<BtcUnspentModel.UnspentOutputsBean> {
    override fun compare(o1: BtcUnspentModel.UnspentOutputsBean
                         , o2: BtcUnspentModel.UnspentOutputsBean): Int = compareByValue(o1, o2)
    /**
     * Returns 1, 0 or -1 from comparing the value fields; for example, values 5 and 3 give 1, and
     * 3 and 5 give -1.
     */
    fun compareByValue(o1: BtcUnspentModel.UnspentOutputsBean, o2: BtcUnspentModel.UnspentOutputsBean): Int = when {
        o1.value > o2.value -> 1
        o1.value == o2.value -> 0
        else -> -1
    }
}
