/*
 * A function object that returns a new, separate MutableValue for Boolean each time invoke or
 * createBooleanHolder is called.
 */
package com.bun.viewModel

import com.bun.util.MutableValue

internal object BooleanHolderProvider : () -> MutableValue<Boolean> {

    override fun invoke(): MutableValue<Boolean> = createBooleanHolder()

    fun createBooleanHolder(): MutableValue<Boolean> {
        return MutableValue()
    }
}
