/*
 * Returns a new MutableValue for Int on each call, through invoke or createIntegerHolder.
 */
package com.bun.viewModel

import com.bun.util.MutableValue

internal object IntegerHolderProvider : () -> MutableValue<Int> {

    override fun invoke(): MutableValue<Int> = createIntegerHolder()

    fun createIntegerHolder(): MutableValue<Int> {
        return MutableValue()
    }
}
