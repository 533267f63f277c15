/*
 * A function object that returns a new MutableValue for Unit on each call, through invoke or
 * createVoidHolder.
 */
package com.bun.viewModel

import com.bun.util.MutableValue

internal object VoidHolderProvider : () -> MutableValue<Unit> {

    override fun invoke(): MutableValue<Unit> = createVoidHolder()

    fun createVoidHolder(): MutableValue<Unit> {
        return MutableValue()
    }
}
