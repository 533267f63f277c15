/*
 * Returns a new MutableValue for Unit each time invoke or createUnitHolder is called.
 */
package com.bun.viewModel

import com.bun.util.MutableValue

internal object UnitHolderProvider : () -> MutableValue<Unit> {

    override fun invoke(): MutableValue<Unit> = createUnitHolder()

    fun createUnitHolder(): MutableValue<Unit> {
        return MutableValue()
    }
}
