/*
 * Returns a new MutableValue for String on each invoke or createStringHolder call.
 */
package com.bun.viewModel

import com.bun.util.MutableValue

internal object StringHolderProvider : () -> MutableValue<String> {

    override fun invoke(): MutableValue<String> = createStringHolder()

    fun createStringHolder(): MutableValue<String> {
        return MutableValue()
    }
}
